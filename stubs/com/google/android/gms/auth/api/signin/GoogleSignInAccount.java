/*
 * Stand-in for Google Sign-In's account (play-services-auth): the members the app calls, read
 * from the account that the stand-in GoogleSignIn keeps on the device.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mId;
    private final String mDisplayName;
    private final String mIdToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        mId = id;
        mDisplayName = displayName;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
