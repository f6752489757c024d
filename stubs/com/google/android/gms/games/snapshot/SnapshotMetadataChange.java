/*
 * Stand-in for a change of a Play Games saved game's metadata (play-services-games, not served
 * here): the description to commit with it.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    private final String mDescription;

    private SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
