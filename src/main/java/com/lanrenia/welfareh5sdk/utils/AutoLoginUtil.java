/*
 * Keeps remembered login accounts as one JSON object under a single preferences key, mapping each
 * account name to its Base64-encoded password. saveAccountInfo reads the whole map, updates it and
 * writes it back, while the getters parse it again on each call. The history list is the map's key
 * order reversed, so its first entry counts as the last login.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoLoginUtil {
	//自动登录标记
	private static String AUTO_LOGIN = "AUTO_LOGIN";
	/**
	 * 获取最后一个用户名
	 */
	public static String getLastLoginUserName(Context mContext) {
		// Parses the stored JSON twice; with nothing stored the result is "".
		if(getHistoryList(mContext).size()>0) {
			return getHistoryList(mContext).get(0);
		}else {
			return "";
		}
	}

	/**
	 * 根据用户名获取对应的密码
	 */
	public static String getLastLoginPwd(Context mContext, String actName) {
		// An empty name or an unknown account gives "" instead of null.
		if (TextUtils.isEmpty(actName) || !getLoginMap(mContext).containsKey(actName)) {
			return "";
		}else {
			// Decodes with NO_WRAP to match saving; both the byte conversion here and getBytes on
			// save use the platform default charset.
			return  new String(Base64.decode(getLoginMap(mContext).get(actName), Base64.NO_WRAP));
 		}
	}

	/**
	 * 获取账号列表
	 */
	public static List<String> getHistoryList(Context mContext) {
		List<String> list = new ArrayList(getLoginMap(mContext).keySet());
		// Reversing puts the most recently saved account first, which relies on the parsed map
		// keeping the key order of the JSON.
		Collections.reverse(list);
		return list;
	}

	public static void saveAccountInfo(Context mContext, String actName,String pwd) {
		Gson gson = new Gson();

		String json= SPUtil.get(mContext,AUTO_LOGIN);

		Map<String, String> map = null;
		if (TextUtils.isEmpty(json)) {
			map = new HashMap<>();
		} else {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			map = gson.fromJson(json, type);
		}

		// Removing before putting moves an existing account to the end of an insertion-ordered
		// map, so an account saved again becomes the newest.
		map.remove(actName);
		map.put(actName,Base64.encodeToString(pwd.getBytes(),Base64.NO_WRAP));

		json=gson.toJson(map);
		SPUtil.save(mContext,AUTO_LOGIN,json);
	}


	private static Map<String,String> getLoginMap(Context mContext) {
		Gson gson = new Gson();
		String json= SPUtil.get(mContext,AUTO_LOGIN);
		Map<String,String> map = null;
		if (TextUtils.isEmpty(json)) {
			map = new HashMap<>();
		} else {
			Type type = new TypeToken<Map<String,String>>() {
			}.getType();
		 	map = gson.fromJson(json, type);
		}
		return map;
	}
}
