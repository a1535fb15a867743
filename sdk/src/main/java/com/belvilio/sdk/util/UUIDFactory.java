/*
 * Returns a fresh random UUID as its 36-character hyphenated string.
 */
package com.belvilio.sdk.util;

import java.util.UUID;

public class UUIDFactory {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
