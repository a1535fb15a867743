/*
 * Opens the like dialog for one page inside FbUtilActivity, using the callback the register held
 * at construction. work registers a FacebookCallback on the activity's CallbackManager before it
 * shows the dialog, and the result arrives through the activity's onActivityResult. Each outcome
 * answers that callback once, clears the like slot and closes the activity.
 */
package com.belvilio.sdk.facebook.operation;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbLikeResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.util.Logger;

/**
 * Runs the like dialog for one page inside FbUtilActivity and reports its data bundle (with
 * completionGesture) to the callback registered by UnlockFbApi.likePage. Every outcome ends in
 * finish().
 */
public class FbLikePage {

	private FbUtilActivity mAct;
	private String mLikePageUrl;

	private LikeDialog mLikeDialog;
	private FbICallback<FbLikeResult> mLikeCallback;

	public FbLikePage(final FbUtilActivity activity, final String likePageUrl) {

		mAct = activity;
		mLikePageUrl = likePageUrl;

		// Bound to the activity, so its result comes back through that activity's
		// onActivityResult.
		mLikeDialog = new LikeDialog(mAct);
		// Copied once at construction, and null when nothing was registered, which the checks
		// below allow for.
		mLikeCallback = FbICallbackRegister.getInstance().getLikePageCallback();
	}

	public void work() {

		registerFbCallback();
		likePage();
	}

	private void likePage() {

		// Either the native dialog or the web fallback is enough. With neither available, the
		// caller gets -6002 and the activity closes.
		if (LikeDialog.canShowNativeDialog() || LikeDialog.canShowWebFallback()) {

			// The page URL is passed as the object id and typed as a page.
			LikeContent likeContent = new LikeContent.Builder()
					.setObjectId(mLikePageUrl)
					.setObjectType(LikeView.ObjectType.PAGE.toString())
					.build();

			mLikeDialog.show(likeContent);
		} else {

			Logger.e("LikeDialog can not show");

			if (null != mLikeCallback) {

				mLikeCallback.onError(new FbError(-6002, "LikeDialog can not show"));
			}

			finish();
		}
	}

	private void registerFbCallback() {

		mLikeDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<LikeDialog.Result>() {

			@Override
			public void onSuccess(LikeDialog.Result result) {

				Logger.d("FacebookCallback onSuccess() called data = " + result.getData());

				if (null != mLikeCallback) {

					mLikeCallback.onSuccess(new FbLikeResult(result.getData()));
				}

				finish();
			}

			@Override
			public void onError(FacebookException error) {

				Logger.e("FacebookCallback onError() called");

				if (null != mLikeCallback) {

					// Uses the same -6002 as the cannot-show case; the description carries the
					// Facebook message, which may be null.
					mLikeCallback.onError(new FbError(-6002, error.getLocalizedMessage()));
				}

				finish();
			}

			@Override
			public void onCancel() {

				Logger.e("FacebookCallback onCancel() called");

				if (null != mLikeCallback) {

					mLikeCallback.onCancel();
				}

				finish();
			}
		});
	}

	/**
	 * Clears the slot before closing so that a later like does not answer this callback.
	 */
	private void finish() {

		FbICallbackRegister.getInstance().unregisterLikePageCallback();

		mAct.finish();
	}
}
