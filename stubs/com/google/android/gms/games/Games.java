/*
 * Stand-in for Play Games (play-services-games, not served here; the game server is not rebuilt).
 * It hands out the clients the app names, for a signed-in account only: asking with no account
 * throws, as the real service does.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        requireAccount(account);
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        requireAccount(account);
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        requireAccount(account);
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(requireAccount(account));
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context.getApplicationContext(), requireAccount(account));
    }

    private static GoogleSignInAccount requireAccount(GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalStateException("No signed-in account");
        }
        return account;
    }
}
