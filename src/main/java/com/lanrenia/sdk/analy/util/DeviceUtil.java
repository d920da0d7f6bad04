/*
 * Collects device facts. The identifier values are delegated to the welfare SDK's DeviceUtil. OS
 * version, maker, model and the tablet and emulator checks read Android's Build fields and
 * resource configuration directly.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;


/**
 * 设备信息。设备号几项由福利 SDK 的 DeviceUtil 计算，两边得到同一设备号
 */
public class DeviceUtil {

	public static String getDeviceId(Context context) {
		return com.lanrenia.welfareh5sdk.utils.DeviceUtil.getDeviceId(context);
	}

	public static String getMacAddress(Context context) {
		return com.lanrenia.welfareh5sdk.utils.DeviceUtil.getMacAddress(context);
	}

	public static String getAndroidId(Context context) {
		return com.lanrenia.welfareh5sdk.utils.DeviceUtil.getAndroidId(context);
	}

	public static String getAndroidUniqueID(Context context) {
		return com.lanrenia.welfareh5sdk.utils.DeviceUtil.getAndroidUniqueID(context);
	}

	public static String getSDKVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getSDKVersionCode() {
		// SDK_INT is the numeric API level, while getSDKVersionName returns the release text, so
		// the two describe the same OS in different forms.
		return Build.VERSION.SDK_INT;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 屏幕尺寸为 large 及以上视为平板
	 */
	public static boolean isTablet(Context context) {
		// Masks screenLayout down to its size bits and compares the values numerically, so large
		// and xlarge count as a tablet while small and normal do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 按 Build 属性判断是否模拟器；只看 Build，context 可为 null
	 */
	public static boolean isEmulator(Context context) {
		// Returns true as soon as any one of these string tests on Build values matches. No other
		// source is consulted.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk")
				|| Build.MANUFACTURER.contains("Genymotion");
	}
}
