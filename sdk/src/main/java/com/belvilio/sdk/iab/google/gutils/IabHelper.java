/*
 * A caller makes one helper, calls startSetup, and uses the other calls only after a successful
 * setup. Every service call goes through service(), which throws RemoteException while nothing is
 * bound. The bound service sits in mService, shared by the main thread and the worker threads that
 * queryInventoryAsync and consumeAsync start; each worker hands its result to the listener through
 * a main-looper Handler. launchPurchaseFlow stores a request code and listener that
 * handleActivityResult later takes and clears, so one purchase flow is tracked at a time, and
 * dispose unbinds and clears everything.
 */
package com.belvilio.sdk.iab.google.gutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.belvilio.sdk.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play in-app billing (version 3) for one-time ("inapp") products: binds the Play Store's
 * billing service, queries owned purchases and product details, starts the purchase screen, reads its
 * result and consumes purchases. Queries and consumes run in the background and answer on the main
 * thread. Signatures are not verified here; the SDK server receives them.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes mark failures found by this helper itself rather than answers from the
	 * billing service.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	private final Context mContext;
	/**
	 * Bound to the main looper, so listeners called through it run on the main thread even when
	 * the work ran on a worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * volatile because the connection callbacks and dispose write it while worker threads read it.
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Set by launchPurchaseFlow and compared in handleActivityResult to recognise the purchase
	 * screen's answer.
	 */
	private int mRequestCode;
	/**
	 * Non-null only while a purchase screen is pending; handleActivityResult clears it after one
	 * delivery.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service; the listener hears whether it supports version 3 "inapp" billing.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("billing service connected");
				// asInterface wraps the raw binder in the billing interface used by every later
				// call.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// The listener gets the service's own code, or IABHELPER_REMOTE_EXCEPTION when the
				// check call failed; only 0 reads as success.
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Billing v3 not supported"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Checking for a matching service first reports unavailable right away on a device without
		// the Play Store package, without trying to bind.
		if (!mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				&& mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			// Remembered only after a successful bind, so dispose unbinds only a connection that
			// was really bound.
			mServiceConn = conn;
		} else {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		// With the listener gone, a later purchase screen answer makes handleActivityResult return
		// false.
		mPurchaseListener = null;
	}

	/** Owned purchases only. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/** Owned purchases and, when querySkuDetails is set, the details of the products moreSkus names. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Filled by the two queries in turn; on an error or exception the listener still
				// receives whatever was added before it.
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Product details are asked for only after owned purchases succeeded;
					// otherwise the purchases' error code is the result.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Copied into a final local so the posted Runnable can capture it.
				final IabResult r = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(r, inv);
					}
				});
			}
		}.start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				// consume is a blocking remote call, which is why it runs here and not on the
				// caller's thread.
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}.start();
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Results line up with purchases by index, and a failed consume does not stop the
				// rest, so both lists always have the same size.
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}.start();
	}

	/**
	 * Opens the purchase screen for sku; its result comes back through the activity's
	 * onActivityResult, to be handed to handleActivityResult. developerPayload comes back in the purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		try {
			// The payload handed over here comes back inside the purchase JSON as
			// developerPayload.
			Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, developerPayload);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// A refusal here answers the listener at once and never opens the screen or touches
			// mRequestCode.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved before the screen opens, since its answer can only be matched through these
			// fields.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The empty Intent and zero flags add nothing to the pending intent the service built.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the purchase screen's result; false when the request code is not the purchase flow's.
	 * A cancelled screen is IABHELPER_USER_CANCELLED.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, a flow already answered or a helper already disposed all return
		// false so the caller can route the result elsewhere.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the same answer delivered twice reaches it only
		// once.
		mPurchaseListener = null;
		// Missing data or a missing code counts as 0, leaving resultCode to decide; for example
		// RESULT_OK with null data gives response 0, then purchaseData null, then
		// IABHELPER_BAD_RESPONSE.
		int responseCode = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		logDebug("purchase screen answered resultCode=" + resultCode + " response=" + responseCode);
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
			Purchase purchase = null;
			try {
				// A null purchase JSON or one that fails to parse both end as
				// IABHELPER_BAD_RESPONSE with no purchase.
				purchase = purchaseData == null ? null : new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				purchase = null;
			}
			if (purchase == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// The screen closed normally but the service reported an error; its code is passed
			// through unchanged.
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled screen maps to IABHELPER_USER_CANCELLED whatever code the data carried.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	private IabResult consume(Purchase purchase) {
		try {
			// Consumption is keyed by the purchase token, not by product id or order id.
			int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
		}
	}

	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// Null on the first page asks the service for the start of the owned list.
		String continueToken = null;
		do {
			Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// An error on a later page returns its code with the earlier pages already added
				// to inv.
				return response;
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; dataList != null && i < dataList.size(); i++) {
				// Inventory keys purchases by product id, so a second purchase of the same product
				// replaces the first.
				inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && continueToken.length() > 0);
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle query = new Bundle();
		// A null list is sent as an empty one; the copy gives the Bundle the ArrayList type
		// putStringArrayList requires.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus == null ? Collections.<String>emptyList() : skus));
		Bundle details = service().getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// Products the service does not know are missing from DETAILS_LIST, so
		// Inventory.getSkuDetails returns null for them.
		for (int i = 0; list != null && i < list.size(); i++) {
			inv.addSkuDetails(new SkuDetails(list.get(i)));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** The bound service; a call still running after dispose() fails like a remote call. */
	private IInAppBillingService service() throws RemoteException {
		// Read once into a local so a dispose on another thread between the check and the use
		// cannot hand back null.
		IInAppBillingService service = mService;
		if (service == null) {
			throw new RemoteException("billing service disposed");
		}
		return service;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Logger.d("IabHelper: " + msg);
		}
	}
}
