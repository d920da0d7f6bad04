/*
 * Wraps one SharedPreferences file, named by mPrefsName and opened in MODE_PRIVATE, with typed
 * save, get and remove helpers that each reopen it from the given Context. Writes go through
 * Editor.apply(), which updates the in-memory values at once and writes to disk in the background.
 * Key gathers key strings for these calls. A value must be read with the same type it was saved
 * with, because the typed SharedPreferences getters throw ClassCastException on a mismatch.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 共享数据类
 */
public class SPUtil {
    public static final String TAG = "SPUtil";

    //共享数据文件名
	public static String mPrefsName = "7477WelfareH5SDK";

	/**
	 * Key strings collected in one place so that writers and readers can use the same constant.
	 */
	public interface Key {

		public static final String LOGIN_CONTENT = "login_content";
		public static final String DEBUG_LOG = "debug_log";
		public static final String SERVER_ID = "server_id";
		public static final String ROLE_ID = "role_id";
		//上一次登陆账号
		public static final String RECENT_ACCOUNT = "recent_account";
		public static final String SPKEY_GDTUSERACTIONSETID = "GDTUserActionSetID";
		public static final String SPKEY_GDTAPPKEY = "GDTAppKey";
		public static final String SPKEY_APP_ID = "7477_appid";
		public static final String SPKEY_PLATFORM = "7477_platform";
		public static final String SPKEY_APP_KEY = "7477_appkey";
		public static final String SPKEY_TG_KEY = "7477_tgkey";
		public static final String SPKEY_TT_APPID = "7477_TTAppId";
		public static final String SPKEY_TT_APPNAME = "7477_TTAppName";
		public static final String SPKEY_KS_APPID = "7477_KSAppId";
		public static final String SPKEY_KS_APPNAME = "7477_KSAppName";
		public static final String SPKEY_QL_ID = "7477_QLAppId";

		public static final String USER_NAME = "USER_NAME";
		public static final String UID = "UID";
		public static final String PHONE = "PHONE";
		public static final String AUTO_LOGIN = "AUTO_LOGIN";
		public static final String DEVICE_OAID = "DEVICE_OAID";
		public static final String ON_LINE_TIME = "ON_LINE_TIME";
		public static final String TOKEN = "TOKEN";
	}

	/**
	 * 删除一组key
	 */
	public static void remove(Context context, String... keys) {
		// All removals go into one editor and are applied together; keys that are not present are
		// simply ignored.
		SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE).edit();
		for (String key : keys) {
			editor.remove(key);
		}
        editor.apply();
	}

	/**
	 * 保存一组数据key value
	 */
	public static void save(Context context, Bundle bundle) {
		SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE).edit();
		// bundle.getString returns null for a key whose value is not a String, and putString with
		// null removes that key instead of storing anything.
		for (String key : bundle.keySet()) {
			editor.putString(key, bundle.getString(key));
		}
        editor.apply();
	}

	/**
	 * 保存数据
	 */
	public static void save(Context context, String key,
			String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE).edit();
		// Replaces any earlier value under the key, whatever its type; a null value removes the
		// key.
		editor.putString(key, value);
        editor.apply();
	}
    /**
     * These overloads are picked by the static type of value: save(ctx, k, 5) stores an int and
     * save(ctx, k, 5L) a long, which must then be read with get(ctx, k, 0L).
     */
    public static void save(Context context, String key,
                            long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void save(Context context, String key,
                            float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void save(Context context, String key,
                            boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void save(Context context, String key,
                            int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
	/**
	 * The getter overload is picked by the default's type: get(ctx, "x", 0) calls getInt, so a key
	 * saved as a long throws ClassCastException here.
	 */
	public static int get(Context context, String key,
			int dafault){
        SharedPreferences sp = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return dafault;
        }
        return sp.getInt(key, dafault);
    }

	public static float get(Context context, String key,
			float dafault){
        SharedPreferences sp = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return dafault;
        }
        return sp.getFloat(key, dafault);
    }

	public static long get(Context context, String key,
			long dafault){
        SharedPreferences sp = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return dafault;
        }
        return sp.getLong(key, dafault);
    }
	
    /**
     * A null default is returned as null when the key is absent.
     */
    public static String get(Context context, String key,
			String dafault) {
		SharedPreferences sp = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		if (sp == null) {
			return dafault;
		}
		return sp.getString(key, dafault);
	}

	public static boolean get(Context context, String key,
			boolean dafault){
        SharedPreferences sp = context.getSharedPreferences(mPrefsName,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return dafault;
        }
        return sp.getBoolean(key, dafault);
    }

	/**
	 * Returns an empty string when the key is absent; since a null value removes the key, a
	 * present key yields its stored String.
	 */
	public static String get(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(mPrefsName,
				Context.MODE_PRIVATE);
		if (sp == null) {
			return "";
		}
		return sp.getString(key, "");
	}

}
