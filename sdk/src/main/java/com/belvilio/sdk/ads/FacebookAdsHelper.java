/*
 * Loads and shows a Facebook rewarded video for the placement AdsHelper passes in, and turns the
 * ad library's listener events into UnlockAdsCallback calls and report events. AdvertReady stores
 * the caller's state and starts a load. A finished load passes through AdsHelper.switchReady
 * before the caller hears it is ready, and AdvertShow plays the ad. The listener calls the caller
 * and reports only while a callback is stored, and, except in onError, only when the instance's
 * placement equals mPlacementId.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.belvilio.UnlockApplication;
import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.sdk.entity.request.LogAdsRequestData;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.util.BlackLog;

/**
 * Holds one rewarded video instance and one listener for the whole process. Callback, activity,
 * user and placement are overwritten by each successful AdvertReady; onDestroy clears the callback
 * and activity.
 */
public class FacebookAdsHelper {

    /**
     * The placement is fixed when this is created. A later AdvertReady with another placement
     * keeps this instance, so its events stop matching mPlacementId until onDestroy lets a new one
     * be built.
     */
    private static RewardedVideoAd mRewardedVideoAd;
    private static FacebookAdsListener mFacebookAdsListener = new FacebookAdsListener();
    private static UnlockAdsCallback mCallback;
    private static Activity mAct;
    private static String mPlacementId = "";
    private static String mUserId = "";

    /**
     * Returns whether the existing instance already holds a loaded ad. A new load is requested on
     * every call, and its result reaches the caller later through onAdLoaded. With a null activity
     * or callback, nothing is stored or loaded and the result is false.
     */
    public static boolean AdvertReady(final Activity act, final String adsPosition, final String user_id, final UnlockAdsCallback unlockAdsCallback) {
        boolean isReady = false;
        BlackLog.showLogE("onFacebookAd -> AdvertReady");
        if (act == null) {
            BlackLog.showLogE("FacebookAds.Activity == null");
        } else if (unlockAdsCallback == null) {
            BlackLog.showLogE("FacebookAds.UnlockAdsCallback == null");
        } else {
            mAct = act;
            mCallback = unlockAdsCallback;
            mUserId = user_id;
            mPlacementId = adsPosition;
            if (UnlockApplication.isTestUrl) {
                BlackLog.showLogE("FacebookAds.Test Mode");
            }
            initFacebookAds();
            if (mRewardedVideoAd != null) {
                isReady = mRewardedVideoAd.isAdLoaded();
            }
            BlackLog.showLogE("FacebookAds isReady == " + isReady);
        }
        return isReady;
    }

