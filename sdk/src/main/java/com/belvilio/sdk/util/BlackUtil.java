/*
 * Two device checks used by the SDK: whether a marker file, named by the MD5 hex of a fixed word,
 * sits in the SDK's test directory, and whether a package is installed.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belvilio.sdk.config.SDKConstants;

import java.io.File;

public class BlackUtil {

    /**
     * True when the log level marker file is on the SD card: every log line then goes out one
     * level higher, for devices that drop the low levels.
     */
    public static boolean isLogLevelChange() {
        return new File(SDKConstants.SDCARD_TEST_DIRECTORY, MessageDigestHelper.MD5_DIGEST_HEX("loglevel")).exists();
    }

    /**
     * Whether the package is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only a NameNotFoundException means the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
