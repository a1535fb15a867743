/*
 * Drives Unity Ads for the placement AdsHelper passes in. AdvertReady stores the caller's state in
 * static fields. AdvertReady and AdvertShow either use an ad that is already ready or call
 * UnityAds.initialize again, with the game id from the app metadata and the shared listener. The
 * listener acts only on its stored placement, sends newly ready ads through AdsHelper.switchReady
 * for the server's confirmation, and maps finish states and errors to UnlockAdsCallback calls and
 * report events.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.sdk.entity.request.LogAdsRequestData;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.BlackLog;

public class UnityAdsHelper {

    private static UnityAdsListener mUnityAdsListener = new UnityAdsListener();
    /**
     * Callback, activity, user and placement are overwritten by each AdvertReady that gets a
     * non-null activity and callback. Nothing in this class clears them.
     */
    private static UnlockAdsCallback mCallback;
    private static Activity mAct;
    private static String mPlacementId = "";
    private static String mUserId = "";

    /**
     * Returns true only when the SDK is supported, initialized and already ready for this
     * placement. Every other supported case calls initialize again and leaves readiness to
     * onUnityAdsReady. On an unsupported device, the result is false and this path starts nothing.
     */
    public static boolean AdvertReady(final Activity act, final String adsPosition, final String user_id, final UnlockAdsCallback unlockAdsCallback) {
        boolean isReady = false;
        BlackLog.showLogE("onUnityAd -> AdvertReady");
        if (act == null) {
            BlackLog.showLogE("UnityAds.Activity == null");
        } else if (unlockAdsCallback == null) {
            BlackLog.showLogE("UnityAds.UnlockAdsCallback == null");
        } else {
            mAct = act;
            mCallback = unlockAdsCallback;
            mUserId = user_id;
            mPlacementId = adsPosition;
            BlackLog.showLogE("UnityAds.getPlacementState = " + UnityAds.getPlacementState());
            if (UnityAds.isSupported()) {
                if (UnityAds.isInitialized()) {
                    if (UnityAds.isReady(mPlacementId)) {
                        BlackLog.showLogE("UnityAds isReady == " + UnityAds.isReady(mPlacementId));
                        isReady = true;
                    } else {
                        UnityAds.initialize(act, MetadataHelper.getUnityAdsGameId(act), mUnityAdsListener);
                    }
                } else {
                    UnityAds.initialize(act, MetadataHelper.getUnityAdsGameId(act), mUnityAdsListener);
                }
            }
        }
        return isReady;
    }

    /**
     * Uses the placement stored by the last AdvertReady. When the ad is not ready and a callback
     * is stored, initialization is repeated so that a ready event can arrive later.
     */
    public static void AdvertShow(final Activity act, final String user_id) {
        BlackLog.showLogE("onUnityAd -> AdvertShow");
        if (!TextUtils.isEmpty(user_id)) {
            mUserId = user_id;
        }
        if (UnityAds.isReady(mPlacementId)) {
            UnityAds.show(act, mPlacementId);
        } else {
            if (mCallback == null) {
                BlackLog.showLogE("UnityAds.UnityAdsCallback == null");
            } else {
                UnityAds.initialize(act, MetadataHelper.getUnityAdsGameId(act), mUnityAdsListener);
            }
        }
    }

    private static class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String placementId) {
            // Ready events arrive for each placement, and only the stored one is acted on. When it
            // is ready, switchReady lets the server decide what the caller is told.
            BlackLog.showLogE("onUnityAdsReady -> " + placementId + " - isReady = " + UnityAds.isReady() + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    if (UnityAds.isReady(mPlacementId)) {
                        AdsHelper.switchReady(mAct, mUserId, mCallback);
                    } else {
                        // Passes the result of the check that just failed, so the caller hears
                        // false.
                        mCallback.onAdsReady(UnityAds.isReady(mPlacementId));
                    }
                }
            }
        }

        @Override
        public void onUnityAdsStart(final String placementId) {
            BlackLog.showLogE("onUnityAdsStart -> placementId = " + placementId + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    mCallback.onAdsStart();
                    if (mAct != null) {
                        LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_UNITY, mPlacementId, LogAdsRequestData.ADS_EVENT_START, LogAdsRequestData.ADS_STATE_SUCCESS);
                    }
                }
            }
        }

        @Override
        public void onUnityAdsFinish(final String placementId, final UnityAds.FinishState finishstate) {
            BlackLog.showLogE("onUnityAdsFinish -> " + placementId + " FinishState -> " + finishstate + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    // A skip and an error both give the caller false and differ only in the
                    // reported state. Any finish state other than the three handled here gets no
                    // call and no report.
                    if (finishstate.equals(UnityAds.FinishState.SKIPPED)) {
                        mCallback.onAdsFinish(false);
                        if (mAct != null) {
                            LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_UNITY, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS_SHUTEARLY);
                        }
                    } else if (finishstate.equals(UnityAds.FinishState.ERROR)) {
                        mCallback.onAdsFinish(false);
                        if (mAct != null) {
                            LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_UNITY, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_FAIL);
                        }
                    } else if (finishstate.equals(UnityAds.FinishState.COMPLETED)) {
                        mCallback.onAdsFinish(true);
                        if (mAct != null) {
                            LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_UNITY, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS);
                        }
                    }
                }
            }
        }

        /**
         * Unlike the other events, errors carry no placement. Every error reaches the caller and
         * is reported under the current placement.
         */
        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
            BlackLog.showLogE("onUnityAdsError -> " + error + " message -> " + message + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                mCallback.onAdsError();
                if (mAct != null) {
                    LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_UNITY, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_FAIL);
                }
            }
        }

    }
}
