/*
 * Stand-in for a Play Games player (play-services-games, not served here): the name the signed-in
 * account plays under.
 */
package com.google.android.gms.games;

public class Player {

    private final String mDisplayName;

    Player(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
