package com.lanrenia.sdk.analy.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备信息。getAndroidUniqueID 与福利 SDK 的 DeviceUtil 共用 SPUtil 中的 "UNIQUEID"，两边得到同一设备号
 */
public class DeviceUtil {

	public static String getDeviceId(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String deviceid = tm.getDeviceId();
			if (TextUtils.isEmpty(deviceid)) {
				return "";
			}
			return deviceid;
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 获取WiFi MAC地址，出错时返回空串
	 */
	@SuppressLint("HardwareIds")
	public static String getMacAddress(Context mContext) {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		try {
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	@SuppressLint("HardwareIds")
	private static String getBTAddress() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			return mBluetoothAdapter.getAddress();
		} catch (NullPointerException e) {
			LogUtils.e(e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取ANDROID_ID，取不到时依次使用设备号和伪IMEI
	 */
	public static String getAndroidId(Context context) {
		String ANDROID_ID = Settings.Secure.getString(context
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(ANDROID_ID)) {
			ANDROID_ID = getDeviceId(context);
		}
		if (TextUtils.isEmpty(ANDROID_ID)) {
			ANDROID_ID = getPseudoIMEI();
		}
		return ANDROID_ID;
	}

	/**
	 * 获取伪随机设备号
	 * 通过Build静态类中大量的信息来构造该硬件设备号
	 */
	private static String getPseudoIMEI() {
		String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		return devIDShort;
	}

	/**
	 * 设备唯一号：各设备标识拼接后的MD5（大写），首次算出后存于 "UNIQUEID"
	 */
	@SuppressLint("DefaultLocale")
	public static String getAndroidUniqueID(Context context) {
		String mUniqueID = new String();
		if (TextUtils.isEmpty(SPUtil.get(context, "UNIQUEID", ""))) {
			StringBuffer _sb = new StringBuffer();
			_sb.append(getDeviceId(context));
			_sb.append(getPseudoIMEI());
			_sb.append(getAndroidId(context));
			_sb.append(getMacAddress(context));
			_sb.append(getBTAddress());
			_sb.append(SPUtil.get(context, "DEVICE_OAID", ""));
			String mLongID = _sb.toString();
			MessageDigest m = null;
			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			byte p_md5Data[] = null;
			m.update(mLongID.getBytes(), 0, mLongID.length());
			p_md5Data = m.digest();
			for (int i = 0; i < p_md5Data.length; i++) {
				int b = (0xFF & p_md5Data[i]);
				if (b <= 0xF)
					mUniqueID += "0";
				mUniqueID += Integer.toHexString(b);
			}
			mUniqueID = mUniqueID.toUpperCase();
			SPUtil.save(context, "UNIQUEID", mUniqueID);
		} else {
			mUniqueID = SPUtil.get(context, "UNIQUEID", "");
		}
		return mUniqueID;
	}

	public static String getSDKVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getSDKVersionCode() {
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
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 按 Build 属性判断是否模拟器；只看 Build，context 可为 null
	 */
	public static boolean isEmulator(Context context) {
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
