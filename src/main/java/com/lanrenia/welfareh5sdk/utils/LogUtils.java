/*
 * Routes all Android log output through one debug flag and one default tag, set once from the
 * debug.logswitch.enable system property, which is read by reflection. Until initLog runs, the
 * flag is false, so every v/d/i/w/e call logs nothing, including the one inside getLogSwitch.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class LogUtils {

    /**
     * Checked by every output method and set only by the first getInstance call.
     */
    private static boolean MIsDebug = false;

    private static String MTAG = "LogUtils";

    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;

    private static volatile LogUtils utils;

    /**
     * Only the first call has any effect: getInstance sets the flag and tag inside its null check,
     * so later calls with a different TAG keep the first values.
     */
    public static void initLog(String TAG) {

        if (LogUtils.getLogSwitch()){
            LogUtils.getInstance(true, TAG);
        }else{
            LogUtils.getInstance(false, TAG);
        }

    }

    /**
     * Returns true only when the property equals exactly "1"; a missing property yields "0" and
     * false.
     */
    public static Boolean getLogSwitch() {
        String logSwitch = getProperty("debug.logswitch.enable", "0");
        LogUtils.i("LogUtils logSwitch = " + logSwitch);
        if (logSwitch.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Calls SystemProperties.get by reflection, and any failure, such as the class or method not
     * being found, returns defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String)method.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            LogUtils.i("getProperty exception: " + e.getMessage());
        }
        return value;
    }

    /**
     * Double-checked locking on the volatile utils field lets only one thread create the instance
     * and set MIsDebug and MTAG.
     */
    private static LogUtils getInstance(boolean isDebug, String TAG) {
        if (utils == null) {
            synchronized (LogUtils.class) {
                if (utils == null) {
                    utils = new LogUtils();
                    MIsDebug = isDebug;
                    MTAG = TAG;
                }
            }
        }
        return utils;
    }

    /**
     * Adds a newline and the throwable's stack trace to msg, then logs it at level.
     */
    public static void log(String msg,Throwable e,int level){
        LogUtils.log(msg + "\n" + Log.getStackTraceString(e),level);
    }

    /**
     * msg is logged under the default tag. Unknown levels log nothing.
     */
    public static void log(String msg,int level){
        switch (level) {
            case LogUtils.ERROR:
                LogUtils.e(msg);
                break;
            case LogUtils.WARN:
                LogUtils.w(msg);
                break;

            case LogUtils.INFO:
                LogUtils.i(msg);
                break;
            case LogUtils.DEBUG:
                LogUtils.d(msg);
                break;
            case LogUtils.VERBOSE:
                LogUtils.v(msg);
                break;
            default:
                break;
        }
    }

    public static void v(String msg) {
        if (MIsDebug) {
            Log.v(MTAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (MIsDebug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        if (MIsDebug) {
            Log.d(MTAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (MIsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (MIsDebug) {
            Log.i(MTAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (MIsDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        if (MIsDebug) {
            Log.w(MTAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (MIsDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (MIsDebug) {
            Log.e(MTAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (MIsDebug) {
            Log.e(tag, msg);
        }
    }
}
