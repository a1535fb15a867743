/*
 * Adds the operation type, the user id and the state to the base params and sends them to the
 * Facebook log URL.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * A Facebook report: fb_type names the operation, fb_state is 0 when it starts and 1 on success.
 */
public class LogFacebookRequestData extends RequestData {

	protected String mFbType;
	protected String mUserId;
	/**
	 * Protected, so subclasses can read and change the values before the params are built.
	 */
	protected int mComplete;

	public LogFacebookRequestData(Context ctx, String fbtype, String user_id, int complete) {
		super(ctx);
		mFbType = fbtype;
		mUserId = user_id;
		mComplete = complete;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOG_FACEBOOK;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._FB_TYPE, mFbType);
		params.put(SDKConstants._USER_ID, mUserId);
		// The int becomes text by concatenation: 1 gives "1".
		params.put(SDKConstants._FB_STATE, "" + mComplete);
		return params;
	}
}
