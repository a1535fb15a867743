/*
 * Sends the base request's params to the init URL, read from NetUrlConfig when asked.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;

public class InitRequestData extends RequestData {

	public InitRequestData(Context ctx) {
		super(ctx);
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_INIT;
	}
}
