/*
 * Builds request signatures and reads this app's version from PackageManager.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.iqiyi.qilin.trans.device.TransUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名与版本工具
 */
public class Util {

	/**
	 * 签名：参数按键名排序拼成 k1=v1&k2=v2...，末尾接上 key，取 MD5（小写十六进制）。
	 * 空值按 "null" 计，与请求串中发出的文字一致
	 */
	public static String getSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys by String order, so {b=2, a=1} with key "k" hashes "a=1&b=2k". A
		// null key in params makes this copy throw.
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(key);
		return TransUtils.md5(sb.toString());
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Any lookup failure is logged and becomes null, which getVersionCode turns into 0 and
	 * getVersionName into "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			return null;
		}
	}
}
