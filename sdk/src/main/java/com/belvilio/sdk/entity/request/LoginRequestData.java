/*
 * Carries one login to the SDK server: the account kind, its open id and its token, added to the
 * common parameters of RequestData and sent to the login endpoint.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * A login: user_type is one of SDKConstants.USER_TYPE_*, open_id and token name the account
 * (the guest's open id has no token).
 */
public class LoginRequestData extends RequestData {

	protected String mUserType;
	protected String mOpenId;
	protected String mToken;

	public LoginRequestData(Context ctx, String user_type, String open_id, String token) {
		super(ctx);
		mUserType = user_type;
		mOpenId = open_id;
		mToken = token;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_LOGIN;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._USER_TYPE, mUserType);
		params.put(SDKConstants._OPEN_ID, mOpenId);
		// The token is sent under the _OPEN_TOKEN1 key exactly as the caller passed it, so a
		// guest's missing token is sent as given.
		params.put(SDKConstants._OPEN_TOKEN1, mToken);
		return params;
	}
}
