/*
 * The Play Store's in-app billing service, version 3 (the public interface an app binds with
 * "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending").
 * The SDK's IabHelper calls it; StubBillingService answers it here.
 */
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** skusBundle holds "ITEM_ID_LIST"; the answer "RESPONSE_CODE" and "DETAILS_LIST" (JSON texts). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    /** The answer holds "RESPONSE_CODE" and "BUY_INTENT" (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /** The answer holds "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
        "INAPP_DATA_SIGNATURE_LIST" and "INAPP_CONTINUATION_TOKEN". */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
