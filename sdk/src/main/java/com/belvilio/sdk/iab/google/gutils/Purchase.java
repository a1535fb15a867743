/*
 * The constructor keeps the raw JSON and signature unchanged and reads fields with optString. A
 * missing field therefore becomes an empty string instead of an error, and only text that is not a
 * JSON object throws JSONException. The token is taken from "token" when present, else from
 * "purchaseToken", else it is empty.
 */
package com.belvilio.sdk.iab.google.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON text, read field by field, and the signature.
 */
public class Purchase {

	private String mOrderId;
	private String mPackageName;
	private String mSku;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// optString falls back to the second argument only when "token" is absent, so
		// "purchaseToken" is read just in that case.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	/** The SDK order id given to launchPurchaseFlow. */
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
