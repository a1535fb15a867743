/*
 * Wraps the Bundle of AppInviteDialog.Result as it was received, without reading or copying it.
 */
package com.belvilio.sdk.facebook.entity;

import android.os.Bundle;

/**
 * Result of an app invite: the data bundle the invite dialog returned.
 */
public class FbInviteResult {

	private Bundle data;

	public FbInviteResult(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
