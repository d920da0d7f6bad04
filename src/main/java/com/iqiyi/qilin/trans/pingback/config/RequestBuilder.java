/*
 * Builds an event's request by copying the penetrate object and adding the event type, its param
 * and the app, session and device fields read from TransConfig, ConfigStore and DeviceInfo.
 */
package com.iqiyi.qilin.trans.pingback.config;

import android.content.Context;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.log.TransConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the plain request of one event (before UploadTask adds rid and ts and encrypts it).
 */
public class RequestBuilder {

    public static JSONObject build(String transType, JSONObject param, JSONObject penetrate) throws JSONException {
        Context context = TransConfig.appContext;
        // The copy is made through text, so the puts below never change penetrate; a penetrate key
        // that shares a name with a field below is overwritten. penetrate must not be null.
        JSONObject request = new JSONObject(penetrate.toString());
        request.put("t", transType);
        // With a null param, org.json's put removes "p", so the key is absent rather than null.
        request.put("p", param);
        request.put("appid", TransConfig.getAppId());
        request.put("ch", TransConfig.getChannel());
        request.put("ssid", ConfigStore.getInstance().getSessionId());
        request.put("stid", ConfigStore.getInstance().getStartId());
        request.put("qid", DeviceInfo.getQilinId());
        request.put("imei", DeviceInfo.getImei(context));
        request.put("aid", DeviceInfo.getAndroidId(context));
        request.put("mac", DeviceInfo.getMacAddress(context));
        request.put("net", DeviceInfo.getNetworkType(context));
        request.put("model", DeviceInfo.getDeviceModel());
        return request;
    }
}
