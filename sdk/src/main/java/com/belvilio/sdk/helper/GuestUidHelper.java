/*
 * Reads the open id from the app's files, falls back to the SD card copy, and makes a new UUID
 * only when both are empty. Whichever value wins is written back to both stores, so a copy missing
 * from one of them is rebuilt on the next call.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.UUIDFactory;

/**
 * The guest's open id: made once, then kept in the app's files and on the SD card, so that a lost
 * copy is restored from the other. Synchronized: at the first start the hot fix's request and the
 * app's start ask for it at the same time.
 */
public class GuestUidHelper {

	public static synchronized String getOpenId(Context ctx) {
		String openId = AppFileHelper.getContent(ctx, SDKConstants.FILENAME_SDK_GUEST_OPENID);
		if (TextUtils.isEmpty(openId)) {
			openId = SdCardFileHelper.getContent(ctx, SDKConstants.FILENAME_SDK_GUEST_OPENID);
		}
		if (TextUtils.isEmpty(openId)) {
			openId = UUIDFactory.generateUUID();
		}
		// Saved even when it was just read from here, so both stores are rewritten with the id
		// this call returns.
		AppFileHelper.saveContent(ctx, SDKConstants.FILENAME_SDK_GUEST_OPENID, openId);
		SdCardFileHelper.saveContent(ctx, SDKConstants.FILENAME_SDK_GUEST_OPENID, openId);
		return openId;
	}
}
