/*
 * Collects device and network attributes and keeps the SDK's shared id. The attributes are a
 * numeric network-type code, the Android ID, the IMEI, the MAC address, the storage-write
 * permission and the URL-encoded model name. Most getters fill a static field on the first read
 * that gets through and return that cached value afterwards, so the state is shared process-wide.
 * Only the id is held in an AtomicReference; the other caches use plain static fields with no
 * locking. updateQilinId checks an incoming id with TransUtils.isValidUuid and either stores and
 * persists it or schedules an IdRefreshTask.
 */
package com.iqiyi.qilin.trans.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.task.TaskScheduler;
import com.iqiyi.qilin.trans.log.FileLogger;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: 设备硬件信息统一管理类
 * 主要包括获取 Mac 地址、IMEI、QiLinID 等
 */

public class DeviceInfo {

    /**
     * Cached IMEI; it stays "" until a read with READ_PHONE_STATE granted returns a value, so
     * getImei keeps retrying while it is empty.
     */
    private static String imei = "";
    /**
     * Holds no value until setQilinId runs, so getQilinId returns null before then.
     */
    private static AtomicReference<String> qilinId = new AtomicReference<>();
    private static String androidId = "";
    /**
     * Set after the first read that completes, so a null or empty Android ID is not fetched again.
     */
    private static boolean androidIdFetched = false;
    private static String macAddress = "";
    /**
     * Marks a finished MAC lookup even when the result is empty, which stops later lookups.
     */
    private static boolean macFetched = false;
    private static boolean writePermissionGranted = false;
    /**
     * Once true, hasWritePermission stops re-checking, so its result stays fixed for the rest of
     * the process.
     */
    private static boolean writePermissionChecked = false;

    public static void init() {

    }

