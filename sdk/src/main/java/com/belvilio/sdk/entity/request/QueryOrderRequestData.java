/*
 * Carries one order-status query, the order id and the user id, added to the common parameters of
 * RequestData and sent to the query-order endpoint.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * Asks the SDK server whether an order's pay result has arrived.
 */
public class QueryOrderRequestData extends RequestData {

	/**
	 * Both ids are stored as given, and null or empty values are not checked here.
	 */
	private String order;
	private String user_id;

	public QueryOrderRequestData(Context ctx, String order, String user_id) {
		super(ctx);
		this.order = order;
		this.user_id = user_id;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_QUERY_ORDER;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._ORDER, order);
		params.put(SDKConstants._USER_ID, user_id);
		return params;
	}
}
