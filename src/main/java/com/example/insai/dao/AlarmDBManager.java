/*
 * Maps AlarmInfo objects to and from rows of the alarm table that AlarmDBHelper defines. Each
 * public method opens the database through the helper, runs one query, insert, update or delete,
 * and closes it before returning; the shared database field only holds the handle for the call in
 * progress.
 */
package com.example.insai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.insai.bean.AlarmInfo;
import com.example.insai.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDBManager {
	private AlarmDBHelper dbHelper;
	private SQLiteDatabase database;

	public AlarmDBManager(Context context) {
		dbHelper = new AlarmDBHelper(context);
	}

	/**
	 * Reads one row at the cursor's position. The days text must split on commas into at least
	 * seven entries, one per day index 0 to 6; any entry other than the exact text false counts as
	 * a repeat day, and enable counts as on when its stored integer is nonzero.
	 */
	private AlarmInfo cursorToAlarm(Cursor cursor) {
		AlarmInfo info = new AlarmInfo();

		info.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		info.setName(cursor.getString(cursor.getColumnIndex("name")));
		info.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
		info.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
		info.setEnable(cursor.getInt(cursor.getColumnIndex("enable")) != 0);
		info.setTone(cursor.getString(cursor.getColumnIndex("tone")));

		String fullDays = cursor.getString(cursor.getColumnIndex("days"));
		String[] days = fullDays.split(",");

		for (int i = 0; i < 7; i++) {
			info.setRepeating_day(i, !days[i].equals("false"));
		}
		return info;
	}

	/**
	 * Leaves _id out so an insert gets a new key from AUTOINCREMENT and an update keeps the
	 * matched row's key; days takes the text from AlarmUtils that cursorToAlarm later splits on
	 * commas.
	 */
	private ContentValues toContentValues(AlarmInfo info) {
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		values.put("hour", info.getHour());
		values.put("minute", info.getMinute());
		values.put("enable", info.isEnable());
		values.put("tone", info.getTone());

		values.put("days", AlarmUtils.getRepeatDaysString(info));

		return values;
	}

	public AlarmInfo getAlarm(long rowId) {
		AlarmInfo alarm = null;
		database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("alarm", null, "_id=?",
				new String[] { rowId + "" }, null, null, null);
		// With no row for rowId the method returns null.
		if (cursor.moveToNext()) {
			alarm = cursorToAlarm(cursor);
		}
		cursor.close();
		database.close();
		return alarm;
	}

	public List<AlarmInfo> getAllAlarms() {
		List<AlarmInfo> alarms = null;
		AlarmInfo tmpAlarm;

		alarms = new ArrayList<AlarmInfo>();
		database = dbHelper.getReadableDatabase();

		Cursor cursor = database.query("alarm", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			tmpAlarm = cursorToAlarm(cursor);
			alarms.add(tmpAlarm);
		}
		cursor.close();
		database.close();
		// An empty table gives null, not an empty list, so callers must check for null.
		if (!alarms.isEmpty()) {
			return alarms;
		}
		return null;
	}

	public long insertAlarm(AlarmInfo alarm) {
		long insertId;
		ContentValues values;

		database = dbHelper.getWritableDatabase();
		values = toContentValues(alarm);

		insertId = database.insert("alarm", null, values);

		database.close();

		return insertId;
	}

	public int updateAlarm(AlarmInfo alarm) {
		int affect;
		ContentValues values;

		database = dbHelper.getWritableDatabase();
		values = toContentValues(alarm);

		affect = database.update("alarm", values, "_id=?", new String[] { String.valueOf(alarm
				.getId()) });
		database.close();

		return affect;
	}

	public int deleteAlarm(long rowId) {
		int affect;

		database = dbHelper.getWritableDatabase();

		affect = database.delete("alarm", "_id=?", new String[] { String.valueOf(rowId) });
		database.close();
		return affect;

	}
}
