/*
 * A single static helper over the platform encoder; only encoding is offered.
 */
package com.belvilio.sdk.iab.google.gutils;

/**
 * Base64 text of bytes, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
