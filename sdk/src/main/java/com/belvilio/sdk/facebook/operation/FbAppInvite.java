/*
 * Shows the app invite dialog inside FbUtilActivity and turns its outcome into one call on the
 * callback the register held when this object was built. work first registers a FacebookCallback
 * on the activity's CallbackManager and then shows the dialog. The dialog's result comes back
 * through the activity's onActivityResult to that FacebookCallback. Success, error, cancel and a
 * dialog that cannot show all clear the invite slot and close the activity.
 */
package com.belvilio.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.util.Logger;

/**
 * Runs one app invite inside FbUtilActivity and reports the dialog's data bundle to the callback
 * registered by UnlockFbApi.appInvite. Every outcome ends in finish().
 */
public class FbAppInvite {

	private FbUtilActivity mAct;
	private String mAppLinkUrl;
	private String mPreviewImageUrl;
	private String mPromotionText;
	private String mPromotionCode;

	private AppInviteDialog mAppInviteDialog;
	private FbICallback<FbInviteResult> mAppInviteCallback;

	public FbAppInvite(final FbUtilActivity activity, final String appLinkUrl, final String previewImageUrl,
			final String promotionText, final String promotionCode) {

		mAct = activity;
		mAppLinkUrl = appLinkUrl;
		mPreviewImageUrl = previewImageUrl;
		mPromotionText = promotionText;
		mPromotionCode = promotionCode;

		// Bound to the activity, so its result returns through that activity's onActivityResult.
		mAppInviteDialog = new AppInviteDialog(mAct);
		// Copied once here. A callback registered after construction is not used, and the null
		// checks below cover a launch with nothing registered.
		mAppInviteCallback = FbICallbackRegister.getInstance().getAppInviteCallback();
	}

	public void work() {

		// Registration comes first so the FacebookCallback is in place before the dialog can
		// produce a result.
		registerFbCallback();
		appInvite();
	}

	private void appInvite() {

		// The invite dialog needs the Facebook app or the web fallback the app settings name;
		// without either the caller gets -6002 and the activity closes.
		if (AppInviteDialog.canShow()) {

			AppInviteContent.Builder builder = new AppInviteContent.Builder().setApplinkUrl(mAppLinkUrl);
			// The preview image and the promotion are optional, and empty or null values are left
			// out of the content.
			if (!TextUtils.isEmpty(mPreviewImageUrl)) {

				builder.setPreviewImageUrl(mPreviewImageUrl);
			}
			if (!TextUtils.isEmpty(mPromotionText)) {

				// The promotion code is sent only together with a non-empty text, so a code given
				// without text is dropped.
				builder.setPromotionDetails(mPromotionText, mPromotionCode);
			}

			mAppInviteDialog.show(builder.build());
		} else {

			Logger.e("AppInviteDialog can not show");

			if (null != mAppInviteCallback) {

				// The dialog's own error path uses the same code, so only the description tells
				// the two cases apart.
				mAppInviteCallback.onError(new FbError(-6002, "AppInviteDialog can not show"));
			}

			finish();
		}
	}

	private void registerFbCallback() {

		mAppInviteDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<AppInviteDialog.Result>() {

			@Override
			public void onSuccess(AppInviteDialog.Result result) {

				Logger.d("FacebookCallback onSuccess() called data = " + result.getData());

				if (null != mAppInviteCallback) {

					mAppInviteCallback.onSuccess(new FbInviteResult(result.getData()));
				}

				finish();
			}

			@Override
			public void onError(FacebookException error) {

				Logger.e("FacebookCallback onError() called");

				if (null != mAppInviteCallback) {

					// The Facebook message becomes the description, and it is null if the
					// exception carries none.
					mAppInviteCallback.onError(new FbError(-6002, error.getLocalizedMessage()));
				}

				finish();
			}

			@Override
			public void onCancel() {

				Logger.e("FacebookCallback onCancel() called");

				if (null != mAppInviteCallback) {

					mAppInviteCallback.onCancel();
				}

				finish();
			}
		});
	}

	/**
	 * The slot is cleared before the activity closes so that a later invite does not answer this
	 * callback.
	 */
	private void finish() {

		FbICallbackRegister.getInstance().unregisterAppInviteCallback();

		mAct.finish();
	}
}
