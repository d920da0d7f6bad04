/*
 * Reads the app's manifest meta-data once and keeps the values in one shared instance for the rest
 * of the SDK. initSDKConfig must run first, with the Application, before getConfig returns
 * anything; until then, or if the package lookup fails, getConfig returns null. Missing keys
 * become empty strings and most are logged, but the instance is still built with them.
 */
package com.lanrenia.welfareh5sdk.data;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

/**
 * @Description: SDK的一些简单配置
 */
public class SDKConfig {

    /**
     * volatile so that a thread reading it outside the lock sees a fully built object once another
     * thread has stored it.
     */
    private static volatile SDKConfig config;

    private String appId;
    private String tgKey;
    private String gdtAppKey;
    private String gdtUserActionSetId;
    private String ksAppName;
    private String ksAppID;
    private String ttAppName;
    private String ttAppID;
    private String qlAppID;

    /**
     * Private, so instances come only from initSDKConfig. Each field takes its argument, because
     * fields of a new object start null and TextUtils.isEmpty(null) is true, so every guard
     * passes.
     */
    private SDKConfig(String appId, String tgKey, String gdtAppKey, String gdtUserActionSetId, String ksAppName, String ksAppID, String ttAppName, String ttAppID, String qlAppID) {

        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }

        if (TextUtils.isEmpty(this.tgKey)) {
            this.tgKey = tgKey;
        }

        if (TextUtils.isEmpty(this.gdtAppKey)) {
            this.gdtAppKey = gdtAppKey;
        }

        if (TextUtils.isEmpty(this.gdtUserActionSetId)) {
            this.gdtUserActionSetId = gdtUserActionSetId;
        }

        if (TextUtils.isEmpty(this.ksAppName)) {
            this.ksAppName = ksAppName;
        }

        if (TextUtils.isEmpty(this.ksAppID)) {
            this.ksAppID = ksAppID;
        }

        if (TextUtils.isEmpty(this.ttAppName)) {
            this.ttAppName = ttAppName;
        }

        if (TextUtils.isEmpty(this.ttAppID)) {
            this.ttAppID = ttAppID;
        }

        if (TextUtils.isEmpty(this.qlAppID)) {
            this.qlAppID = qlAppID;
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once config is set, and the inner
     * test stops a thread that waited on the lock from building a second instance. Later calls do
     * nothing, so the meta-data is not reread.
     */
    public static void initSDKConfig(Application application) {
        if (config == null) {
            synchronized (SDKConfig.class) {
                if (config == null) {
                    try {
                        // GET_META_DATA is required for appInfo.metaData to be filled; without the
                        // flag that field is null.
                        ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                        // A missing key, or a manifest with no meta-data at all, gives an empty
                        // string, so the isEmpty checks below catch it.
                        Bundle metaData = appInfo.metaData != null ? appInfo.metaData : Bundle.EMPTY;
                        // Bundle.get returns the stored object and Objects.toString calls its
                        // toString, so a numeric manifest value such as 12345 arrives as an
                        // Integer and becomes "12345", while a missing key gives null and turns
                        // into "".
                        String appId = Objects.toString(metaData.get("app_id"), "");
                        String tgKey = Objects.toString(metaData.get("tg_key"), "");
                        String gdtAppKey = Objects.toString(metaData.get("gdt_app_key"), "");
                        String gdtUserActionSetId = Objects.toString(metaData.get("gdt_user_action_set_id"), "");
                        String ksAppName = Objects.toString(metaData.get("ks_app_name"), "");
                        String ksAppID = Objects.toString(metaData.get("ks_app_id"), "");
                        String ttAppName = Objects.toString(metaData.get("tt_app_name"), "");
                        String ttAppID = Objects.toString(metaData.get("tt_app_id"), "");
                        String qlAppID = Objects.toString(metaData.get("ql_app_id"), "");

                        // Empty values are only logged; execution goes on and the empty strings
                        // end up in the config.
                        if (TextUtils.isEmpty(appId)) {
                            Log.e("7477SDK", "appId为空");
                        }

                        if (TextUtils.isEmpty(tgKey)) {
                            Log.e("7477SDK", "tgKey为空");
                        }

                        if (TextUtils.isEmpty(ksAppName)) {
                            Log.e("7477SDK", "ksAppName为空");
                        }

                        if (TextUtils.isEmpty(ksAppID)) {
                            Log.e("7477SDK", "ksAppId为空");
                        }

                        if (TextUtils.isEmpty(ttAppName)) {
                            Log.e("7477SDK", "ttAppName为空");
                        }

                        if (TextUtils.isEmpty(ttAppID)) {
                            Log.e("7477SDK", "ttAppId为空");
                        }

                        if (TextUtils.isEmpty(qlAppID)) {
                            Log.e("7477SDK", "qlAppID为空");
                        }

                        // Assigned only after every value is read, so a thread that sees a
                        // non-null config also sees its fields set.
                        config = new SDKConfig(appId, tgKey, gdtAppKey, gdtUserActionSetId, ksAppName, ksAppID, ttAppName, ttAppID, qlAppID);

                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package cannot be found, config stays null and the next call
                        // tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does no lazy setup: returns null if initSDKConfig has not run or did not complete.
     */
    public static SDKConfig getConfig() {
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public String getTgKey() {
        return tgKey;
    }

    public String getGdtAppKey() {
        return gdtAppKey;
    }

    public String getGdtUserActionSetId() {
        return gdtUserActionSetId;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public String getKsAppID() {
        return ksAppID;
    }

    public String getTtAppName() {
        return ttAppName;
    }

    public String getTtAppID() {
        return ttAppID;
    }

    public String getQlAppID() {
        return qlAppID;
    }
}
