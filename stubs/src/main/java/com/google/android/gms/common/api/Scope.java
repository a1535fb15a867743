// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common.api;

/** An OAuth scope. */
public final class Scope {

    /**
     * URI dropped, unlike Play services.
     */
    public Scope(String scopeUri) {
    }
}
