/*
 * Reads productId and price with optString, so either one missing comes back as an empty string.
 * Text that is not a JSON object makes the constructor throw JSONException.
 */
package com.belvilio.sdk.iab.google.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from the billing service; the SDK reads its id and formatted price.
 */
public class SkuDetails {

	private String mSku;
	private String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
