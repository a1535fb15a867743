/*
 * Adds three params to the base request's: the order id, the purchase JSON and the signature as
 * given, under SDKConstants keys. The URL comes from NetUrlConfig when asked. The log variant
 * extends this class, so a change here also changes the log request.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.util.RequestParamsMap;

/**
 * A Google purchase handed to the SDK server: the SDK order id, the purchase JSON and its signature.
 */
public class GooglePayResultRequestData extends RequestData {

	private String order_id;
	private String original_json;
	private String purchase_signature;

	/**
	 * Values are stored as given, with no check; a null one is passed on to the params unchanged.
	 */
	public GooglePayResultRequestData(Context ctx, String order_id, String original_json, String purchase_signature) {
		super(ctx);
		this.order_id = order_id;
		this.original_json = original_json;
		this.purchase_signature = purchase_signature;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOriginal_json() {
		return original_json;
	}

	public String getPurchase_signature() {
		return purchase_signature;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_GOOGLE_PAY_RESULT;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// The base params are built first, then the three purchase fields are added to the same
		// map.
		RequestParamsMap params = super.buildRequestParams();
		params.put(SDKConstants._ORDER, order_id);
		params.put(SDKConstants._INAPP_PURCHASE_DATA, original_json);
		params.put(SDKConstants._PURCHASE_SIGNATURE, purchase_signature);
		return params;
	}
}
