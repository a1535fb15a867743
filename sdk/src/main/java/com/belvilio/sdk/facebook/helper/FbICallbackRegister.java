/*
 * Carries callbacks across the activity start, since an intent cannot hold them. The caller
 * registers a callback, the operation in FbUtilActivity copies it in its constructor, and the
 * operation clears the slot when it closes. Each kind has one slot, so registering again replaces
 * the earlier callback.
 */
package com.belvilio.sdk.facebook.helper;

import com.belvilio.sdk.facebook.callbacks.FbICallback;
import com.belvilio.sdk.facebook.entity.FbInviteResult;
import com.belvilio.sdk.facebook.entity.FbLikeResult;
import com.belvilio.sdk.facebook.entity.FbLoginResult;
import com.belvilio.sdk.facebook.entity.FbShareResult;

/**
 * Holds the callback of the one running operation of each kind, from UnlockFbApi until the
 * operation inside FbUtilActivity ends.
 */
public class FbICallbackRegister {

	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static final FbICallbackRegister INSTANCE = new FbICallbackRegister();

	private FbICallback<FbLoginResult> mLoginCallback;
	private FbICallback<FbShareResult> mShareCallback;
	private FbICallback<FbInviteResult> mAppInviteCallback;
	private FbICallback<FbLikeResult> mLikePageCallback;

	public static FbICallbackRegister getInstance() {
		return INSTANCE;
	}

	/**
	 * Must be called before the launch, because each operation copies the slot in its constructor.
	 * A callback registered after that is not seen by an operation that is already built.
	 */
	public void registerLoginCallback(FbICallback<FbLoginResult> callback) {
		mLoginCallback = callback;
	}

	public FbICallback<FbLoginResult> getLoginCallback() {
		return mLoginCallback;
	}

	/**
	 * Clearing only empties the slot. An operation that already copied the callback still answers
	 * it.
	 */
	public void unregisterLoginCallback() {
		mLoginCallback = null;
	}

	public void registerShareCallback(FbICallback<FbShareResult> callback) {
		mShareCallback = callback;
	}

	public FbICallback<FbShareResult> getShareCallback() {
		return mShareCallback;
	}

	public void unregisterShareCallback() {
		mShareCallback = null;
	}

	public void registerAppInviteCallback(FbICallback<FbInviteResult> callback) {
		mAppInviteCallback = callback;
	}

	public FbICallback<FbInviteResult> getAppInviteCallback() {
		return mAppInviteCallback;
	}

	public void unregisterAppInviteCallback() {
		mAppInviteCallback = null;
	}

	public void registerLikePageCallback(FbICallback<FbLikeResult> callback) {
		mLikePageCallback = callback;
	}

	public FbICallback<FbLikeResult> getLikePageCallback() {
		return mLikePageCallback;
	}

	public void unregisterLikePageCallback() {
		mLikePageCallback = null;
	}
}
