// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common;

/** Play services is not on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        // Unlike Play services, no errorCode field is kept.
        super("Play services not available, code " + errorCode);
    }
}
