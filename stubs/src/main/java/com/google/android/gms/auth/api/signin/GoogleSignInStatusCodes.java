// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.auth.api.signin;

/** Status codes of a sign-in. */
public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
