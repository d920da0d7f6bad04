/*
 * Stand-in for ByteDance's AppLog ad-attribution SDK, which is not available here. It accepts the
 * calls and reports nothing.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {
    public static void init(Context context, InitConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setUserUniqueID(String id) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }
}
