/*
 * Stand-in for a Play Games saved game (play-services-games, not served here): its name and its
 * contents.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {

    private final String mName;
    private final SnapshotContents mContents;

    public Snapshot(String name, SnapshotContents contents) {
        mName = name;
        mContents = contents;
    }

    public String getName() {
        return mName;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
