/*
 * Keeps the code as given and stores the message with the code appended, so new IabResult(3, "x")
 * reads "x (response: 3)". isSuccess is true only for code 0, so every other code is a failure.
 */
package com.belvilio.sdk.iab.google.gutils;

/**
 * The outcome of a billing operation: a billing response code (0 is success) or one of IabHelper's
 * own negative codes, with a message.
 */
public class IabResult {

	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
