/*
 * Finds the install channel by scanning the installed APK's zip entries for a marker file name.
 * The result is cached in a static field, so the archive is read only while nothing is cached.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具：读取安装包中写入的渠道
 */
public class ChannelUtil {

	// 渠道文件 META-INF/channel_<渠道> 的前缀
	private static final String CHANNEL_PREFIX = "META-INF/channel_";

	/**
	 * null means the APK has not been read yet. "" means it was read and no channel was found;
	 * that still counts as cached, so later calls skip the scan.
	 */
	private static String mChannel;

	/**
	 * 返回安装包 META-INF/channel_<渠道> 中的渠道，取不到时返回 defaultChannel
	 */
	public static String getChannel(Context context, String defaultChannel) {
		if (mChannel == null) {
			mChannel = readChannel(context.getApplicationInfo().sourceDir);
		}
		return TextUtils.isEmpty(mChannel) ? defaultChannel : mChannel;
	}

	private static String readChannel(String apk) {
		try (ZipFile zip = new ZipFile(apk)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_PREFIX)) {
					// Uses the first matching entry: META-INF/channel_abc gives "abc". An entry
					// that is just the prefix gives "", which falls back to the default.
					return name.substring(CHANNEL_PREFIX.length());
				}
			}
		} catch (Exception e) {
			LogUtils.e("read channel: " + e.getMessage());
		}
		return "";
	}
}
