// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient can be built with; O is the type of its options. */
public final class Api<O> {

    public Api(String name) {
    }
}
