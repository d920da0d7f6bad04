/*
 * Reports login, registration, purchase, level and logout events to QiLinTrans, and starts the SDK
 * the first time a login or registration arrives. startApp sets debug logging from a system
 * property, reads the app ID from SDKConfig and asks for an OAID. QiLinTrans.init runs from that
 * callback, 5 s later when the OAID is empty. isInit turns true as soon as startApp returns,
 * whether or not init has run yet. Events that trigger startApp post their upload 5 s later on the
 * main Looper, while purchase, level and logout are skipped until isInit is true. Resume and
 * destroy are forwarded with no isInit check.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class QiLinAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Only startApp sets this, and it is never reset, so the handlers call startApp only while it
     * is still false.
     */
    private boolean isInit = false;
    /**
     * Filled by startApp and read when the OAID callback runs init.
     */
    private String qlAppId = "";

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onLauncherCreate(Context context) {

    }

    /**
     * 奇麟sdk初始化
     */
    private void startApp(Context context) {
        // Logging is on only when the property reads "1"; a missing property or a reflection
        // failure gives "0".
        boolean isOpenLog = getProperty("debug.logswitch.enable", "0").equals("1");
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, isOpenLog, "");
        qlAppId = String.valueOf(SDKConfig.getConfig().getQlAppID());

        AndroidOAIDAPI.getInstance().getOAID(context, new AndroidOAIDAPI.OAIDCallback() {
            @Override
            public void onResult(final String oaid) {
                // TextUtils.isEmpty treats null and "" alike, so a null OAID also takes the
                // delayed path, and init then receives null.
                if (TextUtils.isEmpty(oaid)) {
                    // With an empty OAID, init waits 5 s on the main thread and then still runs
                    // with that empty value.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QiLinTrans.init(context, qlAppId, AnalysisHelper.getInstance().getChannelID(context), oaid);
                        }
                    }, 5000);
                } else {
                    // A non-empty OAID runs init at once, on whatever thread delivers the
                    // callback.
                    QiLinTrans.init(context, qlAppId, AnalysisHelper.getInstance().getChannelID(context), oaid);
                }
            }
        });
        // isInit is set right after asking for the OAID, not inside the callback, so an event
        // handled before init runs goes straight to uploadTrans.
        isInit = true;
    }

    private String getProperty(String property, String defaultVal) {
        String value = null;
        try {
            // Calls SystemProperties.get(key, default) by reflection, which returns the default
            // when the key is unset; the receiver passed to invoke does not matter for this static
            // method.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(spClz, property, defaultVal);
        } catch (Exception e) {
            // Any reflection failure is logged and defaultVal is returned instead.
            Log.i("7477SDK", "getProperty exception: " + e.getMessage());
            value = defaultVal;
        }
        return value;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // Forwarded even when startApp has never run, unlike the upload events.
        QiLinTrans.onResume();
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onFragmentResume(Context context, String tag) {

    }

    @Override
    public void onFragmentPause(Context context, String tag) {

    }

    @Override
    public void onDestroy(Context context) {
        // Forwarded without an isInit check, like onResume.
        QiLinTrans.onDestroy();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAccountLogin(final Context context, final String uid, final String uname) {
        if (isInit) {
            // The payload is uid and uname; if put throws JSONException, the event is still sent,
            // without a payload.
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("uname", uname);
                QiLinTrans.uploadTrans("account_login", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("account_login");
            }
        } else {
            startApp(context);
            // The upload waits 5 s, as init does when the OAID is empty; posted after init to the
            // same main Looper, it runs after init either way.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject user = new JSONObject();
                    try {
                        user.put("uid", uid);
                        user.put("uname", uname);
                        QiLinTrans.uploadTrans("account_login", user);

                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans("account_login");
                    }

                }
            }, 5000);
        }
    }

    @Override
    public void onLoginByPhone(final Context context, final String uid, final String uname) {
        if (isInit) {
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("uname", uname);
                QiLinTrans.uploadTrans("phone_login", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("phone_login");
            }
        } else {
            // Same lazy start as account login: startApp, then a 5 s delayed "phone_login" upload
            // carrying uid and uname.
            startApp(context);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject user = new JSONObject();
                    try {
                        user.put("uid", uid);
                        user.put("uname", uname);
                        QiLinTrans.uploadTrans("phone_login", user);

                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans("phone_login");
                    }

                }
            }, 5000);
        }
    }

    @Override
    public void onRegister(final Context context, final String uid, final String uname) {
        // The branches are in the opposite order to the login handlers but behave the same way:
        // lazy start plus a 5 s delayed upload, or an immediate upload once isInit is true.
        if (!isInit) {
            startApp(context);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject user = new JSONObject();
                    try {
                        user.put("uid", uid);
                        user.put("uname", uname);
                        QiLinTrans.uploadTrans("register", user);

                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans("register");
                    }

                }
            }, 5000);
        } else {
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("uname", uname);
                QiLinTrans.uploadTrans("register", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("register");
            }
        }
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        if (isInit) {
            // Purchase is sent only after a login or register has started the SDK, and it never
            // starts the SDK itself. The raw amount goes under "money" without cents scaling or a
            // uid.
            LogUtils.d("QL上报真实金额:" + orderInfo.getAmount());
            JSONObject user = new JSONObject();
            try {
                user.put("money", orderInfo.getAmount());
                QiLinTrans.uploadTrans("purchase", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("purchase");
            }
        }
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        if (isInit) {
            // Sends uid and level only; sid, role name, score and VIP level are not reported.
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("level", level);
                QiLinTrans.uploadTrans("role_level", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("role_level");
            }
        }
    }

    @Override
    public void onLogout(String uid, String uname) {
        // Logout is reported only once isInit is true and never starts the SDK.
        if (isInit) {
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("uname", uname);
                QiLinTrans.uploadTrans("logout", user);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("logout");
            }
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {

    }

}
