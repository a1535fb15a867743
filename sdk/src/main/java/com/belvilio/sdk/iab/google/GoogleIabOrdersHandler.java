/*
 * Each call starts a new thread that loads every stored pay result from PayResultDbHelper. It
 * posts them one by one to the server through PayResultSenderHelper, and deletes a row only when
 * that send returns true.
 */
package com.belvilio.sdk.iab.google;

import android.content.Context;

import com.belvilio.sdk.entity.request.GooglePayResultRequestData;
import com.belvilio.sdk.util.Logger;

/**
 * Sends the stored Google pay results to the SDK server in the background and deletes each one the
 * server accepts; what fails stays stored for the next start. One worker runs at a time.
 */
public class GoogleIabOrdersHandler {

	public static void start(final Context ctx) {
		new Thread() {
			@Override
			public void run() {
				// Locking on the class makes a second start wait for the first, so two workers
				// never send the same stored row at once.
				synchronized (GoogleIabOrdersHandler.class) {
					PayResultDbHelper db = new PayResultDbHelper(ctx);
					for (GooglePayResultRequestData data : db.getAllPayResults()) {
						if (PayResultSenderHelper.notifySDKServer(ctx, data)) {
							db.deletePayResult(data);
						} else {
							Logger.e("pay result of order " + data.getOrder_id() + " not accepted, kept");
						}
					}
				}
			}
		}.start();
	}
}
