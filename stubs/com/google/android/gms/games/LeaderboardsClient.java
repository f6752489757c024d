/*
 * Stand-in for the Play Games LeaderboardsClient (play-services-games, not served here). The app makes one for
 * the signed-in player and calls none of its members.
 */
package com.google.android.gms.games;

public class LeaderboardsClient {
    LeaderboardsClient() {
    }
}
