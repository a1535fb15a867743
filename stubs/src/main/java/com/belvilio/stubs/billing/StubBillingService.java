/*
 * Stands in for the Play Store's in-app billing service, version 3 (IInAppBillingService, bound with
 * "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending"), under
 * Robolectric. It answers unpaid: nothing is owned and a purchase screen ends cancelled, unless the
 * test's own call payNextPurchase() lets the next screen end paid. It has a product list of its own.
 */
package com.belvilio.stubs.billing;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class StubBillingService extends IInAppBillingService.Stub {

	/** Action of the purchase screen's intent (the one inside getBuyIntent's PendingIntent). */
	public static final String ACTION_PURCHASE = "com.belvilio.stubs.billing.PURCHASE";

	/** The stand-in's products: id and price. */
	private static final String[][] PRODUCTS = {
			{"gems_100", "US$0.99"}, {"gems_550", "US$4.99"}, {"gems_1200", "US$9.99"}};

	private final Application mApp;
	/** Owned (unconsumed) purchases: token -> {purchase JSON, signature}. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();
	private boolean mPayNext;
	private int mCount;

	private StubBillingService(Application app) {
		mApp = app;
	}

	/** Registers a new stand-in as the billing service of app (bindService and queryIntentServices). */
	public static StubBillingService install(Application app) {
		StubBillingService service = new StubBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = name.getPackageName();
		info.serviceInfo.name = name.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		return service;
	}

	/** The next purchase screen ends paid. */
	public synchronized void payNextPurchase() {
		mPayNext = true;
	}

	/** Product ids of the owned purchases. */
	public synchronized ArrayList<String> getOwnedSkus() {
		ArrayList<String> skus = new ArrayList<String>();
		for (String[] p : mOwned.values()) {
			skus.add(sku(p[0]));
		}
		return skus;
	}

	/**
	 * The purchase screen's answer: RESULT_OK with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE (the
	 * purchase is then owned) when payNextPurchase was called, otherwise RESULT_CANCELED.
	 */
	public synchronized Instrumentation.ActivityResult answer(Intent screen) {
		Intent data = new Intent();
		if (!mPayNext) {
			data.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		mPayNext = false;
		mCount++;
		String token = "stub-token-" + mCount;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", "GPA.0000-" + mCount).put("packageName", screen.getStringExtra("packageName"))
					.put("productId", screen.getStringExtra("sku")).put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0).put("developerPayload", screen.getStringExtra("developerPayload"))
					.put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// The signature is a fixed string, so a check against the app's public key would fail,
		// unlike Google Play's signed purchase data.
		String[] purchase = {json.toString(), "stub-signature-" + mCount};
		mOwned.put(token, purchase);
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
		data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	/** Answers the purchase screen that act opened last (startIntentSenderForResult) with answer(). */
	public void answerPurchaseScreen(Activity act) {
		ShadowActivity shadow = shadowOf(act);
		ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
		PendingIntent pending = ((RoboIntentSender) request.intentSender).getPendingIntent();
		Instrumentation.ActivityResult result = answer(shadowOf(pending).getSavedIntent());
		shadow.callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Subscriptions ("subs") and any API version but 3 get 3 here, whereas Google Play answers
		// 0 for subs where it supports them.
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
		for (String[] product : PRODUCTS) {
			if (ids != null && ids.contains(product[0])) {
				// Each detail carries only productId, type and price, while Google Play's also
				// carry title, description, price_amount_micros and price_currency_code;
				// apiVersion and type are ignored.
				details.add("{\"productId\":\"" + product[0] + "\",\"type\":\"inapp\",\"price\":\"" + product[1] + "\"}");
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		boolean known = false;
		for (String[] product : PRODUCTS) {
			known |= product[0].equals(sku);
		}
		if (!known) {
			answer.putInt("RESPONSE_CODE", 4);
		} else if (getOwnedSkus().contains(sku)) {
			answer.putInt("RESPONSE_CODE", 7);
		} else {
			Intent screen = new Intent(ACTION_PURCHASE).putExtra("packageName", packageName)
					.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, ++mCount, screen, PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// type and continuationToken are ignored: owned in-app purchases come back even for subs,
		// all in one page with no INAPP_CONTINUATION_TOKEN.
		for (String[] p : mOwned.values()) {
			skus.add(sku(p[0]));
			data.add(p[0]);
			signatures.add(p[1]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}

	private static String sku(String purchaseJson) {
		try {
			return new JSONObject(purchaseJson).getString("productId");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
