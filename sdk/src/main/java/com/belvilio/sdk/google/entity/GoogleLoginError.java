/*
 * Holds the code and message given at construction, unchanged afterwards; callers read the message
 * through getMsg.
 */
package com.belvilio.sdk.google.entity;

/**
 * Why a Google sign-in failed: a negative code of the sign-in activity and its message.
 */
public class GoogleLoginError {

    private int code;
    private String msg;

    public GoogleLoginError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
