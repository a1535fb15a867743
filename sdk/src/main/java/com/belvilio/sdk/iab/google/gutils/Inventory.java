/*
 * Both maps are keyed by product id, so a second purchase or detail for the same id replaces the
 * first. The add methods are package-private and filled by IabHelper's queries. getAllPurchases
 * builds a new list on each call, so changing that list leaves the inventory as it is.
 */
package com.belvilio.sdk.iab.google.gutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned (unconsumed) purchases and the details of the products asked for,
 * both by product id.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	/** Null for a product the service does not know. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}
}
