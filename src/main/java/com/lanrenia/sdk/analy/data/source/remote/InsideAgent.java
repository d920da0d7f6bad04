/*
 * Builds and sends analytics reports for device activation, registration, several login kinds,
 * logout, payment, role data and version updates. Each report is a GET to an InsideAPI endpoint,
 * with a parameter map signed by Util.getSign using the config's mTGkey. Every report method fills
 * a map and signs a leading subset of its fields. It then adds device, role and stored SDK-version
 * fields after signing, passes the map to sendRequest, and calls remedyData. sendRequest saves a
 * request that fails in transport into SPUtil under its callback tag. remedyData takes the saved
 * lines for each listed endpoint, resends them, and saves back any that do not get a 200 reply.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.DeviceUtil;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 内部
 */
public class InsideAgent {

    public static final String TAG = "InsideAgent";

    /**
     * Lazily created singleton; getInstance fills it on first use and every later call returns the
     * same object.
     */
    private static InsideAgent INSTANCE = null;

    private InsideAgent() {
    }

    /**
     * INSTANCE is checked both before and inside the class lock, so only the first caller that
     * finds it null creates the instance, and later calls skip the lock entirely.
     */
    public static InsideAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (InsideAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InsideAgent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 发送请求，失败时保存参数以便补传
     * @param config 配置信息
     * @param url 网址
     * @param params 参数
     */
    public void sendRequest(final AnalyAgent.AnalyConfig config, String url, final Map<String, String> params) {
        // The map passed here already holds time and sign, and the failure branch serializes this
        // same map, so a replayed request carries the original time and sign rather than fresh
        // ones.
        AsynHttpHelper.get(url, params, new ResultCallback() {
            @Override
            public void onResponse(String tag, Object response) {
                LogUtils.d("cps----tag-->" + tag + "  ------response-->" +  response.toString());
                // response is cast to String, so a callback that delivers any other type would
                // throw ClassCastException before any branch runs.
                EmptyInfo data = EmptyInfo.parse((String) response);
                // Reply codes only choose the log level. 200 logs success, -103 logs the server
                // message at debug level, and anything else logs at warning level. None of these
                // saves the request for replay.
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
                LogUtils.e("cps----tag-->" + tag + "  ------Throwable-->" +  t.getMessage());
                Logger.e(tag, t);
                // Only a transport failure is saved for replay. It is added under the callback
                // tag as a query string, on a line after any earlier unsent one, and remedyData
                // later appends each line to the endpoint key.
                SPUtil.append(config.mCxt, tag, URLUtil.map2get(params));
            }
        });
    }

    /**
     * 激活设备统计
     * @param config 配置信息
     * @param deviceId 设备ID
     * @param imei 设备IMEI
     * @param mac MAC地址
     * @param androidid android唯一id
     * @param oaid OAID
     */
    public void device(AnalyAgent.AnalyConfig config, String deviceId, String imei, String mac, String androidid, String oaid) {
        // Fields put before the sign line feed Util.getSign. Those added after it (oaid, device
        // details, SDK version) are sent but are not part of the value it computed, because it ran
        // before they were in the map.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        // time is the current millisecond clock turned into a decimal string, and it is one of the
        // signed fields.
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        // sendRequest comes before remedyData, and a transport failure of this report is saved
        // only inside its callback. If that callback runs after remedyData has taken the stored
        // lines, the failure is resent on the next report rather than this one.
        sendRequest(config, InsideAPI.deviceCount, params);

        remedyData(config);
    }

    // 注册
    public void register(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        // Same layout as device but with uid and username. The signed part is gid, channel, uid,
        // username, device, os and time, and the report goes to rgtCount.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.rgtCount, params);

        remedyData(config);
    }

    // 登录
    public void login(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        // Identical to register except for the endpoint loginCount. loginByDevice, loginByTourist
        // and loginByPhone repeat the same fields for their own endpoints.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.loginCount, params);

        remedyData(config);
    }

    /**
     * Kept only as a forwarder. It reports through loginByDevice, so its data goes to
     * deviceLoginCount and its failures are replayed under that endpoint.
     */
    @Deprecated
    // 试玩
    public void tryplayCount(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        loginByDevice(config, uuid, uid, cuid, oaid);
    }

    // 登录-设备登录
    public void loginByDevice(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.deviceLoginCount, params);

        remedyData(config);
    }

    // 登出
    public void logout(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        // Unlike the login reports, no os field is put, so the signed part is gid, channel, uid,
        // username, device and time.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));
        sendRequest(config, InsideAPI.logoutCount, params);

        remedyData(config);
    }

    // 支付
    public void payment(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String orderId,
                        String paymoney, String oaid, RoleInfoBean infoBean) {
        // No os field here either. orderid and paymoney are signed, while the role fields from
        // infoBean are added after signing. infoBean must be non-null, since its getters are
        // called directly.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("device", uuid);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // 角色信息
        params.put("sid", infoBean.getSid());
        params.put("sName", infoBean.getsName());
        params.put("sStartTime", infoBean.getsStartTime());
        params.put("roleName", infoBean.getRoleName());
        params.put("roleId", infoBean.getRoleId());
        params.put("createRoleTime", infoBean.getCreateRoleTime());
        params.put("roleLevel", infoBean.getRoleLevel());
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.payCount, params);

