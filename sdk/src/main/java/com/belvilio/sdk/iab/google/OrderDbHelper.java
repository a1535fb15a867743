/*
 * Keeps a one-column SQLite table of order ids in its own database file at schema version 1. An
 * insert replaces a duplicate id, so each order appears at most once. Rows are deleted one by one
 * or all together, and getAllOrders copies every id into a list before closing the cursor.
 */
package com.belvilio.sdk.iab.google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SDK order ids whose Google purchase screen was opened and has not answered yet.
 */
public class OrderDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "iab_order";

	public OrderDbHelper(Context ctx) {
		super(ctx, "unlock_sdk_order.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY)");
	}

	/**
	 * The constructor always asks for version 1, so this runs only if that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertOrder(String order) {
		ContentValues values = new ContentValues();
		values.put("order_id", order);
		// CONFLICT_REPLACE turns a second insert of the same id into a replace instead of a
		// primary-key error.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteOrder(String order) {
		getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{order});
	}

	public ArrayList<String> getAllOrders() {
		ArrayList<String> orders = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE, new String[]{"order_id"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				orders.add(c.getString(0));
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			c.close();
		}
		return orders;
	}

	public void deleteAllOrders() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