    /**
     * Shows only when an ad is loaded and its placement matches the stored one; a loaded ad for
     * another placement is left unshown and no callback is made. Otherwise, if a callback is
     * stored, a new load starts and readiness is signalled again through the listener.
     */
    public static void AdvertShow(final Activity act, final String user_id) {
        BlackLog.showLogE("onFacebookAd -> AdvertShow ");
        if (!TextUtils.isEmpty(user_id)) {
            mUserId = user_id;
        }
        if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            if (mRewardedVideoAd.getPlacementId().equals(mPlacementId)) {
                mRewardedVideoAd.show();
            }
        } else {
            if (mCallback == null) {
                BlackLog.showLogE("FacebookAds.FacebookAdsListener == null");
            } else {
                initFacebookAds();
            }
        }
    }

    /**
     * Builds the instance only when none exists, from mAct and mPlacementId, so AdvertReady must
     * set them first. It then requests a load on every call, even when an ad is already loaded.
     */
    private static void initFacebookAds() {
        if (mRewardedVideoAd != null) {
            BlackLog.showLogD("FacebookAds.mRewardedVideoAd Init Success!");
        } else {
            mRewardedVideoAd = new RewardedVideoAd(mAct, mPlacementId);
            mRewardedVideoAd.setAdListener(mFacebookAdsListener);
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.loadAd(true);
        }
    }

    public static void onDestroy() {
        BlackLog.showLogE("onFacebookAd -> onDestroy");
        // Nulling the instance makes the next initFacebookAds build a new one with the placement
        // current at that time.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        // The destroyed activity and its callback are released; the next AdvertReady sets them again.
        mAct = null;
        mCallback = null;
    }

    private static class FacebookAdsListener implements RewardedVideoAdListener {

        /**
         * Set when an impression is logged and cleared by whichever of completed or closed handles
         * it first, so one playback yields one onAdsFinish. Example: completed after an impression
         * reports finish(true) and clears the flag, so a following close only reloads.
         */
        private static boolean mAdFinishStatus = false;

        @Override
        public void onError(Ad ad, AdError adError) {
            String placementId = "null";
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogE("onFacebookAdsError -> " + adError + " placementId -> " + placementId + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                mCallback.onAdsError();
                if (mAct != null) {
                    LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_FACEBOOK, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_FAIL);
                }
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.loadAd(true);
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The text "null" stands in when there is no instance, so a missing instance fails the
            // placement comparison below.
            String placementId = "null";
            boolean isReady = false;
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
                isReady = mRewardedVideoAd.isAdLoaded();
            }
            BlackLog.showLogE("onFacebookAdLoaded -> " + placementId + " - isReady = " + isReady + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    if (isReady) {
                        // A loaded ad is not announced directly: switchReady asks the server
                        // first, and only its answer reaches the caller.
                        AdsHelper.switchReady(mAct, mUserId, mCallback);
                    } else {
                        mCallback.onAdsReady(isReady);
                    }
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            String placementId = "null";
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogE("onFacebookAdsClicked -> " + placementId + " mPlacementId = " + mPlacementId);
            // A click is only reported, as an end event with state ADS_STATE_SUCCESS_JUMPAPP. The
            // caller's callback gets no call.
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    if (mAct != null) {
                        LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_FACEBOOK, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS_JUMPAPP);
                    }
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            String placementId = "null";
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogE("onFacebookAdsStart -> placementId = " + placementId + " mPlacementId = " + mPlacementId);
            if (mCallback != null) {
                if (mPlacementId.equals(placementId)) {
                    mCallback.onAdsStart();
                    // Arms the flag so that exactly one of the close or complete events can report
                    // a finish.
                    mAdFinishStatus = true;
                    if (mAct != null) {
                        LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_FACEBOOK, mPlacementId, LogAdsRequestData.ADS_EVENT_START, LogAdsRequestData.ADS_STATE_SUCCESS);
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            String placementId = "null";
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogE("onFacebookAdsClosed -> " + placementId + " mPlacementId = " + mPlacementId);
            // A close with no preceding impression, or one after completion has already reported,
            // reports nothing. Otherwise the close counts as early: finish(false) with
            // ADS_STATE_SUCCESS_SHUTEARLY.
            if (mAdFinishStatus) {
                mAdFinishStatus = false;
                if (mCallback != null) {
                    if (mPlacementId.equals(placementId)) {
                        mCallback.onAdsFinish(false);
                        if (mAct != null) {
                            LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_FACEBOOK, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS_SHUTEARLY);
                        }
                    }
                }
            }
            // The reload runs whether or not a finish was reported, and even with no stored
            // callback, so a new ad is requested after every close.
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.loadAd(true);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            String placementId = "null";
            if (mRewardedVideoAd != null) {
                placementId = mRewardedVideoAd.getPlacementId();
            }
            BlackLog.showLogE("onFacebookAdsCompleted -> " + placementId + " mPlacementId = " + mPlacementId);
            // Completion does not request a new load; only onRewardedVideoClosed and onError do.
            if (mAdFinishStatus) {
                mAdFinishStatus = false;
                if (mCallback != null) {
                    if (mPlacementId.equals(placementId)) {
                        mCallback.onAdsFinish(true);
                        if (mAct != null) {
                            LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_FACEBOOK, mPlacementId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS);
                        }
                    }
                }
            }
        }
    }
}