        remedyData(config);
    }

    // 角色数据
    public void roleInfo(AnalyAgent.AnalyConfig config, String uid, String cuid, String sid, String role, String level, String vipLevel, String oaid, RoleInfoBean infoBean) {
        // The signed part is gid, uid, username, sid, level and time. No channel is sent, and role
        // and vip_level are added after signing.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("sid", sid);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        // role and roleName pass through URLUtil.encode before going into the map, so sendRequest
        // receives them already encoded.
        params.put("role", URLUtil.encode(role));
        params.put("vip_level", vipLevel);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // 角色信息
        params.put("sName", infoBean.getsName());
        params.put("sStartTime", infoBean.getsStartTime());
        params.put("roleName", URLUtil.encode(infoBean.getRoleName()));
        params.put("role_id", infoBean.getRoleId());
        params.put("createRoleTime", infoBean.getCreateRoleTime());
        params.put("roleLevel", infoBean.getRoleLevel());
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.roleInfoUpload, params);

        remedyData(config);
    }

    // 游客登录的统计
    public void loginByTourist(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.touristCount, params);

        remedyData(config);
    }

    // 版本更新
    public void version(AnalyAgent.AnalyConfig config, String deviceId, int sdk_vercode, String sdk_vername, String oaid) {
        // Uses device_uuid as the device key. The signed part includes both the caller's
        // sdk_vercode and sdk_vername and the CPS version constants.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device_uuid", deviceId);
        // The int version code becomes its decimal string; for example, 12 becomes "12".
        params.put("sdk_vercode", sdk_vercode + "");
        params.put("sdk_vername", sdk_vername);
        // The CPS SDK version from Config is included in the signature.
        params.put("cpssdk_vercode", Config.VERSION_CODE + "");
        params.put("cpssdk_vername", Config.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.versionCount, params);

        remedyData(config);
    }

    // 手机登录
    public void loginByPhone(AnalyAgent.AnalyConfig config, String uuid, String uid, String cuid, String oaid) {
        // Same fields as login, sent to loginByPhone, which is also one of the endpoints
        // remedyData replays.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", uuid);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, config.mTGkey));
        // 设备信息
        params.put("oaid", oaid);
        params.put("os_version_name", DeviceUtil.getSDKVersionName());
        params.put("os_version_code", DeviceUtil.getSDKVersionCode() + "");
        params.put("manufacturer", DeviceUtil.getManufacturer());
        params.put("model", DeviceUtil.getModel());
        params.put("isTablet", DeviceUtil.isTablet(config.mCxt) + "");
        params.put("isEmulator", DeviceUtil.isEmulator(config.mCxt) + "");
        // sdk版本 上传
        params.put("sdk_version", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONCODE"));
        params.put("sdk_version_name", SPUtil.get(config.mCxt, "SPKEY_SDK_VERSIONNAME"));

        sendRequest(config, InsideAPI.loginByPhone, params);

        remedyData(config);
    }

    // 补传
    public void remedyData(final AnalyAgent.AnalyConfig config) {
        // This lists every endpoint whose failures sendRequest may save. An endpoint left out of
        // this list keeps its saved data forever, because nothing else reads it back. The saved
        // lines are taken out of storage here, so a second report does not resend them too.
        Map<String, String> map = new HashMap<>();
        // Each take result is stored even when empty; the loop below skips empty or null values
        // through TextUtils.isEmpty.
        map.put(InsideAPI.deviceCount, SPUtil.take(config.mCxt, InsideAPI.deviceCount));
        map.put(InsideAPI.rgtCount, SPUtil.take(config.mCxt, InsideAPI.rgtCount));
        map.put(InsideAPI.loginCount, SPUtil.take(config.mCxt, InsideAPI.loginCount));
        map.put(InsideAPI.deviceLoginCount, SPUtil.take(config.mCxt, InsideAPI.deviceLoginCount));
        map.put(InsideAPI.logoutCount, SPUtil.take(config.mCxt, InsideAPI.logoutCount));
        map.put(InsideAPI.payCount, SPUtil.take(config.mCxt, InsideAPI.payCount));
        map.put(InsideAPI.roleInfoUpload, SPUtil.take(config.mCxt, InsideAPI.roleInfoUpload));
        map.put(InsideAPI.touristCount, SPUtil.take(config.mCxt, InsideAPI.touristCount));
        map.put(InsideAPI.versionCount, SPUtil.take(config.mCxt, InsideAPI.versionCount));
        map.put(InsideAPI.loginByPhone, SPUtil.take(config.mCxt, InsideAPI.loginByPhone));

        // HashMap iteration has no fixed order, so saved endpoints are resent in no particular
        // sequence. Lines within one endpoint are started in stored order, each as its own
        // request.
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            final String key = entry.getKey();
            String value = entry.getValue();

            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // Each saved query line is appended directly to the endpoint, so the endpoint
            // constant and the saved string must join into a valid URL.
            for (final String query : value.split("\n")) {
                // Java's split drops trailing empty strings, so a value ending in a newline adds
                // no extra request. Two saved lines a and b give two requests, key+a and key+b.
                String url = key + query;
                // This overload takes no params map. The saved query already holds every field,
                // including the original sign, so nothing is signed again.
                AsynHttpHelper.get(url, new ResultCallback() {
                    @Override
                    public void onResponse(String tag, Object response) {
                        // The resend's reply is judged by code only. Here -103 gets no special
                        // case, unlike in sendRequest, so it is saved again like any other non-200
                        // code.
                        EmptyInfo data = EmptyInfo.parse((String) response);
                        if (data.getCode() == 200) {
                            Logger.d(key + " remedy success");
                        } else {
                            Logger.w(data.getMessage());
                            // Only a 200 response settles the line. A non-200 reply or a network
                            // failure saves it again, so it is retried on the next report.
                            SPUtil.append(config.mCxt, key, query);
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable t) {
                        // The line is saved back under the key captured from the loop rather than
                        // under tag, so it returns to the same endpoint key that remedyData reads.
                        Logger.e(tag, t);
                        SPUtil.append(config.mCxt, key, query);
                    }
                });
            }
        }
    }

}
