/*
 * Forwards the SDK's lifecycle, account, payment and role events to the ByteDance AppLog analytics
 * library. onLauncherCreate reads the app name and ID from SDKConfig and passes them to
 * initToutiaoAd, which starts AppLog unless the ID is empty. The resume, pause, login, register,
 * payment, role, logout and exit callbacks then report through AppLog and GameReportHelper. The
 * login, register, payment and role callbacks tag AppLog with uid as the user unique ID, and
 * logout and exit reset it to null.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lanrenia.sdk.analy.api.PayChannels;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAnalysisObserver implements IBaseAnalysisObserver {
    private final String TAG = "TTAnalysis";
    @Override
    public void onApplicationCreate(Application app, AppInitParams params) {

    }

    @Override
    public void onLauncherCreate(Context context) {
        getProperty("debug.logswitch.enable", "0").equals("1");
        // SDKConfig keeps a missing ID as an empty string, so the empty check in initToutiaoAd
        // catches it.
        String appname = String.valueOf(SDKConfig.getConfig().getTtAppName());
        String aid = String.valueOf(SDKConfig.getConfig().getTtAppID());

        // If aid is null or empty, initToutiaoAd returns before calling AppLog.init, so AppLog is
        // not started by this class.
        initToutiaoAd(context, appname, aid);
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // Forwards the host activity's foreground transition to AppLog; onPause below forwards the
        // matching background transition.
        AppLog.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AppLog.onPause(context);
    }

    @Override
    public void onFragmentResume(Context context, String fragment) {

    }

    @Override
    public void onFragmentPause(Context context, String fragment) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onAccountLogin() called");
        // Reports a successful login with the method name "account_login", then sets uid as the
        // AppLog user unique ID; phone login sends "phone_login" in the same way.
        GameReportHelper.onEventLogin("account_login", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onLoginByPhone() called");
        GameReportHelper.onEventLogin("phone_login", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onRegister() called");
        GameReportHelper.onEventRegister("account_register", true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean isThird) {
        LogUtils.i(TAG, "onPaymentSuccess() called");
        // Quantity is fixed at 1 and success at true. The type argument is null. The channel code
        // is mapped through PayChannels. The cast to int drops any fraction, so an amount of 6.99
        // is reported as 6. orderInfo must be non-null, since its getters are called unguarded.
        GameReportHelper.onEventPurchase(null, orderInfo.getProductName(), orderInfo.getProductID(), 1,
                PayChannels.getPayChannel(orderInfo.getPayChannel()), orderInfo.getCurrencyCode(), true,
                (int) orderInfo.getAmount());
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        LogUtils.i(TAG, "onPlayerInfoChange() called with: context = [" + context + "], uid = [" + uid + "], uname = [" + uname + "], sid = [" + sid + "], roleID = [" + roleID + "], roleName = [" + roleName + "], level = [" + level + "], score = [" + score + "], gameRoleInfo = [" + gameRoleInfo + "]");

        try {
            // JSONObject.put declares JSONException, which is why the try block exists. If a put
            // throws, the rest of the block is skipped, including the role events and the user ID
            // update.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);

            jsonObject.put("game_server_id", sid);
            jsonObject.put("game_role_id", roleID);
            jsonObject.put("game_role_name", roleName);
            jsonObject.put("game_role_level", level);
            jsonObject.put("score", score);
            AppLog.onEventV3("game_role_info", jsonObject);

            // gameRoleInfo must be non-null here. A current flag of 1 sends a role-creation event
            // with the role ID, and a flag of 2 sends a level-update event with the level. Any
            // other value, for example 0, sends only the game_role_info event built above.
            if(gameRoleInfo.getCurrentFlag() == 1)
                GameReportHelper.onEventCreateGameRole(gameRoleInfo.getGameRoleID());
            else if(gameRoleInfo.getCurrentFlag() == 2)
                GameReportHelper.onEventUpdateLevel(gameRoleInfo.getGameRoleLevel());

            AppLog.setUserUniqueID(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout(String uid, String uname) {
        LogUtils.i(TAG, "onLogout() called with: uid = [" + uid + "], uname = [" + uname + "]");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);
            AppLog.onEventV3("logout", jsonObject);
            // The logout event is sent while uid is still set. The ID is then cleared to null and
            // stays cleared until a login, register, payment or role callback sets it again.
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        try {
            // {"user_id":"user_id","user_name":"user_name"}
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);
            // Same shape as onLogout but with the event name "exit" and no log line.
            AppLog.onEventV3("exit", jsonObject);
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Reads an Android system property through reflection, falling back to def
    private String getProperty(String key, String def) {
        String ret = def;
        try {
            // SystemProperties is not part of the public SDK, so its static get(key, def) is
            // looked up by reflection. Passing the Class object as the receiver works because the
            // method is static. Any failure, such as a missing class, no access or an invocation
            // error, returns def.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(systemProperties, key, def);
        } catch (Exception e) {
            LogUtils.i("7477SDK", "getProperty exception: " + e.getMessage());
            ret = def;
        }
        return ret;
    }

    /**
     * Builds an InitConfig from aid and the channel ID, starts AppLog with it, and then registers
     * an observer that stores the device OAID once AppLog loads it.
     */
    private void initToutiaoAd(Context context, String appName, String aid) {
        LogUtils.i(TAG, "initToutiaoAd() called with: appName = [" + appName + "], aid = [" + aid + "]");
        if (TextUtils.isEmpty(aid)) {
            LogUtils.i("initToutiaoAd: aid 为空，不初始化");
            return;
        }

        try {

            // The channel ID is resolved by AnalysisHelper from the activity currently held in
            // CacheHelper's cache.
            String channel = AnalysisHelper.getInstance().getChannelID(CacheHelper.getCache().getCurrentActivity());
            LogUtils.d("toutiao channel : " + channel);
            // Debug mode is on only when the property reads exactly "1". If the property is unset,
            // the default "0" makes isDebug false, which turns AppLog logging off and leaves
            // encryption and compression on.
            boolean isDebug = getProperty("debug.logswitch.enable", "0").equals("1");
            final InitConfig config = new InitConfig(aid, channel);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(isDebug);

            // This flag and the config setters are applied before AppLog.init, so the setup is in
            // place when AppLog starts.
            AppLog.setEncryptAndCompress(!isDebug);
            config.setEnablePlay(true);
            AppLog.init(context, config);

            // The observer is registered after init. Its callback saves oaid.id through SPUtil
            // under the key "DEVICE_OAID", using the context captured from initToutiaoAd.
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(@NonNull Oaid oaid) {
                    LogUtils.i("initToutiaoAd onOaidLoaded: " + oaid.id);
                    SPUtil.save(context, "DEVICE_OAID", oaid.id);
                }
            });

        } catch (Exception e) {
            // Any exception during setup is printed and logged, then swallowed. The caller gets no
            // signal, and AppLog may be left uninitialized.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
