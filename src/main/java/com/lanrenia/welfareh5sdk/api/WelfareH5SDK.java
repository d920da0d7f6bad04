/*
 * Public entry point a game calls to start the SDK, log in, report its role, pay, exit and forward
 * activity lifecycle events, reached through one lazily created instance. Setup needs two steps in
 * order: initApplication loads config and registers lifecycle callbacks that track the resumed
 * activity, and init then chains the app-info request, the switch request and the policy screen
 * before reporting success. Login depends on a successful init, and role reports, payment, logout
 * and account switching depend on a login. Progress is kept in the CacheHelper singleton (init
 * status and result, login status, switches, red-packet level) and in SharedPreferences flags such
 * as policy agreement.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.EmulatorUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Random;

public class WelfareH5SDK {
    public static final String TAG = "WelfareH5SDK";
    /**
     * Volatile so that the double-checked locking in getSDK publishes a fully built instance to
     * other threads.
     */
    public static volatile WelfareH5SDK sdk;
    private final WelfateApi api;
    /**
     * Set on every onActivityResumed, so it is null until initApplication has registered the
     * callbacks and some activity has resumed; the init, policy, device-check and analytics steps
     * all read it.
     */
    private Activity currentActivity; //当前显示的界面
    public static final int CPS = 7;
    private static final boolean isH5Pay = false;

    private WelfareH5SDK() {
        api = WelfateApi.getApi();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock keeps two racing threads from both constructing
     * it.
     */
    public static WelfareH5SDK getSDK() {
        if (sdk == null) {
            synchronized (WelfareH5SDK.class) {
                if (sdk == null) {
                    sdk = new WelfareH5SDK();
                }
            }
        }
        return sdk;
    }

    /**
     * 2.SDK初始化
     */
    public void init(final Activity activity, final InitListener listener) {
        LogUtils.i("WelfareH5SDK api init()");
        // The random ID is written on every call made before the policy is agreed, even when the
        // status check below returns early, so each such call replaces the stored value.
        if (!SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) {
            //生成随机设备ID
            SPUtil.save(activity, "SP_RANDOM_DEVICE_ID", getRandomDeviceId());
        }
        // Only a call that finds the status NONE goes on, and it sets INIT before any request
        // starts, so repeated or concurrent calls return here without starting a second request
        // chain.
        if (CacheHelper.getCache().getInitStatus() == CacheHelper.InitStatus.NONE) {
            CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.INIT);
        } else {
            return;
        }
        if (CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.NONE ||
                CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
            //初始化SDK成功后保证只执行一次
            initAppInfo(activity, listener);
        }
    }

    /**
     * 7.SDK初始化
     */
    public void initApplication(Application application) {
        LogUtils.initLog("7477SDK");
        LogUtils.i("WelfareH5SDK api initApplication()");
        initSDKConfig(application);
        RUtil.init(application);
        AnalysisHelper.getInstance().onApplicationCreate(application);
        // Registered here because init, login and the device checks use currentActivity, which
        // only these callbacks set; calling init before initApplication leaves it null.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                CacheHelper.getCache().setCurrentActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Builds a 32-character ID, each character picked by java.util.Random as a uniform index into
     * the character string; it is not tied to any hardware value.
     */
    private String getRandomDeviceId() {
        String chars = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            int index = random.nextInt(chars.length());
            sb.append(chars.charAt(index));
        }
        LogUtils.d("RandomDeviceId: " + sb.toString());
        return sb.toString();
    }

    /**
     * Runs only after the device checks pass, or after the ban request fails, just before login.
     * It passes the stored OAID (empty string if none was saved) and enables agent logging only
     * when the SDK log switch is on.
     */
    private void initAnalysic() {
        String channelID = AnalysisHelper.getInstance().getChannelID(currentActivity);
        LogUtils.i("initAnalysic ChannelID " + channelID);
        String oaid = SPUtil.get(currentActivity, "DEVICE_OAID", "");
        //是否打印统计日志，调试使用
        AnalyAgent.setDeubg(false);
        boolean logEnable = false;
        if (LogUtils.getLogSwitch()) {
            // 是否显示Log
            logEnable = true;
        }
        // Any exception from the analytics agent is caught and only logged, so an analytics
        // failure never stops the login that follows.
        try {
            AnalyAgent.onLauncherCreate(currentActivity, logEnable, oaid, "1121", "1.1.21");
            AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(currentActivity, SDKConfig.getConfig().getAppId(), SDKConfig.getConfig().getTgKey(), channelID, AnalyAgent.E_7477_MGAME,
                    7, true);
            AnalyAgent.startWithConfigure(currentActivity, config, new ConfigNotifier() {
                @Override
                public void onFinish(int status, String message) {
                    LogUtils.i("onFinish: " + message);
                }
            });
            AnalysisHelper.getInstance().onLauncherCreate(currentActivity);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 获取游戏信息
     *
     * @param context
     */
    private void initAppInfo(final Context context, final InitListener listener) {
        api.getAppInfo(context, new WelfareController.ResultCallback<AppInfoBean>() {
            @Override
            public void onSuccess(AppInfoBean data) {
                CacheHelper.getCache().setAppInfo(data);
                WelfateApi.getApi().openGameNotice(context, listener);
                initSwitch(context, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initAppInfo: " + message);
                }
            }
        });
    }

    /**
     * 获取游戏开关
     *
     * @param context
     */
    private void initSwitch(final Context context, final InitListener listener) {
        api.getSwitch(context, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean data) {
                CacheHelper.getCache().setSwitchBean(data);
                showPolicy(currentActivity, new PolicyListener() {
                    @Override
                    public void onAgree() {
                        SPUtil.save(context, "SP_IS_AGREE_POLICY", true);
                        AndroidOAIDAPI.getInstance().initApplication(currentActivity.getApplication());
                        CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                if (listener != null) {
                    listener.onFailed(code, "initSwitch: " + message);
                }
            }
        });
    }

    /**
     * Emulator-only check: a whitelisted device goes on to the ban check, otherwise an interceptor
     * view is shown with the device value from the response; a failed request also blocks with the
     * plain interceptor view.
     */
    private void initWhiteList() {
        api.getWhiteList(currentActivity, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {
                if (data.isWhiteList()) {
                    getDeviceBanned();
                } else {
                    new IntercepterView(currentActivity, "1", data.getDevice()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                new IntercepterView(currentActivity).show();
            }
        });
    }

    /**
     * Final gate before login. A normal device starts analytics and login, and a banned one shows
     * the interceptor with its device ID. A failed request still starts analytics and login, so a
     * network error does not block the player.
     */
    private void getDeviceBanned() {
        api.getDeviceBanned(currentActivity, new WelfareController.ResultCallback<PublicBean>() {
            @Override
            public void onSuccess(PublicBean data) {
                if (data.isNormalDevice()) {
                    initAnalysic();
                    api.login(currentActivity);
                } else {
                    new IntercepterView(currentActivity, "2", data.getDevice_id()).show();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                initAnalysic();
                api.login(currentActivity);
            }
        });
    }

    /**
     * 初始化SDK配置文件
     *
     * @param application
     */
    private void initSDKConfig(Application application) {
        if (application != null) {
            SDKConfig.initSDKConfig(application);
        } else {
            Log.d(TAG, "初始化SDK参数失败，传入的application为空！");
        }
    }

    /**
     * 3.SDK登录（实时调用）
     */
    public void login() {
        // Requires InitResult SUCCESS. While a login status other than NONE is cached, the cached
        // login bean is replayed to the login notifier instead of starting again.
        LogUtils.i("WelfareH5SDK api login()");
        if (CacheHelper.getCache().getInitResult() != CacheHelper.InitResult.SUCCESS) {
            Log.e(TAG, "SDK未初始化成功！不允许调用登录！");
            return;
        }

        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            //短時間重複登录，避免用户重复点击登录导致登录多次
            YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getLoginBean());
            return;
        }
        //检查权限
        requestDevicePermission();
    }

    /**
     * 申请设备权限
     */
    private void requestDevicePermission() {
        //设备权限工具类
        PermissionUtil.request(currentActivity, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE"},
                "设备权限使用说明",
                "识别设备，用于用户识别和安全保障等功能",
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        checkDevicestate();
                    }

                    @Override
                    public void shouldShowRational(String[] rationalPermissons, boolean isHasCheckBox) {
                        checkDevicestate();
                    }

                    @Override
                    public void onPermissonReject(String[] rejectPermissons) {
                        checkDevicestate();
                    }
                });
    }

    /**
     * Emulators must pass the whitelist before the ban check, while real devices go straight to
     * the ban check; both paths end in initAnalysic and api.login when allowed.
     */
    private void checkDevicestate() {
        if (EmulatorUtil.isEmulator()) {
            initWhiteList();
        } else {
            getDeviceBanned();
        }
    }

    /**
     * 4.SDK上报游戏信息
     */
    public void reportRoleData(final Context context, GameRoleInfo gameRoleInfo) {
        // Needs a logged-in user and a non-null role info, since toString is called before the
        // login check. The role is cached and its two timestamps are normalized in place before
        // any report.
        LogUtils.i("WelfareH5SDK api reportRoleData() gameRoleInfo " + gameRoleInfo.toString());
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(currentActivity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }
        CacheHelper.getCache().setReportGameInfo(true);
        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);

        LogUtils.d("角色信息上报");
        standardizTimeFormat(gameRoleInfo);  //标准化时间戳格式

        //角色首次创角或加载游戏上报
        if (CacheHelper.getCache().getFirstReportLevel()) {
            // The first report sends the current level as the report level and clears the flag;
            // every later call goes to analytics and then to the red-packet level logic.
            reportUserRoleInfo(currentActivity, gameRoleInfo, gameRoleInfo.getGameRoleLevel() + "");
            CacheHelper.getCache().setFirstReportLevel(false);
            LogUtils.d("首次上报角色等级！角色名：" + gameRoleInfo.getGameRoleName() + " 等级：" + gameRoleInfo.getGameRoleLevel());
        } else {
            //角色角色升级上报
            AnalysisHelper.getInstance().onPlayerInfoChange(context, CacheHelper.getCache().getLoginBean().getUid(), CacheHelper.getCache().getLoginBean().getUsername(),
                    gameRoleInfo.getServerID(), gameRoleInfo.getGameRoleID(), gameRoleInfo.getGameRoleName(),
                    gameRoleInfo.getGameRoleLevel(), "", gameRoleInfo.getVipLevel(), gameRoleInfo);
            reportRedPacketLevel(context, gameRoleInfo);
        }
    }

    /**
     * Mutates the passed role info and caches it again, so the normalized times are what the
     * report and the pay screen use.
     */
    private void standardizTimeFormat(GameRoleInfo gameRoleInfo) {
        // 标准化角色信息时间格式（只允许传13位时间戳：毫秒）
        gameRoleInfo.setCreateRoleTime(parseMS(gameRoleInfo.getCreateRoleTime(), gameRoleInfo));
        gameRoleInfo.setServerStartTime(parseMS(gameRoleInfo.getServerStartTime(), gameRoleInfo));

        CacheHelper.getCache().setGameRoleInfo(gameRoleInfo);
        LogUtils.d(TAG, "standardizTimeFormat(): " + "gameRoleInfo = [" + gameRoleInfo + "]");
    }

    /**
     * 统一时间戳格式为13位毫秒  ，,否则返回异常
     *
     * @param time
     * @return
     */
    private String parseMS(String time, GameRoleInfo gameRoleInfo) {
        String millis = time.trim();
        if (millis.length() == 13) {
            return millis;
        } else if (millis.length() == 10) {
            millis = millis + "000";//秒转毫秒
        } else if (millis.length() == 16) {
            millis = millis.substring(0, 13);//微秒转毫秒
        } else {
            Toast.makeText(currentActivity, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！", Toast.LENGTH_LONG).show();
            Log.e(TAG, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！");
            Log.e(TAG, "GameRoleInfo: createRoleTime=" + gameRoleInfo.getCreateRoleTime() + " serverStartTime=" + gameRoleInfo.getServerStartTime());
        }
        return millis;
    }

    /**
     * Reports each red-packet level from the comma-separated app-info list that is above the last
     * reported level, stopping at the first level above the role's current level. Example: list
     * "5,10,20", cached level "5", role level 15: 5 is skipped, 10 is reported, and 20 ends the
     * loop. With no cached level, or "0", the server level is fetched first.
     */
    private void reportRedPacketLevel(final Context context, final GameRoleInfo gameRoleInfo) {
        if (!TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire()) && CacheHelper.getCache().getAppInfo() != null) {
            if (CacheHelper.getCache().getRedPacketLevel() == null ||
                    CacheHelper.getCache().getRedPacketLevel().equals("0")) {
                //APK默认等级0，调用接口获取角色等级后再进行判断
                new WelfareController().getRedPacketLevel(context, gameRoleInfo, new WelfareController.ResultCallback<UserLevelBean>() {
                    @Override
                    public void onSuccess(UserLevelBean data) {
                        // The server level replaces the cache before the loop, and each successful
                        // report then raises it again inside reportUserRoleInfo.
                        CacheHelper.getCache().setRedPacketLevel(data.level + "");
                        int redPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
                        String[] lelires = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                        for (String level : lelires) {
                            if (Integer.parseInt(level) > redPacketLevel) {  //角色等级大于接口返回等级且小于上报等级
                                if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) { //禁止补发比当前角色等级还要高的红包等级
                                    return;
                                }
                                reportUserRoleInfo(context, gameRoleInfo, level);
                            }
                        }
                    }

                    // Without the server level the code cannot tell which levels were missed, so
                    // only a configured level equal to the current role level is reported, at most
                    // once.
                    @Override
                    public void onFailed(int code, String message) {
                        //等级信息接口请求失败，直接上报当前角色等级
                        String[] lelires = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                        for (String level : lelires) {
                            if (Integer.parseInt(level) == gameRoleInfo.getGameRoleLevel()) {
                                reportUserRoleInfo(context, gameRoleInfo, level);
                                break;
                            }
                        }
                    }
                });
            } else {
                int redPacketLevel = Integer.parseInt(CacheHelper.getCache().getRedPacketLevel());
                String[] lelires = CacheHelper.getCache().getAppInfo().getLelire().split(",");
                for (String level : lelires) {
                    if (Integer.parseInt(level) > redPacketLevel) {  //角色等级大于接口返回等级且小于上报等级
                        if (Integer.parseInt(level) > gameRoleInfo.getGameRoleLevel()) { //禁止补发比当前角色等级还要高的红包等级
                            return;
                        }
                        reportUserRoleInfo(context, gameRoleInfo, level);
                    }
                }
            }
        } else {
            // With an empty level list, the current role level itself is sent as the report level.
            LogUtils.d("返回上报等级列表为空");
            reportUserRoleInfo(context, gameRoleInfo, gameRoleInfo.getGameRoleLevel() + "");
        }
    }

    /**
     * Each report is asynchronous. The cached red-packet level changes only when the server
     * accepts it, so after a failed report the level stays as it was and the next
     * reportRedPacketLevel call covers it again.
     */
    private void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo, final String level) {
        gameRoleInfo.setReportLevel(level); // 角色更新或加载游戏最低红包等级字段
        new WelfareController().reportUserRoleInfo(context, gameRoleInfo, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                //上报成功再记录等级
                CacheHelper.getCache().setRedPacketLevel(level + "");
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    private void reward(Context context) {
    }

    /**
     * 5.SDK注销（此为切换帐号捷径）
     */
    public void logout(Activity activity) {
        // Without a login the logout notifier gets a failure; otherwise the center dialog is
        // hidden and GameHelper's logout handling runs, with any exception only logged.
        LogUtils.i("WelfareH5SDK api logout()");
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
            return;
        }
        try {
            DialogHelper.getInstance().hideCenterDialog();
            GameHelper.getGameHelper().logoutSuccess(activity);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * SDK切换帐号（此为切换帐号捷径）
     */
    public void switchAccount(final Activity activity) {
        // Unlike login(), this calls api.login directly after clearing the session, so the init
        // check, permission request and device checks are not repeated.
        LogUtils.i("WelfareH5SDK api switchAccount()");
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
            return;
        }
        try {
            GameHelper.getGameHelper().logoutSuccess(activity); //切换账号成功后清除缓存信息
            api.login(activity);  //重新登录游戏登录SDK登录接口
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 6.SDK退出
     */
    public void exit(final Activity activity) {
        LogUtils.i("WelfareH5SDK api exit()");
        // The negative button tells the exit notifier the exit was cancelled; a
        // NullPointerException is caught for the case where no exit notifier is set.
        MessageDialog messageDialog = new MessageDialog(activity, "退出游戏", "您确定要退出？",
                true, true, "确定退出", "返回游戏", new MessageDialog.OnDialogClickListener() {
            @Override
            public void onNavClick() {
                //关闭对话框
                try {
                    YXNotifier.getInstance().getExitNotifier().onCancel();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPosClick() {
                //确认退出
                try {
                    // Analytics and the exit notifier run before the process ends, because
                    // System.exit below stops everything; a failure in either is caught so the
                    // exit still happens.
                    AnalysisHelper.getInstance().onExitApp(activity, CacheHelper.getCache().getUid(), CacheHelper.getCache().getLoginBean().getUsername());
                    YXNotifier.getInstance().getExitNotifier().onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT > 7) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK is set so the home screen opens as its own task, and the process is
                    // then ended with System.exit(0).
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(startMain);
                    System.exit(0);
                }
            }
        });
        messageDialog.show();
    }

    /**
     * 显示隐私政策
     */
    private void showPolicy(final Activity activity, PolicyListener policyListener) {
        YXNotifier.getInstance().setPolicyListener(policyListener);
        if (CacheHelper.getCache().getSwitchBean().isPrivacy_alert_switch()
                && !SPUtil.get(activity, "SP_IS_AGREE_POLICY", false)) { //SP缓存是否已经同意隐私政策
            //没有同意过隐私政策，每次初始化SDK都弹出
            api.showPolicy(activity);
        } else if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert()
                && !SPUtil.get(activity, "SP_IS_SHOW_RED_PACKET", false)) {
            //允许弹窗福利红包
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            activity.startActivity(intent);
        } else {
            policyListener.onAgree();
        }
    }

    /**
     * Needs a login; the role times are normalized before the role is serialized. The progress
     * dialog is shown before the screen starts.
     */
    public void pay(Activity activity, GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay: 用户未登录");
            return;
        }
        standardizTimeFormat(gameRoleInfo);  //标准化时间格式
        DialogHelper.getInstance().showProgress(activity, activity.getResources().getString(RUtil.string("sdk7477_create_order_loading_text")));
        // Order and role are passed to SDKActivity as Gson JSON strings in the intent. The online
        // time stored in preferences (0 if none) is cached when the screen starts.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", CreateOrderFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("order_info", new Gson().toJson(orderInfo));
            intent.putExtra("role_info", new Gson().toJson(gameRoleInfo));
            activity.startActivity(intent);
            CacheHelper.getCache().setLastGameTime(SPUtil.get(activity, "h5sdk_online_time", 0)); //缓存当前在线时长
        });
    }

    /**
     * 游戏生命周期回调
     */
    public void onResume(Context context) {
        LogUtils.i("WelfareH5SDK api onResume()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            // The float ball is shown only after login, but pause and destroy hide or destroy it
            // whenever the switch is on. All three cast context to Activity; until the switch data
            // is loaded, getSwitchBean() gives one with its default values.
            if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) { //开关开启时显示
                FloatHelper.getInstance().showFloatView((Activity) context);
            }
        }
        AnalysisHelper.getInstance().onResume(context);
    }

    /**
     * Unlike onResume this does not check login; it hides the float view whenever the switch is on
     * and always forwards the pause to analytics.
     */
    public void onPause(Context context) {
        LogUtils.i("WelfareH5SDK api onPause()");
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) { //开关开启时隐藏
            FloatHelper.getInstance().hideFloatView((Activity) context);
        }
        AnalysisHelper.getInstance().onPause(context);
    }

    /**
     * Destroys the float ball when the switch is on; no analytics call is made here, unlike
     * onResume and onPause.
     */
    public void onDestroy(Context context) {
        LogUtils.i("WelfareH5SDK api onDestroy()");
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) { //开关开启时销毁
            FloatHelper.getInstance().destroyFloatball((Activity) context);
        }
    }
}
