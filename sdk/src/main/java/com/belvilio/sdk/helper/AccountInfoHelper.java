/*
 * Saves the last login through AppFileHelper under one constant key and reads it back as three
 * strings.
 */
package com.belvilio.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.config.SDKConstants;

/**
 * The last successful login, kept in the app's files as "user_type||open_id||token", so that it
 * can be sent again.
 */
public class AccountInfoHelper {

	public static void saveLoginInfo(Context ctx, String userType, String openId, String token) {
		// A null token is stored as an empty string, so the record always has three parts and is
		// never empty.
		AppFileHelper.saveContent(ctx, SDKConstants.FILENAME_SDK_ACCOUNTINFO,
				userType + SDKConstants.SPLIT + openId + SDKConstants.SPLIT + (token == null ? "" : token));
	}

	/**
	 * {user_type, open_id, token} of the last successful login, or null before the first.
	 */
	public static String[] getLoginInfo(Context ctx) {
		String content = AppFileHelper.getContent(ctx, SDKConstants.FILENAME_SDK_ACCOUNTINFO);
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// The -1 limit keeps a trailing empty token. "t||id||" splits into three parts, while the
		// default limit would drop the last one and the length check would reject the record.
		String[] info = content.split(SDKConstants.DO_SPLIT, -1);
		// Any other part count, as when an id itself contains the separator, is treated as no
		// saved login.
		return info.length == 3 ? info : null;
	}

	/**
	 * The user type of the last successful login as a number (2 is Facebook), 0 before the first.
	 */
	public static int getLoginSuccessFlag(Context ctx) {
		String[] info = getLoginInfo(ctx);
		return info == null ? 0 : Integer.parseInt(info[0]);
	}
}
