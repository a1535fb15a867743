/*
 * Runs one Facebook login inside FbUtilActivity. work binds the shared LoginManager to the
 * activity's new CallbackManager and then starts the login with the permissions it was given. The
 * result returns through the activity's onActivityResult. Success passes the user id and token on,
 * error and cancel are passed on as well, and each outcome clears the login slot and closes the
 * activity.
 */
package com.belvilio.sdk.facebook.operation;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.facebook.FbUtilActivity;
import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbError;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.helper.FbICallbackRegister;
import com.belvilio.sdk.util.Logger;

import java.util.Arrays;

/**
 * Runs one Facebook login inside FbUtilActivity and reports the new access token's user id and
 * token to the callback registered by UnlockFbApi. Every outcome ends in finish().
 */
public class FbLogin {

	private FbUtilActivity mAct;
	private String[] mPermissions;
	private boolean mIsPublish;

	private FbICallback<FbLoginResult> mLoginCallback;

	public FbLogin(final FbUtilActivity activity, final String[] permissions, final boolean isPublish) {

		mAct = activity;
		mPermissions = permissions;
		mIsPublish = isPublish;

		// Copied once at construction; a null slot means the outcome is only logged.
		mLoginCallback = FbICallbackRegister.getInstance().getLoginCallback();
	}

	public void work() {

		// LoginManager is a single shared instance, so this registration points it at this
		// activity's CallbackManager, and it must come before the login starts.
		LoginManager.getInstance().registerCallback(mAct.getCallbackManager(), new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {

				AccessToken token = result.getAccessToken();
				Logger.d("FacebookCallback onSuccess() called userId = " + token.getUserId());

				if (null != mLoginCallback) {

					mLoginCallback.onSuccess(new FbLoginResult(token.getUserId(), token.getToken()));
				}

				finish();
			}

			@Override
			public void onError(FacebookException error) {

				Logger.e("FacebookCallback onError() called");

				if (null != mLoginCallback) {

					// Login errors carry SDKConstants.FB_LOGIN_ERROR_FLAG, not the -6002 of the
					// dialog operations.
					mLoginCallback.onError(new FbError(SDKConstants.FB_LOGIN_ERROR_FLAG, error.getLocalizedMessage()));
				}

				finish();
			}

			@Override
			public void onCancel() {

				Logger.e("FacebookCallback onCancel() called");

				if (null != mLoginCallback) {

					mLoginCallback.onCancel();
				}

				finish();
			}
		});

		// The publish flag chooses the kind of permission request; the same permission array is
		// used either way.
		if (mIsPublish) {

			LoginManager.getInstance().logInWithPublishPermissions(mAct, Arrays.asList(mPermissions));
		} else {

			LoginManager.getInstance().logInWithReadPermissions(mAct, Arrays.asList(mPermissions));
		}
	}

	private void finish() {

		FbICallbackRegister.getInstance().unregisterLoginCallback();

		mAct.finish();
	}
}
