/*
 * The three endings of one purchase flow: success with no data, failure carrying an Error, and
 * cancel.
 */
package com.belvilio.sdk.iab.google.callback;

import com.belvilio.frame.callback.Error;

/**
 * How GoogleIabAct ends a purchase.
 */
public interface GoogleIabCallback {

	void onSuccess();

	void onError(Error error);

	void onCancel();
}
