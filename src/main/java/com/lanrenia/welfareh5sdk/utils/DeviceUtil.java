/*
 * Gathers device and network facts: model, screen size, telephony identifiers, MAC addresses,
 * Android ID, user agent, installed packages and local IPv4 address. Several getters catch the
 * exception thrown when a permission is missing and return "", so callers can chain them as
 * fallbacks. get7477DeviceId tries the IMEI, then the device id, then getAndroidUniqueID. That
 * last one hashes a concatenation of identifiers with MD5 once and caches the hex result in
 * preferences, so later calls return the same value. getIpAddress returns null, not "", when
 * nothing matches.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {
	public static final String TAG = "DeviceUtil";
	/**
	 * 获取手机型号
	 */
	public static String getBuildModel() {
		String model = Build.MODEL;
		// Spaces are removed, so a model "Model X 1" becomes "ModelX1".
		model = model.replace(" ", "");
		return model;
	}

	public static String getResolution(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Formatted as width*height in pixels, for example "1080*2340".
		return dm.widthPixels + "*" + dm.heightPixels;
	}


	public static String getDeviceId(Context mContext) {

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Without phone-state permission this throws; any exception is logged and turned into
			// "".
			String deviceid = tm.getDeviceId();
			if(TextUtils.isEmpty(deviceid)){
				return "";
			}
			return deviceid;
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 设备厂商
	 * @return
     */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * 获取手机号（可能为空）
	 */
	public static String getPhoneNumber(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Only SecurityException is caught here and in the IMSI and SIM serial getters; any
			// other exception reaches the caller.
			String tel = tm.getLine1Number();
			if(TextUtils.isEmpty(tel)){
				return "";
			}
			return tel;
		}catch (SecurityException e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 获取IMSI
	 */
	public static String getImsi(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imsi = tm.getSubscriberId();
			if(TextUtils.isEmpty(imsi)){
				return "";
			}
			return imsi;
		}catch (SecurityException e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	public static String getSimSerialNumber(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String simSerial = tm.getSimSerialNumber();
			if(TextUtils.isEmpty(simSerial)){
				return "";
			}
			return simSerial;
		}catch (SecurityException e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 获取WiFi MAC地址，出错时返回空串
	 * @param mContext
	 * @return
	 */
	@SuppressLint("HardwareIds")
	public static String getMacAddress(Context mContext) {

		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		try {
			// The platform's value is returned unchanged, so only a thrown exception maps to "".
			return wm.getConnectionInfo().getMacAddress();
		}catch (Exception e){
			LogUtils.e(e.getMessage());}
		return "";
	}

	/**
	 * 获取蓝牙MAC地址
	 * @return
     */
	@SuppressLint("HardwareIds")
	public static String getBTAddress() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			// getDefaultAdapter gives null on a device without Bluetooth; the NullPointerException
			// catch turns that into "".
			return mBluetoothAdapter.getAddress();
		}catch (NullPointerException e){
			LogUtils.e(e.getMessage());
		}catch (SecurityException e){
			e.printStackTrace();
		}
		return "";
	}



	/**
	 * 获取ANDROID_ID，取不到时依次使用设备号和伪IMEI
	 *
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Falls back to the device id, then to the build-derived pseudo IMEI, which is never empty
		// since it always starts with "35".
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

	public static String getAndroidIdNotEncrypt(Context context) {
		// Reads the ANDROID_ID key through Settings.System rather than Settings.Secure; the
		// fallback chain is the same as in getAndroidId.
		String ANDROID_ID = Settings.System.getString(context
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
	 * 返回唯一ID
	 */
	public static String getUUID(Context mContext) {
		String imei = getDeviceId(mContext);
		String sim = getSimSerialNumber(mContext);
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The high 64 bits are the Android ID's hash; the low 64 are the IMEI hash shifted up 32
		// bits, ORed with the SIM hash. A negative SIM hash is sign-extended, so its upper 32 bits
		// are all ones. androidId must be non-null here, since there is no fallback.
		UUID uuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | sim.hashCode());
		return uuid.toString();
	}

	/**
	 * 获取伪随机设备号
	 * 通过Build静态类中大量的信息来构造该硬件设备号
	 */
	public static String getPseudoIMEI() {
		// "35" followed by 13 digits, each a Build field's length mod 10, gives 15 characters; a
		// field of length 12 adds 2. Devices with the same build values get the same string.
		String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		return devIDShort;
	}


	@SuppressLint("DefaultLocale")
	public static String getAndroidUniqueID(Context context) {
		String mUniqueID = new String();
		// The hash is computed only when nothing is cached under UNIQUEID; after that the stored
		// value is returned, even if the device's identifiers change.
		if(TextUtils.isEmpty(com.lanrenia.sdk.analy.util.SPUtil.get(context,"UNIQUEID",""))){
			StringBuffer _sb = new StringBuffer();
			// The order of the concatenation decides the hash; changing it changes the result only
			// on devices that have no cached value yet.
			_sb.append(getDeviceId(context));
			_sb.append(getPseudoIMEI());
			_sb.append(getAndroidId(context));
			_sb.append(getMacAddress(context));
			_sb.append(getBTAddress());
			_sb.append(getOAID(context));
			String mLongID = _sb.toString();
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			byte md5Data[] = null;
			// MD5 is a required MessageDigest algorithm in Java, so digest is set before use.
			digest.update(mLongID.getBytes(), 0, mLongID.length());
			md5Data = digest.digest();
			for (int i = 0; i < md5Data.length; i++) {
				// Masking turns each signed byte into 0..255, and values up to 0xF get a leading
				// zero; 0x0A becomes "0a", so 16 bytes give 32 hex characters before upper-casing.
				int b = (0xFF & md5Data[i]);
				if (b <= 0xF)
					mUniqueID += "0";
				mUniqueID += Integer.toHexString(b);
			}
			mUniqueID = mUniqueID.toUpperCase();
			com.lanrenia.sdk.analy.util.SPUtil.save(context,"UNIQUEID",mUniqueID);
		}else {
			mUniqueID = com.lanrenia.sdk.analy.util.SPUtil.get(context,"UNIQUEID","");
		}
		return mUniqueID;
	}

	public static String getOAID(Context context) {
		// No OAID is fetched here; it returns what other code stored under DEVICE_OAID, or "" if
		// nothing is stored.
		return com.lanrenia.sdk.analy.util.SPUtil.get(context, "DEVICE_OAID", "");
	}


	/**
	 * 获取UA
	 * @param context
	 * @return
	 */
	public static String getUserAgent(Context context){
		// A short-lived WebView is built only to read its default user agent and is destroyed
		// right after; WebView calls belong on the main thread.
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		webview.destroy();
		return ua;
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 * @param context
	 * @param packageName：应用包名
	 * @return
     */
	public static boolean isAppAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flag 0 asks for basic package info only; where package-visibility filtering applies,
		// apps hidden from this one do not show up.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String pn = packageInfos.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 获取IMEI
	 * @param context
	 * @return
     */
	public static String getMachineImei(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceid;
			// SDK_INT above 25 means API 26 or later, where getImei exists; older releases use
			// getDeviceId.
			if (Build.VERSION.SDK_INT > 25) {
				deviceid = manager.getImei();
			} else {
				deviceid = manager.getDeviceId();
			}
			if(TextUtils.isEmpty(deviceid)){
				return "";
			}
			return deviceid;
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 获取IMEI(双卡第二卡)
	 * @param context
	 * @return
     */
	public static String getMachineImei2(Context context) {
		try {
			String deviceid = "";
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Slot index 1 is the second SIM; below API 23 no per-slot call is made and "" is
			// returned.
			if (Build.VERSION.SDK_INT > 25) {
				deviceid = manager.getImei(1);
			} else {
				if (Build.VERSION.SDK_INT >= 23) {
					deviceid =  manager.getDeviceId(1);
				}
			}
			if(TextUtils.isEmpty(deviceid)){
				return "";
			}
			return deviceid;
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
		return "";
	}


	/**
	 * 获取设备号
	 * @param context
	 * @return
     */
	public static String get7477DeviceId(Context context){
		// Each step runs only if the previous one gave an empty string; the last step returns the
		// cached MD5 hex.
		String deviceId = getMachineImei(context);
		if (TextUtils.isEmpty(deviceId)){
			deviceId = getDeviceId(context);
		}
		if(TextUtils.isEmpty(deviceId)){
			deviceId = getAndroidUniqueID(context);
		}
		return deviceId;
	}

	/**
	 * 获取伪设备号
	 * @param context context
	 * @return imei
	 */
	public static String getPseudoIMEI(Context context) {
		String imei = getMachineImei(context);
		// Only identifiers longer than 4 characters count. The chain is IMEI, then IMSI, then
		// device id, then the build-derived string.
		if(imei != null && !TextUtils.isEmpty(imei) && imei.length() > 4){
			return imei;
		}

		String imsiOrDeviceId = "";
		imsiOrDeviceId = getImsi(context);
		if(TextUtils.isEmpty(imsiOrDeviceId)){
			imsiOrDeviceId = DeviceUtil.getDeviceId(context);
		}
		if(imsiOrDeviceId != null && !TextUtils.isEmpty(imsiOrDeviceId) && imsiOrDeviceId.length() > 4){
			return imsiOrDeviceId;
		}

		String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		return devIDShort;
	}

	/**
	 * 获取安卓版本号
	 * @return androidVersion
     */
	public static  String getAndroidOSVersion() {
		// A release of "10" gives "android10".
		return "android" + Build.VERSION.RELEASE;
	}

	/**
	 * 获取ip
	 * @param type type
	 * @return ip
     */
	public static String getIpAddress(String type) {
		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				if(ni.getName().equals(type)){
					Enumeration<InetAddress> ias = ni.getInetAddresses();
					while (ias.hasMoreElements()) {
						ia = ias.nextElement();
						if (ia instanceof Inet6Address) {
							continue;
						}
						String ip = ia.getHostAddress();
						if (!"127.0.0.1".equals(ip)) {
							hostIp = ia.getHostAddress();
							// The break only leaves the address loop; the outer loop keeps going,
							// but other interfaces carry different names and do not match.
							break;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return hostIp;

	}
}
