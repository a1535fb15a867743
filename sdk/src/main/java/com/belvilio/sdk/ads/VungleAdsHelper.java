/*
 * Wraps the VunglePub singleton around one ad placement. The activity, callback, user id and
 * placement id live in static fields that every method and the single listener share. AdvertReady
 * stores them, then reports a playable placement, asks the SDK to load, or starts initialization;
 * a successful init attaches the listener and requests a load itself. AdvertShow plays when
 * playable and otherwise loads or initializes. Listener events for the stored placement go to the
 * callback and to LogReportHelper, and the host must forward onResume and onPause to the SDK.
 */
package com.belvilio.sdk.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvilio.frame.callback.UnlockAdsCallback;
import com.belvilio.sdk.entity.request.LogAdsRequestData;
import com.belvilio.sdk.helper.LogReportHelper;
import com.belvilio.sdk.helper.MetadataHelper;
import com.belvilio.sdk.util.BlackLog;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VungleAdsHelper {
	private static UnlockAdsCallback mCallback;
	private static Activity mAct;
	/**
	 * A single instance is reused so that clearAndSetEventListeners and removeEventListeners
	 * always refer to the same object.
	 */
	private static VungleAdsListener mVungleAdsListener = new VungleAdsListener();
	/**
	 * Stays empty until AdvertReady runs; the listener compares it with each event's placement id,
	 * so events for any other placement are ignored.
	 */
	private static String mPlacementReferenceId = "";
	private static String mUserId = "";
	/**
	 * 判断Vungle广告是否准备好，未初始化时先进行初始化
	 */
	public static boolean AdvertReady(Activity act, String adsPosition, String user_id, UnlockAdsCallback callback) {
		// True only when the SDK is already initialized and the placement is playable; a false
		// return may mean a load or init was started, whose result arrives later through
		// onAdAvailabilityUpdate or the init onFailure.
		boolean isReady = false;
		BlackLog.showLogE("onVungleAd -> AdvertReady");
		if (act == null) {
			BlackLog.showLogE("VungleAds.Activity == null");
			return isReady;
		}
		if (callback == null) {
			BlackLog.showLogE("VungleAds.UnlockAdsCallback == null");
			return isReady;
		}

		// Stored before any SDK call because the listener and the init callback read these statics
		// when they fire.
		mAct = act;
		mCallback = callback;
		mUserId = user_id;
		mPlacementReferenceId = adsPosition;

		if (VunglePub.getInstance().isInitialized()) {
			// onDestroy detached the listener; a new activity's calls attach it again.
			VunglePub.getInstance().clearAndSetEventListeners(mVungleAdsListener);
			if (VunglePub.getInstance().isAdPlayable(mPlacementReferenceId)) {
				isReady = true;
			} else {
				// The outcome of this load reaches the callback only through
				// onAdAvailabilityUpdate.
				VunglePub.getInstance().loadAd(mPlacementReferenceId);
			}
		} else {
			initVungleAds(act);
		}
		return isReady;
	}

	public static void AdvertShow(Activity act, String gameuserid) {

		BlackLog.showLogE("onVungleAd -> AdvertShow - isInitialized = " + VunglePub.getInstance().isInitialized());
		// A null or empty id keeps the user id stored by AdvertReady.
		if (!TextUtils.isEmpty(gameuserid))
			mUserId = gameuserid;

		if (VunglePub.getInstance().isInitialized()) {
			VunglePub.getInstance().clearAndSetEventListeners(mVungleAdsListener);
			BlackLog.showLogE("PlayAd - isAdPlayable = " + VunglePub.getInstance().isAdPlayable(mPlacementReferenceId));
			// Plays whatever placement AdvertReady last stored; AdvertShow takes no placement of
			// its own.
			if (VunglePub.getInstance().isAdPlayable(mPlacementReferenceId)) {
				VunglePub.getInstance().playAd(mPlacementReferenceId, getAdConfig());
			} else {
				VunglePub.getInstance().loadAd(mPlacementReferenceId);
			}
		} else {
			// mCallback is set only in AdvertReady, together with the placement id, so this check
			// also ensures init receives a stored placement.
			if (mCallback == null) {
				BlackLog.showLogE("VungleAds.UnlockAdsCallback == null");
				return;
			} else {
				initVungleAds(act);
			}
		}
	}

	/*
	 * 一定要添加生命周期函数
	 */
	public static void onResume() {
		BlackLog.showLogE("onVungleAd -> onResume");
		VunglePub.getInstance().onResume();
	}

	public static void onPause() {
		BlackLog.showLogE("onVungleAd -> onPause");
		VunglePub.getInstance().onPause();
	}

	public static void onDestroy() {
		BlackLog.showLogE("onVungleAd -> onDestroy");
		// Only detaches the listener until the next AdvertReady or AdvertShow. The static placement,
		// user and callback are kept.
		VunglePub.getInstance().removeEventListeners(mVungleAdsListener);
	}

	private static void initVungleAds(Activity act) {
		// Initialization registers just the one stored placement id.
		VunglePub.getInstance().init(act, MetadataHelper.getVungleAdsAppId(act), new String[] { mPlacementReferenceId },
				new VungleInitListener() {
					@Override
					public void onSuccess() {
						VunglePub.getInstance().clearAndSetEventListeners(mVungleAdsListener);
						VunglePub.getInstance().loadAd(mPlacementReferenceId);
					}

					@Override
					public void onFailure(Throwable throwable) {
						BlackLog.showLogE("VunglePub.init onFailure() -> " + throwable.toString());
						// An init failure is reported to the caller as not ready.
						mCallback.onAdsReady(false);
					}
				});
	}

	private static AdConfig getAdConfig() {
		AdConfig adConfig = new AdConfig();
		adConfig.setSoundEnabled(true);
		adConfig.setOrientation(Orientation.autoRotate);
		adConfig.setBackButtonImmediatelyEnabled(false);
		return adConfig;
	}

	private static class VungleAdsListener implements VungleAdEventListener {
		@Override
		public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
			BlackLog.showLogE("onVungleAdAvailabilityUpdate -> " + placementReferenceId + " isAdAvailable = "
					+ isAdAvailable + " mPlacementReferenceId = " + mPlacementReferenceId);
			// False goes straight to onAdsReady(false); true goes through AdsHelper.switchReady
			// with the stored activity, user and callback instead of calling the callback
			// directly.
			if (mCallback != null && mPlacementReferenceId.equals(placementReferenceId)) {
				if (isAdAvailable) {
					AdsHelper.switchReady(mAct, mUserId, mCallback);
				} else {
					mCallback.onAdsReady(isAdAvailable);
				}
			}
		}

		@Override
		public void onAdStart(@NonNull String placementReferenceId) {
			BlackLog.showLogE("onVungleAdStart -> " + placementReferenceId + " mPlacementReferenceId = "
					+ mPlacementReferenceId);
			if (mCallback != null && mPlacementReferenceId.equals(placementReferenceId)) {
				mCallback.onAdsStart();		
				// The callback fires even without an activity; only the log report needs mAct.
				if (mAct != null)
					LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_VUNGLE, mPlacementReferenceId, LogAdsRequestData.ADS_EVENT_START, LogAdsRequestData.ADS_STATE_SUCCESS);	
			}
		}

		@Override
		public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessFulView,
				boolean wasCallToActionClicked) {
			BlackLog.showLogE("onVungleAdEnd -> " + placementReferenceId + " - wasSuccessFulView = "
					+ wasSuccessFulView + " - wasCallToActionClicked = " + wasCallToActionClicked
					+ " mPlacementReferenceId = " + mPlacementReferenceId);
			// Reports are independent: a completed view logs SUCCESS, a click logs
			// SUCCESS_JUMPAPP, so true and true sends two reports, and neither sends one
			// SUCCESS_SHUTEARLY.
			if (mCallback != null && mPlacementReferenceId.equals(placementReferenceId)) {
				mCallback.onAdsFinish(wasSuccessFulView);
				if (mAct != null && wasSuccessFulView)
					LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_VUNGLE, mPlacementReferenceId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS);	
				if (mAct != null && wasCallToActionClicked)
					LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_VUNGLE, mPlacementReferenceId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS_JUMPAPP);	
				if (mAct != null && !wasSuccessFulView && !wasCallToActionClicked)
					LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_VUNGLE, mPlacementReferenceId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_SUCCESS_SHUTEARLY);	
			}
		}

		@Override
		public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
			BlackLog.showLogE("onVungleAdUnableToPlayAd -> " + placementReferenceId + " - reason = " + reason
					+ " mPlacementReferenceId = " + mPlacementReferenceId);
			if (mCallback != null && mPlacementReferenceId.equals(placementReferenceId)) {
				// An unplayable ad is logged as an end event with ADS_STATE_FAIL.
				mCallback.onAdsError();
				if (mAct != null)
					LogReportHelper.adsReport(mAct, mUserId, LogAdsRequestData.ADS_TYPE_VUNGLE, mPlacementReferenceId, LogAdsRequestData.ADS_EVENT_END, LogAdsRequestData.ADS_STATE_FAIL);	
			}
		}
	}
}
