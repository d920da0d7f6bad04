/*
 * Holds the SDK's settings in static fields. Instance setters write the same statics that the
 * static getters read, so a value set through any instance is visible everywhere. FileLogger reads
 * isEnabled and getUploadThreshold from here. loadConfig copies the stored day timestamp, the send
 * switch and the stored id from ConfigStore. Creating an instance clears appId and extraConfig, so
 * set those after construction.
 */
package com.iqiyi.qilin.trans.log;

import android.content.Context;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransConfig {
    private static String channel;
    private static String appId;
    private static String logUploadUrl;
    private static String serverUrl;
    private static String deviceTag = "";
    private static JSONArray rules;
    private static JSONObject extraConfig;
    private static int batchSize;
    private static int uploadInterval;
    /**
     * -1 means unset: FileLogger uses this threshold, counted in KB, only when it is above zero.
     */
    private static int uploadThreshold = -1;
    private static int maxCacheSize;
    /**
     * Stays -1 until setMaxRetry is called.
     */
    private static int maxRetry = -1;
    /**
     * Defaults to false, and while it is false FileLogger writes neither log file.
     */
    private static boolean enabled;
    private static String uid;
    private static int logMode = 1;
    
    public static long timestamp;

    public static boolean switchOn;

    public static Context appContext;

    /**
     * Resets shared static values, so creating a second instance wipes an app id that was set
     * through the first.
     */
    public TransConfig() {
        appId = null;
        extraConfig = null;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }

    public static int getUploadInterval() {
        return uploadInterval;
    }

    public static String getDeviceTag() {
        return deviceTag;
    }

    static boolean isEnabled() {
        return enabled;
    }

    public static JSONObject getExtraConfig() {
        return extraConfig;
    }

    static int getUploadThreshold() {
        return uploadThreshold;
    }

    public static String getUid() {
        return uid;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static int getLogMode() {
        return logMode;
    }

    public static void loadConfig() {
        timestamp = ConfigStore.getInstance().getFirstInDay();
        switchOn = ConfigStore.getInstance().isRetainSend();
        String qilinId = ConfigStore.getInstance().getOaid();
        // The stored id reaches DeviceInfo only when it is a valid UUID; otherwise setQilinId is
        // not called.
        if (TransUtils.isValidUuid(qilinId)) {
            DeviceInfo.setQilinId(qilinId);
        }
    }

    public void setAppId(String id) {
        appId = id;
    }

    public void setChannel(String name) {
        channel = name;
    }

    public void setLogUploadUrl(String url) {
        logUploadUrl = url;
    }

    public void setDeviceTag(String tag) {
        deviceTag = tag;
    }

    public void setUid(String id) {
        uid = id;
    }

    public void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * FileLogger passes this value to RequestSigner.decrypt when it reads the cloud config. It
     * must therefore be set before file logging for the "mls" limit to apply.
     */
    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static JSONArray getRules() {
        return rules;
    }

    public static String getLogUploadUrl() {
        return logUploadUrl;
    }

    public static int getMaxRetry() {
        return maxRetry;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    public void setExtraConfig(JSONObject config) {
        extraConfig = config;
    }

    public void setBatchSize(int size) {
        batchSize = size;
    }

    public void setUploadThreshold(int threshold) {
        uploadThreshold = threshold;
    }

    public void setUploadInterval(int interval) {
        uploadInterval = interval;
    }

    public void setMaxCacheSize(int maxSize) {
        maxCacheSize = maxSize;
    }

    public void setLogMode(int mode) {
        logMode = mode;
    }

    public void setMaxRetry(int max) {
        maxRetry = max;
    }

    public void setRules(JSONArray array) {
        rules = array;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }
}
