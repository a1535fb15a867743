/*
 * Routes rewarded-video requests to one ad network that the server picks. initReady fetches a
 * switch response once, caches its type and placement in static fields, and hands off to the
 * matching network helper. showAds then plays through the same choice. When their ad has loaded,
 * the Facebook and Unity helpers call switchReady, which asks the server again before the caller
 * is told the ad is ready, and reports the outcome. All state is static, so every caller in the
 * process shares one cached choice.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.entity.request.GetAdsSwitchRequestData;
import com.belvilio.sdk.entity.request.LogAdsRequestData;
import com.belvilio.sdk.entity.response.GetAdsSwitchResponseData;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.util.BlackLog;

public class AdsHelper {

    private static final String TAG = "Ads";
    /**
     * Empty means no choice is cached yet, and initReady then asks the server. It is cleared again
     * when that request fails or is cancelled.
     */
    private static String AdsType = "";//廣告類型
    /**
     * Placement id passed to the chosen network and used in every report. It is set only from a
     * successful switch response and is not cleared on failure.
     */
    private static String AdsPosition = "";//廣告ID

    /**
     * Returns true only when the type is already cached and the chosen network reports an ad
     * loaded. On the first call the switch is fetched asynchronously and false is returned, so
     * readiness then arrives only through unlockAdsCallback, as not ready when the switch fails.
     */
    public static boolean initReady(final Activity act, final String user_id, final UnlockAdsCallback unlockAdsCallback) {
        boolean result = false;
        if (TextUtils.isEmpty(AdsType)) {
            getVideoAdsSwitch(act, GetAdsSwitchRequestData.ADS_SWITCH_TYPE_SELECT, user_id, new UnlockCallback<GetAdsSwitchResponseData>() {

                @Override
                public void onSuccess(final GetAdsSwitchResponseData data) {
                    AdsType = data.getAdsType();
                    AdsPosition = data.getAdsPosition();
                    // With the type now cached, this starts the chosen network's load. Its boolean
                    // is dropped, because on this path readiness can only reach the caller through
                    // the callback.
                    switchInitAds(act, user_id, unlockAdsCallback);
                }

                @Override
                public void onError(final Error error) {
                    // Clearing the type makes the next initReady ask the server again rather than
                    // reuse this attempt.
                    AdsType = "";
                    if (unlockAdsCallback != null) {
                        unlockAdsCallback.onAdsReady(false);
                    }
                }

                @Override
                public void onCancel() {
                    AdsType = "";
                    if (unlockAdsCallback != null) {
                        unlockAdsCallback.onAdsReady(false);
                    }
                }
            });
        } else {
            result = switchInitAds(act, user_id, unlockAdsCallback);
        }
        return result;
    }

    /**
     * Returns the chosen helper's immediate readiness. Any type string without its own case falls
     * to the Unity helper.
     */
    private static boolean switchInitAds(final Activity act, final String user_id, final UnlockAdsCallback unlockAdsCallback) {
        try {
            switch (AdsType) {
                case LogAdsRequestData.ADS_TYPE_VUNGLE: {
                    return VungleAdsHelper.AdvertReady(act, AdsPosition, user_id, unlockAdsCallback);
                }

                case LogAdsRequestData.ADS_TYPE_UNITY: {
                    return UnityAdsHelper.AdvertReady(act, AdsPosition, user_id, unlockAdsCallback);
                }

                case LogAdsRequestData.ADS_TYPE_FACEBOOK: {
                    return FacebookAdsHelper.AdvertReady(act, AdsPosition, user_id, unlockAdsCallback);
                }

                // This type has no helper, so the result is false and the caller's callback is
                // never invoked on this path.
                case LogAdsRequestData.ADS_TYPE_APPLOVIN: {
                    BlackLog.showLogE(TAG, "缺少 Applovin Ads");
                    return false;
                }

                default:
                    return UnityAdsHelper.AdvertReady(act, AdsPosition, user_id, unlockAdsCallback);
            }
        } catch (final NoClassDefFoundError e) {
            BlackLog.showLogE("switchInitAds -> NoClassDefFoundError -> 缺少Ads.jar");
        }
        return false;
    }

    /**
     * Should follow initReady. With nothing cached, the empty type reaches the default branch and
     * asks Unity to show. Start and finish results come through the callback given to the network
     * helper earlier, not from this method.
     */
    public static void showAds(final Activity act, final String user_id) {
        try {
            switch (AdsType) {
                case LogAdsRequestData.ADS_TYPE_VUNGLE: {
                    VungleAdsHelper.AdvertShow(act, user_id);
                    break;
                }

                case LogAdsRequestData.ADS_TYPE_UNITY: {
                    UnityAdsHelper.AdvertShow(act, user_id);
                    break;
                }

                case LogAdsRequestData.ADS_TYPE_FACEBOOK: {
                    FacebookAdsHelper.AdvertShow(act, user_id);
                    break;
                }

                case LogAdsRequestData.ADS_TYPE_APPLOVIN: {
                    BlackLog.showLogE(TAG, "缺少 Applovin Ads");
                    break;
                }

                default: {
                    UnityAdsHelper.AdvertShow(act, user_id);
                    break;
                }
            }
        } catch (final NoClassDefFoundError e) {
            BlackLog.showLogE("showAds -> NoClassDefFoundError -> 缺少Ads.jar");
        }
    }

    /**
     * Asks the server whether a loaded ad may be offered. The callback is used without a null
     * check, and both network listeners call this only after checking their stored callback.
     * Reports carry the cached AdsType and AdsPosition, not the network that triggered the check.
     */
    public static void switchReady(final Activity act, final String user_id, final UnlockAdsCallback callback) {
        BlackLog.showLogE("switchReady");
        getVideoAdsSwitch(act, GetAdsSwitchRequestData.ADS_SWITCH_TYPE_READY, user_id, new UnlockCallback<GetAdsSwitchResponseData>() {
            @Override
            public void onSuccess(final GetAdsSwitchResponseData data) {
                if (data.isSuccess()) {
                    callback.onAdsReady(true);
                    LogReportHelper.adsReport(act, user_id, AdsType, AdsPosition, LogAdsRequestData.ADS_EVENT_READY, LogAdsRequestData.ADS_STATE_SUCCESS);
                } else {
                    callback.onAdsReady(false);
                    LogReportHelper.adsReport(act, user_id, AdsType, AdsPosition, LogAdsRequestData.ADS_EVENT_READY, LogAdsRequestData.ADS_STATE_FAIL);
                }
            }

            @Override
            public void onError(final Error error) {
                callback.onAdsReady(false);
                LogReportHelper.adsReport(act, user_id, AdsType, AdsPosition, LogAdsRequestData.ADS_EVENT_READY, LogAdsRequestData.ADS_STATE_FAIL);
            }

            @Override
            public void onCancel() {
                callback.onAdsReady(false);
                LogReportHelper.adsReport(act, user_id, AdsType, AdsPosition, LogAdsRequestData.ADS_EVENT_READY, LogAdsRequestData.ADS_STATE_FAIL);
            }
        });
    }

    /**
     * runOnUiThread runs the request at once when called on the UI thread and otherwise queues it.
     * From another thread, the request may therefore start after this method returns.
     */
    private static void getVideoAdsSwitch(final Activity act, final String switchtype, final String user_id, final UnlockCallback<GetAdsSwitchResponseData> callback) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                UnlockSdkHelper.getInstance().getAdsSwitch(act, switchtype, user_id, callback);
            }
        });
    }
}
