/*
 * Handles a login session from start to end. On login it records flags, may show the daily user
 * notice, starts a per-second online-time counter and an hourly account-state check, notifies the
 * game and reports analytics. Each timer is created only while its field is null, and each stops
 * itself once the cache reports no login. logoutSuccess clears the cached and stored session data.
 * h5pay builds a signed query string from role, order and device fields and opens the payment page
 * in a dialog. getAppInfo turns device and app fields into JSON.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.InfoBean;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {

    private String TAG = this.getClass().getSimpleName();
    private static volatile GameHelper gameHelper = null;
    /**
     * Appended after the field values in getSignData before hashing, so the server must hold the
     * same value.
     */
    private static String key = "YOUR_SIGN_KEY";

    public static GameHelper getGameHelper() {
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    /**
     * Joins the values of gid, os, channel, device_id_uuid, package_name and ts in that fixed
     * order, appends key, and hashes the result with Md5.encode. The order matters; key names and
     * separators are not part of the string. Example: gid 100, os android, channel 5, uuid u1,
     * package com.x, ts 123 gives "100android5u1com.x123" followed by the key. If a field is
     * missing, the JSONException stops the appends at that point and the hash covers only the
     * fields read so far.
     */
    private static String getSignData(JSONObject sourceData, String key) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(sourceData.get("gid"));
            sb.append(sourceData.get("os"));
            sb.append(sourceData.get("channel"));
            sb.append(sourceData.get("device_id_uuid"));
            sb.append(sourceData.get("package_name"));
            sb.append(sourceData.get("ts"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("HTTP", "before-->" + sb.toString());
        sb.append(key);
        String signData = Md5.encode(sb.toString());
        LogUtils.d("HTTP", "after-->" + signData);
        return signData;
    }


    /**
     * 登录成功后请求接口验证
     *
     * @param activity 当前Activity
     * @param loginRet 登录结果
     */
    public void loginSuccess(Activity activity, LoginBean loginRet) {
        SPUtil.save(activity, "IS_ALREADY_REGISTER", true);
        SPUtil.save(activity, "IS_AUTO_LOGIN", true);
        // The stored value uses the same dd/MM/yyyy format that ImageDialog writes when "don't
        // remind today" is ticked, so equality means the user muted the notice today.
        String saveDate = SPUtil.get(activity, "IS_BULLETIN_SHOW", "");
        String nowDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        if (!saveDate.equals(nowDate)) {
            WelfateApi.getApi().openUserNotice(activity);
        }
        // The counter is started before the game is told of the login. checkAccountState comes
        // last.
        saveOnlineTime(activity);
        sendLoginSuccessResult(activity, loginRet);
        checkAccountState(activity);
    }

    private Timer checkAccountStateTimer;

    /**
     * 检测账户状态是否正常
     * 每小时检测一次  如果封号强制登出
     *
     * @param activity
     */
    private void checkAccountState(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The null check means a second login while the timer is running adds no new
                // timer. The field is set on this spawned thread, while the TimerTask runs on the
                // Timer's own thread.
                if (checkAccountStateTimer == null) {
                    checkAccountStateTimer = new Timer();
                    checkAccountStateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // After logout, the next tick cancels and clears the timer, so a later
                            // login can schedule a fresh one.
                            if (!CacheHelper.getCache().isLogin()) {
                                checkAccountStateTimer.cancel();
                                checkAccountStateTimer = null;
                                return;
                            }
                            WelfateApi.getApi().getAccountState(activity, new WelfareController.ResultCallback<PublicBean>() {
                                @Override
                                public void onSuccess(PublicBean data) {
                                    // A banned account is logged out, shown a toast and sent
                                    // straight back to the login flow. Failed checks are ignored
                                    // until the next hourly tick.
                                    if (!data.isNormalAccount()) {
                                        //封号了
                                        WelfareH5SDK.getSDK().logout(activity);
                                        Log.i(TAG, "该账户已被封禁！");
                                        showToast("帐号异常，请重新登录!");
                                        WelfareH5SDK.getSDK().login();
                                    }
                                }

                                @Override
                                public void onFailed(int code, String message) {

                                }
                            });
                        }
                    }, 3600000, 3600000);
                }
            }
        }).start();
    }

    protected void showToast(String msg) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity cached as current rather than the activity that started the
                // timer.
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Timer onLineTimeTimer;
    /**
     * Seconds online today. It is loaded from storage at login and incremented once per tick.
     */
    private int time = 0;
    private int writeActionTime = 30;
    /**
     * Starts equal to writeActionTime, so the first tick after the field is created saves at once.
     */
    private int recordTime = 30;

    private void saveOnlineTime(Activity activity) {
        SPUtil.save(activity, "sp_current_date", System.currentTimeMillis());
        // Resumes today's total from storage, so an app restart keeps counting from the last saved
        // value.
        time = SPUtil.get(activity, "h5sdk_online_time", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onLineTimeTimer == null) {
                    onLineTimeTimer = new Timer();
                    onLineTimeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // On logout the total is cleared, as logoutSuccess clears it, and the
                            // timer cancelled; this tick counts nothing.
                            if (!CacheHelper.getCache().isLogin()) {
                                clearOnlineTime(activity);
                                onLineTimeTimer.cancel();
                                onLineTimeTimer = null;
                                return;
                            }
                            // When the stored day differs from today, the counter is reset to zero,
                            // today becomes the stored day and this tick is not counted.
                            if (isNextDay(activity)) {
                                clearOnlineTime(activity);
                                SPUtil.save(activity, "sp_current_date", System.currentTimeMillis());
                                return;
                            }
                            // Save schedule: the first tick saves and sets recordTime to 0. The
                            // next 30 ticks raise it to 30, and the tick after that saves again.
                            // Saves therefore land every 31 seconds (ticks 1, 32, 63...), and the
                            // stored value can trail time by up to 30.
                            int saveTime = ++time;
                            if (recordTime >= writeActionTime) {
                                recordTime = 0;
                                SPUtil.save(activity, "h5sdk_online_time", saveTime);
                            } else {
                                recordTime++;
                            }
                        }
                    }, 0, 1000);
                }
            }
        }).start();
    }

    public void clearOnlineTime(Context cxt) {
        SPUtil.save(cxt, "h5sdk_online_time", 0);
        time = 0;
    }

    /**
     * Compares the stored and current times as yyyy-MM-dd strings in the default time zone. A
     * stored value of 0 or less (never set) counts as a new day.
     */
    public boolean isNextDay(Context cxt) {
        long dateTime = SPUtil.get(cxt, "sp_current_date", 0L);
        if (dateTime > 0) {
            long currentTime = System.currentTimeMillis();
            String currentDate = transformDate(currentTime);
            String date = transformDate(dateTime);
            return !currentDate.equals(date);
        } else {
            return true;
        }
    }

    private static String transformDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    /**
     * Returns the in-memory counter, which may be ahead of the stored value.
     */
    public int getOnlineTime() {
        return time;
    }

    /**
     * 强制登出
     */
    public void forcedOffline(Activity activity, int mTime) {

    }

    /**
     * 向游戏宣布登录成功，并上报登录事件
     *
     * @param activity 当前Activity
     */
    public void sendLoginSuccessResult(Activity activity, LoginBean loginBean) {
        Log.d(TAG, "sendLoginSuccessResult() called with: activity = [" + activity + "], loginBean = [" + loginBean + "]");
        // The game callback fires before analytics are sent.
        YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
        loginSuccessReport(activity, loginBean);
    }

    private void loginSuccessReport(Activity context, LoginBean loginBean) {
        // The login status cached in CacheHelper picks which analytics event is sent. Any status
        // other than REGISTER, LOGIN or PHONE sends nothing.
        CacheHelper.LoginStatus loginType = CacheHelper.getCache().getLoginStatus();
        if (loginType == CacheHelper.LoginStatus.REGISTER) {
            AnalysisHelper.getInstance().onRegister(context, loginBean.getUid(), loginBean.getUsername());
        } else if (loginType == CacheHelper.LoginStatus.LOGIN) {
            AnalysisHelper.getInstance().onAccountLogin(context, loginBean.getUid(), loginBean.getUsername());
        } else if (loginType == CacheHelper.LoginStatus.PHONE) {
            AnalysisHelper.getInstance().onLoginByPhone(context, loginBean.getUid(), loginBean.getUsername());
        }
    }

    /**
     * 获取App 设备相关信息
     *
     * @param activity 当前Activity
     */
    public String getAppInfo(Activity activity) {
        // Stays "" if any step below throws, so callers get an empty string instead of partial
        // JSON.
        String json = "";
        try {
            InfoBean infoBean = new InfoBean();
            infoBean.setAndroid_id(DeviceUtil.getAndroidId(activity));
            infoBean.setBrand(DeviceUtil.getDeviceBrand());
            infoBean.setChannel(AnalysisHelper.getInstance().getChannelID(activity));
            infoBean.setDevice_id_uuid(DeviceUtil.getAndroidUniqueID(activity));
            infoBean.setGid(SDKConfig.getConfig().getAppId());
            infoBean.setIdfa("");
            infoBean.setImei(DeviceUtil.getMachineImei(activity));
            infoBean.setImei2(DeviceUtil.getMachineImei2(activity));
            infoBean.setModel(DeviceUtil.getBuildModel());
            infoBean.setNetwork(Util.getNetworkTypeNoProvider(activity));
            infoBean.setOaid(SPUtil.get(activity, "DEVICE_OAID", ""));
            infoBean.setOperator("Android");
            infoBean.setOs("Android"); //Android、IOS
            infoBean.setOs_version(DeviceUtil.getAndroidOSVersion());
            infoBean.setPackage_name(activity.getPackageName());
            infoBean.setResolution(DeviceUtil.getResolution(activity));
            infoBean.setTs("" + System.currentTimeMillis());
            infoBean.setVersion("1.1.21");
            infoBean.setVersion_code("1121");
            infoBean.setDeviceId7477(DeviceUtil.get7477DeviceId(activity));
            infoBean.setChannel_view("aqy");

            // The token is the auth of the cached login bean, or empty when no one is logged in.
            infoBean.setToken(CacheHelper.getCache().getLoginBean() == null ? "" : CacheHelper.getCache().getLoginBean().getAuth()); //如果用户已登录

            Gson gson = new Gson();
            json = gson.toJson(infoBean);
            LogUtils.i("appinfo-->" + json);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return json;
    }

    /**
     * 登录失败
     */
    public void loginFailed(String msg) {
        YXNotifier.getInstance().getLoginNotifier().onFailed(msg);
    }

    /**
     * 登录取消
     */
    public void loginCancel() {

    }

    /**
     * 注册成功
     */
    public void registerSuccess(Activity context, String uid, String username) {
        AnalysisHelper.getInstance().onRegister(context, uid, username);
    }


    public void logoutSuccess(Activity activity) {
        // Reports the logout with the uid and username before they are cleared below.
        AnalysisHelper.getInstance().onLogout(CacheHelper.getCache().getUid(), SPUtil.get(activity, "h5sdk_username"));
        CacheHelper.getCache().setFloatStyle("sdk7477_ic_float");
        CacheHelper.getCache().setUid("");
        CacheHelper.getCache().setToken("");
        CacheHelper.getCache().setGameRoleInfo(new GameRoleInfo());
        CacheHelper.getCache().setRedPacketLevel("0");
        SPUtil.save(activity, "h5sdk_token", "");
        SPUtil.save(activity, "h5sdk_uid", "");
        SPUtil.save(activity, "h5sdk_username", "");
        SPUtil.save(activity, "IS_AUTO_LOGIN", false);
        // Zeroes the stored online time only. The in-memory counter is reset when the timer next
        // sees no login.
        SPUtil.save(activity, "h5sdk_online_time", 0);
        // With status NONE, h5pay rejects further payments.
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.NONE);
        //移除悬浮球
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().hideFloatView(activity);
        }
        WelfateApi.getApi().loggedOut();
        YXNotifier.getInstance().getLogoutNotifier().onSuccess();
    }

    public void h5pay(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {
        // Runs on the UI thread because it shows a dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not logged in: the game gets a failure for this order and no page opens.
                if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), "用户未登录", "用户未登录");
                    return;
                }
                String url = Constant.PAY_WEB_URL + "?" + getOrderParams(activity, gameRoleInfo, orderInfo);
                LogUtils.i("pay url: " + url);
                DialogHelper.getInstance().showCenterDialog(activity, url, orderInfo, gameRoleInfo);
            }
        });
    }

    private String getOrderParams(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("sid", gameRoleInfo.getServerID());
            params.put("role_id", gameRoleInfo.getGameRoleID());
            params.put("role_name", gameRoleInfo.getGameRoleName());
            params.put("os", "android");
            // This URL-encoded token is overwritten after signing with the raw token. The final
            // query string encodes it once, through URLEncoder.
            params.put("token", URLUtil.encode(CacheHelper.getCache().getToken(activity)));
            params.put("ts", "" + System.currentTimeMillis());
            params.put("pay_money", String.valueOf(orderInfo.getAmount()));
            params.put("goods_name", orderInfo.getProductName());
            params.put("out_order_no", orderInfo.getcPOrderID());
            params.put("params", orderInfo.getExtrasParams());

            params.put("imei", DeviceUtil.getMachineImei(activity));
            params.put("imei2", DeviceUtil.getMachineImei2(activity));
            params.put("os_version", DeviceUtil.getAndroidOSVersion());
            params.put("oaid", SPUtil.get(activity, "DEVICE_OAID", ""));
            params.put("brand", DeviceUtil.getDeviceBrand());
            params.put("model", DeviceUtil.getBuildModel());
            params.put("resolution", DeviceUtil.getResolution(activity));
            params.put("version", "1.1.21");
            params.put("version_code", "1121");
            params.put("channel", AnalysisHelper.getInstance().getChannelID(activity));
            params.put("device_id_uuid", DeviceUtil.getAndroidUniqueID(activity));
            params.put("android_id", DeviceUtil.getAndroidId(activity));
            params.put("network", Util.getNetworkTypeNoProvider(activity));
            params.put("operator", "Android");
            params.put("package_name", activity.getPackageName());
            params.put("deviceId7477", DeviceUtil.get7477DeviceId(activity));

            // Only six of the fields are signed. getSignData reads them by name, so the key order
            // here does not matter.
            JSONObject signData = new JSONObject();
            signData.put("gid", params.get("gid"));
            signData.put("os", params.get("os"));
            signData.put("channel", params.get("channel"));
            signData.put("device_id_uuid", params.get("device_id_uuid"));
            signData.put("package_name", params.get("package_name"));
            signData.put("ts", params.get("ts"));
            // Signs with the static key.
            String sign = GameHelper.getSignData(signData, key);
            params.put("sign", sign);
            params.put("token", CacheHelper.getCache().getToken(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Builds key=value pairs joined by "&". Each value is URL-encoded as UTF-8, and the pair
        // order follows the JSONObject iterator.
        Iterator<String> iterator = params.keys();
        StringBuffer data = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                // An "&" goes before every pair except the first.
                if (!TextUtils.isEmpty(data.toString())) {
                    data.append("&");
                }
                String key = iterator.next();
                data.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }


    /**
     * 支付成功
     */
    public void paySuccess(Activity activity, String uid, String username, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        // The last argument is always false on this path.
        AnalysisHelper.getInstance().onPaymentSuccess(activity, uid, username, orderInfo, gameRoleInfo, false);
    }

}
