// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** Sign-in options; the stand-in keeps none of them. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /** Builds options from a starting set. */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            // Drops every request; Play services keeps the ID token, scopes, email and ID
            // requests.
            return new GoogleSignInOptions();
        }
    }
}
