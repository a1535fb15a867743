/*
 * Runs the SDK's startup and first-activation work. init reports the device to the server once per
 * install, resets the auto-login flag, records the SDK version and points the game directory at
 * the host package. active sends a one-time activation request. Both one-time requests run on new
 * background threads and clear their SharedPreferences flag ("FirstGame" or "FirstLogin") only
 * after the server reports success, so a failed or unanswered request is sent again on a later
 * call. The caller never waits for either request to finish.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.request.ActiveRequestData;
import com.belvilio.sdk.entity.request.InitRequestData;
import com.belvilio.sdk.entity.response.InitResponseData;
import com.belvilio.sdk.facebook.utils.FbKeystoreUtil;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.Logger;
import com.belvilio.sdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHelper {

    /**
     * 初始化.
     *
     * @param context Context.
     */
    public static void init(Context context) {
        // Defaults to true, so a fresh install with no stored value takes the first-run path.
        boolean isFirst = SharedPreUtil.getBoolean(context, "FirstGame", true);
        // 处理请求参数
        final InitRequestData initRequestData = new InitRequestData(context);
        if (isFirst) {
            // The request runs off the caller's thread and init goes on at once; nothing after
            // this block depends on the response.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("init the device is called");
                    String responseString = NetworkUtil.doRequest(initRequestData);
                    InitResponseData initResponseData = new InitResponseData(responseString);
                    if (initResponseData.isSuccess()) {
                        SharedPreUtil.putBoolean(context, "FirstGame", false);
                    }
                }
            }).start();
        }
        // Reset on every init, whatever the first-run request does.
        SharedPreUtil.putBoolean(context, "AutoLoginComplete", false);
        // 把 sdkVersion 保存到 Sp 中
        putSdkVersionToSp(context);

        if (!TextUtils.isEmpty(context.getPackageName())) {
            // Swaps the SDK's own package segment for the host package, e.g.
            // ".../com.belvilio.sdk/..." becomes ".../com.example.game/..."; the path is left
            // unchanged when the package name is empty.
            SDKConstants.SDCARD_GAME_DIRECTORY = SDKConstants.SDCARD_SDK_DIRECTORY.replace("com.belvilio.sdk", context.getPackageName());
        }

        BlackLog.showLogI("SDCARD_GAME_DIRECTORY = " + SDKConstants.SDCARD_GAME_DIRECTORY);
        BlackLog.showLogI("KeyHashes = " + FbKeystoreUtil.getKeyHashes(context));

    }

    /**
     * 激活.
     *
     * @param context Context.
     */
    public static void active(final Context context) {
        // Same pattern as init with its own flag: it stays true until one activation request
        // succeeds.
        final boolean isFirst = SharedPreUtil.getBoolean(context, "FirstLogin", true);
        if (isFirst) {
            Logger.d("active the device is called");
            final ActiveRequestData activeRequestData = new ActiveRequestData(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String responseString = NetworkUtil.doRequest(activeRequestData);
                    try {
                        // optInt falls back to 0 when the state field is missing or not a number;
                        // a body that does not parse as a JSON object throws JSONException,
                        // leaving FirstLogin true so the next call sends the request again.
                        int state = new JSONObject(responseString).optInt(SDKConstants._STATE, 0);
                        if (state == SDKConstants.STATE_SUCCESS) {
                            SharedPreUtil.putBoolean(context, "FirstLogin", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            BlackLog.showLogE("非应用安装后首次拉起登录窗口，不调用 Active接口");
        }
    }

    private static void putSdkVersionToSp(Context context) {
        // putInt's boolean result only decides whether the log line is written; the version is
        // stored on every init.
        if (SharedPreUtil.putInt(context, "NewestSdkVersion", Unlock.SDK_VERSION)) {
            BlackLog.showLogE("SdkVersion put success -> 1400");
        }
    }
}
