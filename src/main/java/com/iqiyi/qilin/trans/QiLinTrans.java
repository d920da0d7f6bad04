/*
 * A static facade over the SDK's singletons: init and log settings go to TransCore, while event
 * uploads and the app-start report go to EventReporter.
 */
package com.iqiyi.qilin.trans;

import android.content.Context;

import com.iqiyi.qilin.trans.core.EventReporter;
import com.iqiyi.qilin.trans.core.TransCore;

import org.json.JSONObject;

/**
 * Public entry point of the attribution SDK.
 */
public class QiLinTrans {

    public interface IQiLinTransCallback {
    }

    public static void init(Context context, String appId, String channel, String oaid) {
        TransCore.getInstance().init(context, appId, channel, oaid, null);
    }

    /**
     * Logging is on only when enable is true; otherwise the level is turned off.
     */
    public static void setDebug(TransParam.LogLevel level, boolean enable, String path) {
        // When enable is false, LOG_OFF is passed on whatever level was given; the last argument
        // is always false here.
        TransCore.getInstance().applyLogConfig(enable ? level : TransParam.LogLevel.LOG_OFF, enable, path, false);
    }

    public static boolean uploadTrans(String transType, JSONObject param) {
        return EventReporter.getInstance().report(transType, param, false);
    }

    public static boolean uploadTrans(String transType) {
        // Same as the two-argument form with a null param.
        return uploadTrans(transType, null);
    }

    public static void onResume() {
        EventReporter.getInstance().reportStartApp();
    }

    public static void onDestroy() {
    }
}
