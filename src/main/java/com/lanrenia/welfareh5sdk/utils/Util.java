/*
 * Static helpers for network type, pixel sizes, orientation, click throttling, installed apps and
 * leaving the app. The two throttles keep their last times in static fields that are shared by
 * every caller in the process. One allowed tap therefore counts against every button that checks
 * isClickAllowed.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;

public class Util {
    private static final long CLICK_INTERVAL = 1000;
    /**
     * Time of the last allowed click; it starts at 0, so the first click is always allowed.
     */
    private static long lastClickTime;
    /**
     * Time of the last isIntervalTime call; it is updated on every call, whether or not that call
     * was skipped.
     */
    private static long lastIntervalTime;

    /**
     * 网络类型：wifi、2g、3g、4g、5g，无网络为none，取不到为unknown（不读运营商）
     */
    public static String getNetworkTypeNoProvider(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, gives none.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Mobile subtypes not listed here, such as UMTS or HSPA, fall to 3g.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "3g";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 防止重复点击：距上次允许的点击超过1秒时返回true（允许点击）
     */
    public static synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Example: after an allowed click at t, a click at t+400 gives false and one at t+1200
        // gives true; a refused click does not move the window.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 距上次调用不足ms毫秒时返回true（应跳过本次调用）
     */
    public static synchronized boolean isIntervalTime(long ms) {
        long now = System.currentTimeMillis();
        // Because the time is stored even when the call falls within the interval, calls every 500
        // ms with ms = 1000 keep returning true after the first.
        boolean within = now - lastIntervalTime < ms;
        lastIntervalTime = now;
        return within;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开微信，未安装或打开失败返回false
     */
    public static boolean openWechat(Context context) {
        try {
            // getLaunchIntentForPackage gives null when WeChat is not installed or has no launcher
            // entry.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets a non-Activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void exitApp(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
        // The home screen is started first, so the user lands there while this process is killed.
        Process.killProcess(Process.myPid());
    }

    /**
     * 账号、密码：6-20位数字或字母
     */
    public static boolean stringFilter(String str) {
        // Example: abc123 passes; abc12 (5 characters), abc_123 and null fail.
        return str != null && str.matches("[A-Za-z0-9]{6,20}");
    }
}