    public static String getNetworkType(Context context) {
        // "0" is also what comes back for any active network that is neither Wi-Fi nor mobile, for
        // example Ethernet.
        String network_type = "0";
        try {
            ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity_manager == null) {
                return "0";
            }

            NetworkInfo active_network_info = connectivity_manager.getActiveNetworkInfo();
            if (active_network_info == null) {
                return "0";
            }

            int type = active_network_info.getType();
            if (android.net.ConnectivityManager.TYPE_WIFI == type) {

                network_type = "1";

            } else if (type == ConnectivityManager.TYPE_MOBILE) {

                TelephonyManager telephony_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony_manager != null) {
                    // Maps the mobile radio technology to a string code; for example
                    // NETWORK_TYPE_LTE gives "14", and any value not listed gives "-1".
                    switch (telephony_manager.getNetworkType()) {

                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            network_type = "2";
                            break;

                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            network_type = "8";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            network_type = "3";
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            network_type = "5";
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            network_type = "7";
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            network_type = "6";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            network_type = "4";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            network_type = "15";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            network_type = "9";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            network_type = "10";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            network_type = "13";
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            network_type = "12";
                            break;

                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            network_type = "16";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            network_type = "14";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            network_type = "11";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            network_type = "17";
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            network_type = "18";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            network_type = "19";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            network_type = "20";
                            break;
                        default:
                            network_type = "-1";
                            break;
                    }
                } else {
                    // Reached only when the telephony service is null inside the mobile branch,
                    // where getType() already equals TYPE_MOBILE, so these comparisons to
                    // TYPE_BLUETOOTH and TYPE_VPN do not change the result.
                    if (active_network_info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {

                        network_type = "25";
                    } else if (active_network_info.getType() == ConnectivityManager.TYPE_VPN) {

                        network_type = "26";
                    }
                }
            }
            // Any exception skips this and lands in the catch, which returns whatever code was
            // assigned before the failure.
            FileLogger.debug("get network type success");

        } catch (Exception e) {

            FileLogger.errorWithCause("get APN Type error. ", e);

        }
        return network_type;
    }

    public static String getAndroidId(Context context) {

        try {
            // The value is read only while the cache is empty and the flag is unset. If the system
            // returns null, the cache stays null because the empty-string check no longer matches.
            if ("".equals(androidId) && !androidIdFetched) {

                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // If the read throws, execution never reaches this line, so the next call tries
                // again.
                androidIdFetched = true;
                FileLogger.debug("get android id success");
            }
        } catch (Exception e) {
            FileLogger.errorWithCause("get android id error", e);

        }

        return androidId;

    }

    public static String getImei(Context context) {
        try {
            // Without READ_PHONE_STATE nothing is queried and the cached value, normally "", is
            // returned.
            if ("".equals(imei) && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager telephony_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony_manager == null) {
                    return imei;
                } else {
                    // A null result ends the retries, because "".equals(null) is false on later
                    // calls.
                    imei = telephony_manager.getDeviceId();
                }
                FileLogger.debug("get imei success");
            }
        } catch (Exception e) {
            // Exceptions from the permission check or from the telephony call are logged and
            // swallowed, and the cached value is returned.
            FileLogger.error("get imei failed");
        }
        return imei;
    }

    public static String getMacAddress(Context context) {
        try {
            if ("".equals(macAddress) && !macFetched) {

                // From API 23 (M) the address is read from the wlan0 network interface instead of
                // WifiManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    macAddress = getWlanMacAddress();

                } else {

                    try {
                        // loadClass throws ClassNotFoundException instead of returning null, so a
                        // missing class ends up in the catch below and sets "".
                        if (ClassLoader.getSystemClassLoader().loadClass("android.net.wifi.WifiInfo") == null) {
                            FileLogger.error("cat not get wifi info class.");
                            macAddress = "";

                        } else {

                            WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            if (wifi_manager != null) {

                                WifiInfo wifi_info = wifi_manager.getConnectionInfo();
                                if (wifi_info != null) {

                                    macAddress = wifi_info.getMacAddress();
                                } else {

                                    macAddress = "";
                                }
                            } else {

                                macAddress = "";
                            }
                        }
                    } catch (Exception e) {
                        FileLogger.errorWithCause("get mac address error", e);
                        macAddress = "";
                    }
                }
                FileLogger.debug("get mac address success");
                // If getWlanMacAddress throws SocketException, the outer catch is reached before
                // this line, so the flag stays false and the next call retries.
                macFetched = true;
            }
        } catch (Exception e) {

            FileLogger.errorWithCause("get mac error: " + Build.VERSION.SDK_INT, e);
        }

        return macAddress;
    }

    public static boolean hasWritePermission(Context context) {
        try {
            // The permission is checked at most once: after the first call, writePermissionChecked
            // short-circuits later checks even if the permission is granted later.
            if (!writePermissionGranted && !writePermissionChecked && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                writePermissionGranted = true;

            }
            writePermissionChecked = true;

        } catch (Exception e) {

            FileLogger.error("get write permission failed");

        }
        return writePermissionGranted;
    }

    /**
     * get qilin id
     *
     * @return qilin id
     */
    public static String getQilinId() {
        return qilinId.get();
    }

    public static String getDeviceModel() {
        try {
            // Spaces become '+' and other reserved characters become %XX; for example "Model X 1"
            // gives "Model+X+1".
            return URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            FileLogger.error("get machine model error");
        }

        return "";
    }


    /**
     * Stores the id in memory and also persists it through ConfigStore's setOaid.
     */
    public static void setQilinId(String id) {
        qilinId.set(id);
        ConfigStore.getInstance().setOaid(id);
    }

    public static void updateQilinId(String id, Context context) {
        // Null, empty and the all-zero UUID string fail this check, so for them a background
        // refresh task runs instead of storing.
        if (TransUtils.isValidUuid(id)) {
            DeviceInfo.setQilinId(id);
        } else {
            TaskScheduler.TaskRunner.execute(new IdRefreshTask());
        }
    }

    /**
     * Returns the first interface named "wlan0" formatted as uppercase hex pairs separated by
     * colons, or "" if there is none or it has no hardware address.
     */
    private static String getWlanMacAddress() throws SocketException {
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            String ifName = networkInterface.getName();
            if (ifName == null) {
                continue;
            }
            if (ifName.equals("wlan0")) {
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    return "";
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (byte macByte : macBytes) {
                    // %02X on a Byte formats it unsigned, so (byte) 0xF0 gives "F0". Bytes {0x0A,
                    // 0x1B} build "0A:1B:" before the trailing colon is removed.
                    stringBuilder.append(String.format("%02X:", macByte));
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                return stringBuilder.toString();
            }
        }
        return "";
    }


}
