/*
 * Stand-in for Google Sign-In (play-services-auth), whose service is not rebuilt here. Only the
 * members the app calls. It keeps the signed-in account on the device (shared preferences of the
 * app); the sign-in screen is not here, and whoever answers the sign-in intent returns a result
 * intent carrying the chosen account under EXTRA_ACCOUNT_ID and EXTRA_DISPLAY_NAME.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {

    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_ID";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";

    private static final String PREFS = "google_sign_in";
    private static final String KEY_ID = "id";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_ID_TOKEN = "idToken";

    /** The client that started the last sign-in: its options shape the account it gets. */
    private static GoogleSignInClient sSigningInClient;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_ID)) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString(KEY_ID, null),
                prefs.getString(KEY_DISPLAY_NAME, null), prefs.getString(KEY_ID_TOKEN, null));
    }

    /** The account that the sign-in screen's result carries, now kept as the signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInClient client = sSigningInClient;
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (client == null || id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        GoogleSignInOptions options = client.mOptions;
        String idToken = options.mServerClientId == null ? null
                : options.mServerClientId + ":" + UUID.randomUUID();
        prefs(client.mAppContext).edit()
                .putString(KEY_ID, id)
                .putString(KEY_DISPLAY_NAME, data.getStringExtra(EXTRA_DISPLAY_NAME))
                .putString(KEY_ID_TOKEN, idToken)
                .apply();
        return Tasks.forResult(getLastSignedInAccount(client.mAppContext));
    }

    static void startSignIn(GoogleSignInClient client) {
        sSigningInClient = client;
    }

    static void forget(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
