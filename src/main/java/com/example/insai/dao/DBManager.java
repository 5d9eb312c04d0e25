/*
 * Stores sign-in dates in a private SQLite file through SQLiteOpenHelper, with one row per date
 * keyed on first. The database handle is opened once in the constructor and shared by every call.
 * The expected order is to construct, call addAll and queryAll as often as needed, then call
 * close.
 */
package com.example.insai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的签到日期：每行一个StringPair，first为日期（yyyy-MM-dd），second为签到标记
 */
public class DBManager {
	private static final String TABLE = "signdate";
	private SQLiteDatabase db;

	public DBManager(Context context) {
		// Opening the database runs onCreate on first use, which creates the table.
		db = new SignDateHelper(context).getWritableDatabase();
	}

	/**
	 * 保存日期，已有的日期被替换
	 */
	public void addAll(List<StringPair> pairs) {
		// The whole list goes through one transaction, so either every pair is written or, if an
		// exception is thrown, none are.
		db.beginTransaction();
		try {
			for (StringPair pair : pairs) {
				ContentValues values = new ContentValues();
				values.put("first", pair.getFirst());
				values.put("second", pair.getSecond());
				// first is the primary key, so CONFLICT_REPLACE overwrites the row of a date
				// already stored; adding a date again updates its mark instead of failing.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<StringPair> queryAll() {
		List<StringPair> pairs = new ArrayList<StringPair>();
		// Ordering by first sorts text, and with the zero-padded yyyy-MM-dd format that is also
		// chronological order.
		Cursor cursor = db.query(TABLE, new String[] { "first", "second" }, null, null, null, null, "first");
		while (cursor.moveToNext()) {
			pairs.add(new StringPair(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return pairs;
	}

	public void close() {
		db.close();
	}

	private static class SignDateHelper extends SQLiteOpenHelper {

		SignDateHelper(Context context) {
			super(context, "signdate.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (first TEXT PRIMARY KEY, second TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
