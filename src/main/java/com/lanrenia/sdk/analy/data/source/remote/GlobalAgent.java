/*
 * Reports analytics events to the global endpoints. Each public event method builds a fresh
 * parameter map from the caller's values and from the app and channel ids in
 * AnalyAgent.AnalyConfig. It adds the current time and a signature from Util.getSign keyed by
 * mTGkey, then hands the map to sendRequest for an asynchronous GET. Requests that fail on the
 * network are kept through SPUtil under the callback tag. After device, logout, payment and
 * roleInfo, remedyData takes the stored register, payment and role lines and resends them. All
 * pending data lives in SPUtil storage under config.mCxt, not in this shared instance.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalAgent {
    public static final String TAG = "GlobalAgent";

    /**
     * Created lazily by getInstance; besides this reference the class keeps no mutable state.
     */
    private static GlobalAgent INSTANCE;

    private GlobalAgent() {
    }

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both saw null from each creating an instance.
     */
    public static GlobalAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalAgent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Every response is parsed as a string. 200 counts as success and -103 is logged only at debug
     * level. A network failure adds the params under the callback tag, as a query string on a line
     * after any stored earlier, so remedyData can resend each later.
     */
    public void sendRequest(final AnalyAgent.AnalyConfig config, final String url, Map<String, String> params) {
        // The callback runs after this method has returned. params is captured here and read again
        // only on the failure path.
        AsynHttpHelper.get(url, params, new ResultCallback() {
            @Override
            public void onResponse(String tag, Object response) {
                EmptyInfo data = EmptyInfo.parse((String) response);
                // Only a 200 reply counts as success. Any other code is only logged, and unlike in
                // remedyData the request is not stored for retry.
                if (data.getCode() == 200) {
                    Logger.d(tag + " collection success");
                } else if (data.getCode() == -103) {
                    Logger.d(data.getMessage());
                } else {
                    Logger.w(url + "," + data.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                Logger.e(tag, t);
                // map2get turns the whole map, time and sign included, into one query line. A
                // later resend therefore repeats the original timestamp and signature rather than
                // signing again.
                SPUtil.append(config.mCxt, tag, URLUtil.map2get(params));
            }
        });
    }

    /**
     * finalId is sent as the device value. After the send, remedyData gets a chance to flush lines
     * stored by earlier failures.
     */
    public void device(AnalyAgent.AnalyConfig config, String finalId, String imei, String mac, String androidid, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", finalId);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        params.put("time", System.currentTimeMillis() + "");
        // The signature covers every key put before this line; here that is every key sent, gid
        // through time.
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.DEVICE, params);
        // Runs right after the new report is queued, so resent lines and the new request go out
        // concurrently and in no fixed order.
        remedyData(config);
    }

    /**
     * Failures from this call are stored under the REGISTER tag and resent by the next device,
     * logout, payment or roleInfo call. register itself does not run remedyData.
     */
    public void register(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String reg_type, String area, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("reg_type", reg_type);
        params.put("area", area);
        params.put("device", finalId);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.REGISTER, params);
    }

    public void rgtByTourist(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        // Always sends login type "2" to RGT_TOURIST. Failures are stored under that tag, which
        // remedyData does not take.
        params.put("login_type", "2");
        params.put("device", finalId);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.RGT_TOURIST, params);
    }

    public void login(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String login_type, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("login_type", login_type);
        params.put("device", finalId);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // Failures here are stored under the LOGIN tag, which remedyData never reads, so they stay
        // stored.
        sendRequest(config, GlobalAPI.LOGIN, params);
    }

    /**
     * Sends no os key, unlike most other event methods. The signature covers gid, channel, uid,
     * username, device and time.
     */
    public void logout(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", finalId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.LOGOUT, params);
        remedyData(config);
    }

    public void payment(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String orderId, String productId, String amount, String currency, String roleId, String sid, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("username", username);
        params.put("gid", config.mAppID);//游戏id
        params.put("orderid", orderId);
        params.put("paymoney", amount);
        params.put("channel", config.mChannelID);
        params.put("device", finalId);
        params.put("cp_role_id", roleId);
        params.put("product_id", productId);
        params.put("currency_code", currency);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // sid is added after the signature, so it is sent but not signed. Moving this line above
        // the sign would change the signed string.
        params.put("sid", sid);
        sendRequest(config, GlobalAPI.PAYMENT, params);
        remedyData(config);
    }

    public void roleInfo(AnalyAgent.AnalyConfig config, String uid, String username, String sid, String cp_role_id, String role_name, String level, String ip, String vip_level) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("sid", sid);
        params.put("cp_role_id", cp_role_id);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // role and vip_level are added after signing, so the signature covers only gid, uid,
        // username, sid, cp_role_id, level and time. role is the only value here passed through
        // URLUtil.encode.
        params.put("role", URLUtil.encode(role_name));
        params.put("vip_level", vip_level);
        sendRequest(config, GlobalAPI.ROLE_INFO, params);
        remedyData(config);
    }

    public void versionInfo(AnalyAgent.AnalyConfig config, String finalId, int sdk_vercode, String sdk_vername, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device_uuid", finalId);
        // sdk_vercode and sdk_vername come from the caller. The cpssdk pair is this SDK's own
        // version from Config, 2102 and "2.1.2".
        params.put("sdk_vercode", sdk_vercode + "");
        params.put("sdk_vername", sdk_vername);
        params.put("cpssdk_vercode", Config.VERSION_CODE + "");
        params.put("cpssdk_vername", Config.VERSION_NAME + "");
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.VERSION_INFO, params);
    }

    public void active(AnalyAgent.AnalyConfig config, String finalId, String uid, String username, String activeType, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("active_type", activeType);
        // This endpoint takes the id under device_id rather than the device key the other methods
        // use.
        params.put("device_id", finalId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        sendRequest(config, GlobalAPI.ACTIVE, params);
    }

    /**
     * Only the REGISTER, PAYMENT and ROLE_INFO keys are retried; failures saved under other tags
     * stay stored. Each URL is the API constant used as the key, followed by one saved query line.
     * For example, "…/pay/paylog" plus "?uid=1…" gives the full request. This only works if the
     * tag and the URL constant are the same string. The lines are taken out of storage before they
     * are resent, so a second report does not resend them too; a failed resend stores its line again.
     */
    public void remedyData(final AnalyAgent.AnalyConfig config) {
        // Each take removes the stored value for its tag before the resend starts. Null or empty
        // values are skipped below.
        Map<String, String> map = new HashMap<>();
        map.put(GlobalAPI.REGISTER, SPUtil.take(config.mCxt, GlobalAPI.REGISTER));
        map.put(GlobalAPI.PAYMENT, SPUtil.take(config.mCxt, GlobalAPI.PAYMENT));
        map.put(GlobalAPI.ROLE_INFO, SPUtil.take(config.mCxt, GlobalAPI.ROLE_INFO));
        // HashMap iteration order is not defined, so the three tags are resent in no fixed order.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            final String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Each stored line is one failed request. For example, two stored payment lines
            // produce two separate GETs.
            for (final String query : value.split("\n")) {
                String url = key + query;
                // This overload takes a ready URL and no params map, because the query is already
                // part of the line.
                AsynHttpHelper.get(url, new ResultCallback() {
                    @Override
                    public void onResponse(String tag, Object response) {
                        EmptyInfo data = EmptyInfo.parse((String) response);
                        if (data.getCode() == 200) {
                            Logger.d(key + " remedy success");
                        } else {
                            Logger.w(data.getMessage());
                            // Only a 200 reply settles the line. Other codes and network failures
                            // store it again for the next retry.
                            SPUtil.append(config.mCxt, key, query);
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable t) {
                        Logger.e(tag, t);
                        // key and query are the captured loop values, so the line goes back under
                        // the same tag it was taken from.
                        SPUtil.append(config.mCxt, key, query);
                    }
                });
            }
        }
    }
}
