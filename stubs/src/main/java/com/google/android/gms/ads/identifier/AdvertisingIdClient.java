// Stands in for Google Play services (com.google.android.gms): only the members the SDK calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/** Reads the advertising id. There is no Play services here, so there is no advertising id. */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }

    /** An advertising id. */
    public static final class Info {

        public String getId() {
            return null;
        }
    }
}
