/*
 * Reuses GooglePayResultRequestData's order id, purchase JSON and signature, and changes only the
 * URL and two added params.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * A log of a pay result that did not reach the server: the pay result plus the error state and message.
 */
public class GooglePayResultLogRequestData extends GooglePayResultRequestData {

	private String state;
	private String msg;

	public GooglePayResultLogRequestData(Context ctx, String order_id, String json, String signature, String state, String msg) {
		super(ctx, order_id, json, signature);
		this.state = state;
		this.msg = msg;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_GOOGLE_PAY_RESULT_LOG;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// The parent's params come first, including the purchase fields, and then state and msg
		// are added as text.
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._STATE, state);
		params.put(SDKConstants._MSG, msg);
		return params;
	}
}
