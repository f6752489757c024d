/*
 * Stand-in for the contents of a Play Games saved game (play-services-games, not served here): the
 * bytes of an open snapshot, until SnapshotsClient.commitAndClose stores them.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {

    private byte[] mBytes;

    public SnapshotContents(byte[] bytes) {
        mBytes = bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        return true;
    }

    public byte[] readFully() {
        return mBytes.clone();
    }
}
