/*
 * Success carries a GoogleLoginResult with the ID token, failure carries a GoogleLoginError with
 * its message, and cancel carries nothing.
 */
package com.belvilio.sdk.google.callback;

import com.belvilio.sdk.google.entity.GoogleLoginError;
import com.belvilio.sdk.google.entity.GoogleLoginResult;

/**
 * Outcome of one Google sign-in run by GooglePlusLoginAct.
 */
public interface GoogleLoginCallback {

    void onSuccess(GoogleLoginResult result);

    void onError(GoogleLoginError error);

    void onCancel();
}
