/*
 * Converts text to and from Base64 with NO_WRAP, so stored values are single lines; on any
 * exception, such as null input or invalid Base64, either method prints it and returns "".
 */
package com.belvilio.sdk.util;

import android.util.Base64;

/**
 * Storage format of the SDK's files: the UTF-8 text in Base64.
 */
public class LocalDataProtection {

    public String encrypt_base64(String data) {
        try {
            return Base64.encodeToString(data.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt_base64(String data) {
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
