/*
 * Stand-in for Google Sign-In's options (play-services-auth): what the app asks of a sign-in,
 * here whether the account carries an id token for the game's server.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null);

    final String mServerClientId;

    private GoogleSignInOptions(String serverClientId) {
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        /** The stand-in's accounts always carry their id. */
        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId);
        }
    }
}
