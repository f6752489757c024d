/*
 * Stand-in for the metadata of a committed Play Games saved game (play-services-games, not served
 * here): the description it was committed with.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {

    private final String mDescription;

    public SnapshotMetadata(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
