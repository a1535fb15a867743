/*
 * Reads and writes typed values in a single private preferences file. Getters return the given
 * default for a missing key. Putters write synchronously with commit and return whether the write
 * was stored.
 */
package com.belvilio.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences, one file for the facade and the implementation.
 */
public class SharedPreUtil {

    private static final String SP_NAME = "unlock_sdk_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return getSp(context).getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit blocks the calling thread until the value is written and returns false if the
        // write fails.
        return getSp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getSp(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
