/*
 * Closes any Closeable, skipping null and only printing an IOException, so callers can use it in
 * finally blocks without a try of their own.
 */
package com.belvilio.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
