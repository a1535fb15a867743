/*
 * Wraps the Bundle of LikeDialog.Result as FbLikePage received it; callers read completionGesture
 * from it themselves.
 */
package com.belvilio.sdk.facebook.entity;

import android.os.Bundle;

/**
 * Result of the like dialog: its data bundle, with completionGesture "like" or "unlike".
 */
public class FbLikeResult {

	private Bundle data;

	public FbLikeResult(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
