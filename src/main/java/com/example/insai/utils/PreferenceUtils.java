/*
 * Reads and writes key-value settings in the single private preferences file "first_open"; every
 * getter and putValue go through getPrefs, so all keys share that file.
 */
package com.example.insai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class PreferenceUtils {

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences("first_open", Context.MODE_PRIVATE);
	}

	/**
	 * The getters ending in 2 return fixed defaults when the key is missing: 0, 0, null or false.
	 */
	public static int getInt2(Context ctx, String key) {
		return getPrefs(ctx).getInt(key, 0);
	}

	public static int getIntWithDefault(Context ctx, String key, int defaultVal) {
		return getPrefs(ctx).getInt(key, defaultVal);
	}

	public static long getLong2(Context ctx, String key) {
		return getPrefs(ctx).getLong(key, 0);
	}

	public static long getLongWithDefault(Context ctx, String key, long defaultVal) {
		return getPrefs(ctx).getLong(key, defaultVal);
	}

	public static String getString2(Context ctx, String key) {
		return getPrefs(ctx).getString(key, null);
	}

	public static boolean getBoolean2(Context ctx, String key) {
		return getPrefs(ctx).getBoolean(key, false);
	}

	public static boolean getBooleanWithDefault(Context ctx, String key, boolean defaultVal) {
		return getPrefs(ctx).getBoolean(key, defaultVal);
	}

	// 取值赋值的方法可以拓展更多类型
	public static void putValue(Context ctx, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		// Only String, Integer, Boolean and Long are stored; any other type or null is skipped,
		// yet commit still runs and changes nothing.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}
		// commit writes synchronously; its success flag is not passed back to the caller.
		editor.commit();
	}
}
