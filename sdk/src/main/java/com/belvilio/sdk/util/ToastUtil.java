/*
 * Shows toasts centered on screen with no offset, either from a string resource looked up by name
 * or from raw text. Both methods do nothing when the context is null.
 */
package com.belvilio.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helpers, shown centered on screen
 */
public class ToastUtil {

	/**
	 * 显示短Toast
	 * @param mContext
	 * @param strResourceName
	 */
	public static void showByResName(Context mContext, String strResourceName) {
		// Defaults to the short duration.
		showByResName(mContext, strResourceName, false);
	}

	/**
	 * 显示Toast
	 * @param mContext
	 * @param strResourceName
	 * @param isLongShow
	 */
	public static void showByResName(Context mContext, String strResourceName,
			boolean isLongShow) {
		if (mContext != null) {
			// The name is resolved to an id through ResourceUtil and then read from the context's
			// resources, so getString throws if no such string exists.
			int strResourceId = ResourceUtil.getStringIdentifer(mContext,
					strResourceName);
			String msg = mContext.getResources().getString(strResourceId);
			Toast thisToast = Toast.makeText(mContext, msg,
					isLongShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			thisToast.setGravity(Gravity.CENTER, 0, 0);
			thisToast.show();
		}
	}
	
	public static void showRawMsg(Context mContext, String msg) {
		if (mContext != null) {
			Toast thisToast = Toast.makeText(mContext, msg,
					  Toast.LENGTH_SHORT);
		
			thisToast.setGravity(Gravity.CENTER, 0, 0);
			thisToast.show();
		}
	}
}
