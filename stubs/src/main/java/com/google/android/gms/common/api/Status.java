// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common.api;

/** The status of a call; codes of 0 and below are successes. */
public final class Status {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }
}
