/*
 * Sends the device report for H5 games. device builds a map from the caller's app id, device
 * values and channel and signs it with the given appKey. sendRequest then issues an asynchronous
 * GET to H5GameAPI.deviceCount. Replies are only logged, and a failed request is logged and
 * dropped, with nothing stored for retry.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Name: H5GameAgent
 */
public class H5GameAgent {
    public static final String TAG = "H5GameAgent";

    private static H5GameAgent INSTANCE;

    /**
     * Same double-checked pattern as the global agent: the lock is taken only while the instance
     * is still null.
     */
    public static H5GameAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (H5GameAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new H5GameAgent();
                }
            }
        }
        return INSTANCE;
    }

    private H5GameAgent() {
    }

    public void sendRequest(final String url, Map<String, String> params) {
        AsynHttpHelper.get(url, params, new ResultCallback() {
            @Override
            public void onResponse(String tag, Object response) {
                EmptyInfo data = EmptyInfo.parse((String) response);
                if (data.getCode() == 200) {
                    Logger.d(tag + " collection success");
                } else if (data.getCode() == -103) {
                    Logger.d(data.getMessage());
                } else {
                    Logger.w(data.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                // Failures are only logged; nothing is saved, so a lost device report is never
                // resent.
                Logger.e(tag, t);
            }
        });
    }

    public void device(String appId,String appKey,String uuid, String channel, String imei, String mac, String androidid, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", appId);
        params.put("device", uuid);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, appKey));
        // oaid is added after signing, so the sign covers gid, device, channel, os, imei, mac,
        // androidid and time, but not oaid.
        params.put("oaid", oaid);
        sendRequest(H5GameAPI.deviceCount, params);
    }
}
