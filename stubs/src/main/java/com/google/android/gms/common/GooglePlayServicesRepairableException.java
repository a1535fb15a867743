// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common;

/** Play services is on the device but needs the user to repair it. */
public class GooglePlayServicesRepairableException extends Exception {
}
