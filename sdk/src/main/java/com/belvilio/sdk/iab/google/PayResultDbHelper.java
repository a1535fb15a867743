/*
 * Stores each Google pay result as a row keyed by order id in its own SQLite database, so results
 * outlive a restart until the server accepts them. insertNewPayResult overwrites an existing row
 * for the same order, exists checks for one, deletePayResult removes by order id, and
 * getAllPayResults rebuilds request objects from every row.
 */
package com.belvilio.sdk.iab.google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilio.sdk.entity.request.GooglePayResultRequestData;

import java.util.ArrayList;

/**
 * Google pay results (order id, purchase JSON, signature) not yet accepted by the SDK server.
 */
public class PayResultDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "pay_result";

	/**
	 * Kept only to hand to GooglePayResultRequestData when rows are read back.
	 */
	private Context mCtx;

	public PayResultDbHelper(Context ctx) {
		super(ctx, "unlock_sdk_payresult.db", null, 1);
		mCtx = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, original_json TEXT, signature TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertNewPayResult(GooglePayResultRequestData data) {
		ContentValues values = new ContentValues();
		values.put("order_id", data.getOrder_id());
		values.put("original_json", data.getOriginal_json());
		values.put("signature", data.getPurchase_signature());
		// A repeated order id overwrites the earlier JSON and signature instead of adding a second
		// row.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deletePayResult(GooglePayResultRequestData data) {
		// Matches on the order id alone, so the JSON and signature held by data play no part in
		// which row goes.
		getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{data.getOrder_id()});
	}

	public boolean exists(String order) {
		Cursor c = getReadableDatabase().query(TABLE, null, "order_id = ?", new String[]{order}, null, null, null);
		try {
			// moveToFirst is true when at least one row matched; the finally block still closes
			// the cursor after this return.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public ArrayList<GooglePayResultRequestData> getAllPayResults() {
		ArrayList<GooglePayResultRequestData> results = new ArrayList<GooglePayResultRequestData>();
		Cursor c = getReadableDatabase().query(TABLE, new String[]{"order_id", "original_json", "signature"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// Column indexes follow the projection above: 0 order id, 1 JSON, 2 signature.
				results.add(new GooglePayResultRequestData(mCtx, c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return results;
	}
}
