/*
 * Stand-in for Google Sign-In's client (play-services-auth), whose service is not rebuilt here.
 * Silent sign-in succeeds with the account kept on the device and fails with SIGN_IN_REQUIRED
 * without one; sign-out forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    final Context mAppContext;
    final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context appContext, GoogleSignInOptions options) {
        mAppContext = appContext;
        mOptions = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mAppContext);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    /** Opens the sign-in screen; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        GoogleSignIn.startSignIn(this);
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(mAppContext);
        return Tasks.forResult(null);
    }
}
