// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

/** The Google+ API. */
public final class Plus {

    /**
     * Void options here; Play services uses Plus.PlusOptions.
     */
    public static final Api<Void> API = new Api<Void>("Plus.API");

    private Plus() {
    }
}
