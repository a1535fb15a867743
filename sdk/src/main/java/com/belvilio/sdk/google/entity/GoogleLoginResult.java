/*
 * A mutable holder: the token starts as null and is set after construction with setToken.
 */
package com.belvilio.sdk.google.entity;

/**
 * A successful Google sign-in: the ID token for the SDK server.
 */
public class GoogleLoginResult {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
