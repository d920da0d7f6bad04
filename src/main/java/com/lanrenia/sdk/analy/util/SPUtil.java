/*
 * Wraps one private SharedPreferences file of string values and adds a newline-joined append and a
 * read-then-delete take. append and take are synchronized on the class, so they exclude each
 * other. Plain save, get and remove calls are not covered by that lock.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享数据类，文件名为 PREFSNAME
 */
public class SPUtil {

	// 共享数据文件名，与 Config.PREFSNAME 相同
	public static String PREFSNAME = "YXKJ_CPS_PREFS";

	/**
	 * 删除一组key
	 */
	public static void remove(Context context, String... keys) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFSNAME,
				Context.MODE_PRIVATE).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		// apply writes to disk asynchronously, but the in-memory preferences change at once, so a
		// following get already sees the change.
		editor.apply();
	}

	/**
	 * 保存数据
	 */
	public static void save(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFSNAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String get(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFSNAME,
				Context.MODE_PRIVATE);
		if (sp == null) {
			return defaultValue;
		}
		return sp.getString(key, defaultValue);
	}

	public static String get(Context context, String key) {
		return get(context, key, "");
	}

	/**
	 * 在已存的数据后追加一行，不覆盖
	 */
	public static synchronized void append(Context context, String key, String value) {
		String saved = get(context, key);
		// Example: with "a" saved, appending "b" stores "a\nb". With nothing saved, only "b" is
		// stored.
		save(context, key, saved.isEmpty() ? value : saved + "\n" + value);
	}

	/**
	 * 取出并删除，没有时返回 ""
	 */
	public static synchronized String take(Context context, String key) {
		String value = get(context, key);
		remove(context, key);
		return value;
	}
}
