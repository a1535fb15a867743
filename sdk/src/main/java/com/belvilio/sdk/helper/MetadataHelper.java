/*
 * Reads string values from the host app's manifest meta-data, with one public getter per key, all
 * going through getMetadataByName. The result is null for a null Context or an empty key name, or
 * when the package manager, application info or metadata bundle is missing. It is the empty string
 * when the lookup throws, for example when the key is absent.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvilio.sdk.util.BlackLog;

public class MetadataHelper {

    public static String getUnlockGameId(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_GAME_ID");
    }

    public static String getUnlockGameKey(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_GAME_KEY");
    }

    public static String getGoogleClientId(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_GOOGLE_CLIENT_ID");
    }

    public static String getWeChatAppID(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_WECHAT_APPID");
    }

    public static String getAdjustAppToken(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_ADJUST_APPTOKEN");
    }

    public static String getUnityAdsGameId(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_UNITYADS_GAMEID");
    }

    public static String getVungleAdsAppId(Context ctx) {
        return getMetadataByName(ctx, "UNLOCK_VUNGLEADS_APPID");
    }

    private static String getMetadataByName(Context ctx, String metaDataName) {
        String data = null;
        if (null != ctx && !TextUtils.isEmpty(metaDataName)) {
            // Set before the lookup so that any exception in the try leaves the empty string,
            // which differs from the null returned for missing components.
            data = "";
            try {
                PackageManager pm = ctx.getPackageManager();
                if (pm == null) {
                    return null;
                }

                ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo == null) {
                    return null;
                }

                // A value stored as "x123" comes back as "123"; a missing key or a non-string
                // value makes getString return null, so the substring call throws and data keeps
                // the "" set above.
                Bundle metaData = appInfo.metaData;
                if (metaData == null) {
                    return null;
                }
                // the first character of the stored value is a prefix and is dropped
                data = metaData.getString(metaDataName).substring(1);
            } catch (Exception e) {
            }
            // Logs each key looked up together with its result, including an empty one.
            BlackLog.showLogE(metaDataName + "=" + data);
        }
        return data;
    }
}
