/*
 * Sends the same kinds of analytics reports as InsideAgent (device, login, logout, payment, role
 * data, version) to TpartyAPI endpoints. The game id and signing key are passed in by the caller
 * instead of read from a config. Each method fills a map, signs it with Util.getSign and hands it
 * to sendRequest, which only logs the outcome. Nothing is saved on failure and there is no replay
 * step, so a report lost in transport is not resent.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广方
 *
 */
public class TpartyAnaly {

    public static final String TAG = "TpartyAnaly";

    /**
     * Lazily created singleton; getInstance fills it once and every later call returns the same
     * object.
     */
    private static TpartyAnaly INSTANCE = null;

    public static TpartyAnaly getInstance() {
        if (INSTANCE == null) {
            synchronized (TpartyAnaly.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TpartyAnaly();
                }
            }
        }
        return INSTANCE;
    }

    private TpartyAnaly() {
    }

    /**
     * 发送请求
     * @param url 网址
     * @param params 参数
     */
    public void sendRequest(String url, Map<String, String> params) {
        // Reply codes only choose the log level, as in InsideAgent. A transport failure is logged
        // and then dropped.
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
                Logger.e(tag, t);
            }
        });
    }

    /**
     * 激活设备统计
     * @param gid 游戏ID
     * @param key 密钥
     * @param deviceId 设备ID
     * @param channel 渠道号
     * @param imei 设备IMEI
     * @param mac MAC地址
     * @param androidid android唯一id
     */
    public void device(String gid, String key, String deviceId, String channel, String imei, String mac, String androidid) {
        Map<String, String> params = new HashMap<>();
        // Every field, including imei, mac and androidid, is put before the sign line, so the
        // signature covers all fields sent.
        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        sendRequest(TpartyAPI.deviceCount, params);
    }

    // 登录
    public void login(String gid, String key, String deviceId, String channel, String userId, String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        // The user name goes under cuid here, not username as in InsideAgent.
        params.put("uid", userId);
        params.put("cuid", userName);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        sendRequest(TpartyAPI.loginCount, params);
    }

    // 登出
    public void logout(String gid, String key, String deviceId, String channel, String userId, String userName) {
        // Like InsideAgent's logout, this puts no os field, so the signed part is gid, uid, cuid,
        // device, channel and time.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", userId);
        params.put("cuid", userName);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        sendRequest(TpartyAPI.logoutCount, params);
    }

    // 支付
    public void payment(String gid, String key, String deviceId, String channel, String userId, String userName, String orderId, String paymoney) {
        // All fields, including orderid and paymoney, are signed, and no device details are sent.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", userId);
        params.put("cuid", userName);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("channel", channel);
        params.put("device", deviceId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        sendRequest(TpartyAPI.payCount, params);
    }

    // 角色上报数据
    public void roleInfo(String gid, String key, String uid, String username, String sid, String role, String level, String vip_level) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", username);
        params.put("sid", sid);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        // role and vip_level are added after signing, so they are not part of the sign value; role
        // is URL-encoded first.
        params.put("role", URLUtil.encode(role));
        params.put("vip_level", vip_level);
        sendRequest(TpartyAPI.roleInfoUpload, params);
    }

    // 版本更新
    public void version(String gid, String key, String deviceId, String channel, int sdk_vercode, String sdk_vername) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channel);
        // The keys here are versionCode, versionName, cpsCode and cpsName, unlike the sdk_vercode
        // and cpssdk_ names that InsideAgent sends.
        params.put("versionCode", sdk_vercode + "");
        params.put("versionName", sdk_vername);
        // CPS version from Config, sent with each version report and included in the signature.
        params.put("cpsCode", Config.VERSION_CODE + "");
        params.put("cpsName", Config.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, key));
        sendRequest(TpartyAPI.versionCount, params);
    }

}
