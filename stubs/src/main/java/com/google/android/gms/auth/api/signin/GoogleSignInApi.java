// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.belvilio.stubs.google.GoogleSignInAnswer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Sign-in through an intent that the host answers: getSignInIntent names the sign-in screen, the
 * host returns an answer built by {@link GoogleSignInAnswer}. No sign-in is cached.
 */
public final class GoogleSignInApi {

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        // Never done here and has no callback, while Play services can give a cached sign-in at
        // once or later.
        return new OptionalPendingResult<GoogleSignInResult>(null);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(GoogleSignInAnswer.ACTION_SIGN_IN);
    }

    /** Null when the intent carries no answer, as the real API does. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(GoogleSignInAnswer.EXTRA_STATUS)) {
            return null;
        }
        int code = data.getIntExtra(GoogleSignInAnswer.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        GoogleSignInAccount account = null;
        if (code == 0) {
            account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInAnswer.EXTRA_ID),
                    data.getStringExtra(GoogleSignInAnswer.EXTRA_ID_TOKEN));
        }
        return new GoogleSignInResult(account, new Status(code, code == 0 ? null : "sign in status " + code));
    }
}
