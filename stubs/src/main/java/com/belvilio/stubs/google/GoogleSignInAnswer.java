// Stands in for Google Play services' sign-in screen: the host-side answer to it.
package com.belvilio.stubs.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

/**
 * Builds the result the host returns to the activity that started the Google sign-in screen
 * (an intent with action {@link #ACTION_SIGN_IN}); pair it with {@link #RESULT_OK} or
 * {@link #RESULT_CANCELED}.
 */
public final class GoogleSignInAnswer {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_STATUS = "googleSignInStatus";
    public static final String EXTRA_ID = "googleSignInId";
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    private GoogleSignInAnswer() {
    }

    /** The user signed in with the account of this id and id token. */
    public static Intent ok(String id, String idToken) {
        // Success is a plain int status of 0, and the account is two string extras, unlike Play
        // services, whose sign-in result carries a parcelled Status and account.
        return new Intent().putExtra(EXTRA_STATUS, 0).putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, idToken);
    }

    /** The user backed out of the sign-in screen. */
    public static Intent cancel() {
        return new Intent().putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
    }
}
