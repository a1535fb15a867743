/*
 * execute chains three steps through IabHelper callbacks. startSetup binds billing, a successful
 * setup runs queryInventoryAsync with product details for the stored ids, and the inventory is
 * turned into the price map. Every ending, error or success, disposes the helper before the
 * callback runs, so the billing service is unbound. A disposed helper cannot query again, so each
 * object serves one execute.
 */
package com.belvilio.sdk.iab.google.query;

import android.content.Context;

import com.belvilio.frame.callback.Error;
import com.belvilio.frame.callback.UnlockCallback;
import com.belvilio.sdk.iab.google.gutils.IabHelper;
import com.belvilio.sdk.iab.google.gutils.IabResult;
import com.belvilio.sdk.iab.google.gutils.Inventory;
import com.belvilio.sdk.iab.google.gutils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks Google Play for the prices of the given product ids: the callback gets product id -> formatted
 * price, without the ids Play does not know; a billing failure is onError with its response code.
 */
public class GetIabProductsHelper {

	private IabHelper mHelper;
	private ArrayList<String> mIds;
	private UnlockCallback<HashMap<String, String>> mCallback;

	public GetIabProductsHelper(Context ctx, ArrayList<String> ids, UnlockCallback<HashMap<String, String>> callback) {
		mHelper = new IabHelper(ctx);
		mIds = ids;
		mCallback = callback;
	}

	public void execute() {
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					finishOnError(result);
					return;
				}
				// true asks for product details as well as owned purchases; mIds is the product
				// list for that query.
				mHelper.queryInventoryAsync(true, mIds, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (!result.isSuccess()) {
							finishOnError(result);
							return;
						}
						// inv is already a finished local object, so unbinding before reading it
						// loses nothing.
						mHelper.dispose();
						HashMap<String, String> prices = new HashMap<String, String>();
						// Walks the requested ids rather than the inventory, so the map never
						// holds an id that was not asked for; ids [a, b] with only a known give
						// {a: price of a}.
						for (String id : mIds) {
							SkuDetails details = inv.getSkuDetails(id);
							if (details != null) {
								prices.put(id, details.getPrice());
							}
						}
						mCallback.onSuccess(prices);
					}
				});
			}
		});
	}

	private void finishOnError(IabResult result) {
		mHelper.dispose();
		// The Error carries the billing response code and IabResult's message, which already ends
		// with that code.
		mCallback.onError(new Error(result.getResponse(), result.getMessage()));
	}
}
