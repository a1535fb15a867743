// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common;

/** A failed connection to Play services; the stand-in never fails to connect. */
public class ConnectionResult {
}
