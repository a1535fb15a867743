/*
 * Keeps one SQLite database of accounts with one row per user name. Callers check isExist and then
 * choose insert or update; getTime reads the stored time text back. One instance on the
 * application context serves all callers, and SQLiteOpenHelper opens the database on the first
 * query, creating the table through onCreate.
 */
package com.belvilio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Accounts read back from the SD card: user name, password and the time it was saved.
 */
public class DataHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "unlock_sdk_account.db";
	private static final String TABLE = "account";

	private static DataHelper instance;

	public static synchronized DataHelper getInstance(Context ctx) {
		if (instance == null) {
			// The application context is kept, not the caller's, since the instance lives as long
			// as the process.
			instance = new DataHelper(ctx.getApplicationContext());
		}
		return instance;
	}

	private DataHelper(Context ctx) {
		// Version 1 with an empty onUpgrade, so raising the version would keep the old table
		// unchanged.
		super(ctx, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so a second insert of the same name fails and insert
		// returns -1.
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isExist(String username) {
		Cursor c = getReadableDatabase().query(TABLE, null, "username = ?", new String[]{username}, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * The saved time in milliseconds as text, "0" for an unknown user.
	 */
	public String getTime(String username) {
		Cursor c = getReadableDatabase().query(TABLE, new String[]{"time"}, "username = ?", new String[]{username}, null, null, null);
		try {
			// The time is returned as stored text, without checking that it is a number.
			return c.moveToFirst() ? c.getString(0) : "0";
		} finally {
			c.close();
		}
	}

	public long insert(String username, String password, String time) {
		// Returns the new row id, or -1 when the row could not be inserted, for example a
		// duplicate user name.
		return getWritableDatabase().insert(TABLE, null, values(username, password, time));
	}

	public int update(String username, String password, String time) {
		// Returns the number of rows changed; an unknown user gives 0 and adds no row.
		return getWritableDatabase().update(TABLE, values(username, password, time), "username = ?", new String[]{username});
	}

	private ContentValues values(String username, String password, String time) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("time", time);
		return values;
	}
}
