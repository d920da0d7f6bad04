/*
 * Static facade that an app calls to report analytics events. It reads environment meta-data,
 * stores a validated AnalyConfig, collects device identifiers into shared preferences, and then
 * forwards each registration, login, logout, payment, role and version event to one of four remote
 * agents chosen by AnalyConfig.mType. Every event method first runs checkConfig and then requires
 * the UUID that basicStatistics persisted, so startWithConfigure must succeed before any event is
 * sent. Role updates for E_7477_MGAME are throttled: a static counter and a "level_flag" cache
 * entry decide whether an update goes to the server now or only into the local database. A
 * five-minute timer and onExitApp later submit the latest stored row.
 */
package com.lanrenia.sdk.analy.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.Constants;
import com.lanrenia.sdk.analy.data.source.remote.GlobalAgent;
import com.lanrenia.sdk.analy.data.source.remote.H5GameAgent;
import com.lanrenia.sdk.analy.data.source.remote.InsideAgent;
import com.lanrenia.sdk.analy.data.source.remote.TpartyAnaly;
import com.lanrenia.sdk.analy.db.CacheUtil;
import com.lanrenia.sdk.analy.db.DatabaseManger;
import com.lanrenia.sdk.analy.db.DbRole;
import com.lanrenia.sdk.analy.util.ChannelUtil;
import com.lanrenia.sdk.analy.util.DeviceUtil;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.NetWorkUtils;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyAgent {
    /**
     * Counts E_7477_MGAME role updates since the last server submit. submitToServer resets it to
     * 0, and setGameRoleInfo copies it into the "level_flag" cache after each update. It is only
     * changed while the AnalyAgent class lock is held.
     */
    private static int levelFlag = 0;
    public final static String TAG = "AnalyAgent";

    /**
     * Values for AnalyConfig.mType. Each event method switches on them to pick InsideAgent (101),
     * TpartyAnaly (102), H5GameAgent (103) or GlobalAgent (104). Any other value matches no case,
     * so the event is dropped without notice.
     */
    public final static int E_7477_MGAME = 101;
    public final static int E_TPARTY = 102;
    public final static int E_7477_H5GAME = 103;
    public final static int E_GLOBAL = 104;

    // 7477_mgame 正式、测试区分
    public static boolean isEnviromentInit = false;
    /**
     * Replaced by the string form of the yxkj_test meta-data value once initEnviroment succeeds. A
     * missing key gives the string "null", not a null reference, because String.valueOf is applied
     * to the Object.
     */
    public static String isTest = "1";
    // 平台名，用于区分不同平台
    public static String platform = "7477";

    /**
     * Source-only marker for int parameters meant to hold one of the E_ constants above. It
     * declares no list of allowed values, so it only documents intent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {
    }

    /**
     * Reads the app's own meta-data into isTest and platform, then calls Constants.reset after
     * both are assigned. isEnviromentInit becomes true only on success, so after a
     * NameNotFoundException the next init or startWithConfigure reads the meta-data again.
     */
    public static void initEnviroment(Context context) {
        try {
            ApplicationInfo appInf = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // On first use mAnalyConfig is still null here, so checkConfig makes this call return
            // at once. startWithConfigure calls basicStatistics again after it has stored the
            // config.
            basicStatistics();
            isTest = String.valueOf(appInf.metaData.get("yxkj_test"));
            platform = String.valueOf(appInf.metaData.get("yxkj_platform"));
            Constants.reset();
            isEnviromentInit = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "initEnviroment Exception:" + e.getLocalizedMessage());
        }
    }
    /**
     * Set only by startWithConfigure and read by every event method. While it is null, or is
     * missing appID, tgKey or channel, checkConfig blocks all reporting.
     */
    private static AnalyConfig mAnalyConfig;
    /**
     * Receives onFinish(0, "fail") from startWithConfigure when the check fails, and onFinish(0,
     * "success") at the end of basicStatistics.
     */
    private static ConfigNotifier mInitNotifier;

    /**
     * Carries the host context, app ID, tgKey, channel, scenario type, crash flag and area that
     * the event methods hand to the remote agents. The no-argument constructor is private, so a
     * config is always built from an Activity or a Fragment.
     */
    public static class AnalyConfig {
        public Context mCxt;
        public Fragment mFragment;
        public String mAppID = null;
        public String mTGkey = null;
        public String mChannelID = null;
        public int mType = E_7477_MGAME;
        public boolean mIsCrashEnable = true;
        public Activity mActivity = null;
        public String mArea = null;

        private AnalyConfig() {
        }

        /**
         * The short forms resolve the channel eagerly through getChannelID and default crash
         * reporting to true.
         */
        public AnalyConfig(Activity activity, String appID, String tgKey, @EScenarioType int type, int requestCode) {
            this(activity, appID, tgKey, AnalyAgent.getChannelID(activity), type, requestCode, true);
        }

        public AnalyConfig(Activity activity, String appID, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            this(activity, appID, tgKey, AnalyAgent.getChannelID(activity), type, requestCode, isCrashEnable);
        }

        public AnalyConfig(Activity activity, String appID, String tgKey, String channelID, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            mCxt = activity;
            mActivity = activity;
            mAppID = appID;
            mTGkey = tgKey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            // mArea is the locale's country code, for example "US" for en_US, or an empty string
            // when the locale has no country. GlobalAgent receives it with register events.
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();

            // A null or empty channelID is replaced by getChannelID, so callers may pass "" to get
            // the resolved channel.
            if (TextUtils.isEmpty(channelID))
                mChannelID = AnalyAgent.getChannelID(mCxt);
        }

        public AnalyConfig(Fragment fragment, String appID, String tgKey, @EScenarioType int type, int requestCode) {
            this(fragment, appID, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, requestCode, true);
        }

        public AnalyConfig(Fragment fragment, String appID, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            this(fragment, appID, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, requestCode, isCrashEnable);
        }

        public AnalyConfig(Fragment fragment, String appID, String tgKey, String channelID, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            // The fragment must be attached to a host. Its context is dereferenced right away for
            // mArea, and a detached fragment returns a null context, which would throw here.
            mCxt = fragment.getContext();
            mFragment = fragment;
            mAppID = appID;
            mTGkey = tgKey;
            mChannelID = channelID;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            mArea = mCxt.getResources().getConfiguration().locale.getCountry();

            if (TextUtils.isEmpty(channelID))
                mChannelID = AnalyAgent.getChannelID(mCxt);
        }
    }

    /**
     * Entry point for the launcher activity. It only delegates to init, which also starts the
     * periodic role-submit timer.
     */
    public static void onLauncherCreate(Context context, boolean isShowLog, String oaid, String versionCode, String versionName) {
        init(context, isShowLog, oaid, versionCode, versionName);
    }

    public static void onResume(Context context) {

    }

    public static void onPause(Context context) {

    }

    public static void onDestroy(Activity activity) {
        if (activity.isTaskRoot()) {

        }
    }

    /**
     * Changing DEBUG re-applies the log level at once: VERBOSE when true, INFO otherwise.
     */
    public static void setDeubg(boolean isDeug) {
        Config.DEBUG = isDeug;

        setLevel();
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }
    public static ConfigNotifier getInitNotifier() {
        return mInitNotifier;
    }

    /**
     * Ensures the environment is read, configures logging, switches SPUtil to the YXKJ_CPS_PREFS
     * file and stores the OAID and SDK version strings there. The prefs name is set before the
     * saves so that they land in that file. The stored OAID is later read by basicStatistics and
     * most event methods. A null or empty oaid is saved as an empty string.
     */
    private static void init(Context context, boolean isShowLog, String oaid, String versionCode, String versionName) {
        if (!isEnviromentInit) {
            initEnviroment(context);
        }
        Logger.TAG = Config.IDENTIFY;
        setLevel();
        Logger.i("AnalyAgent SDK \nversionCode:" + Config.VERSION_CODE + "\nversionName:" + Config.VERSION_NAME);
        Logger.i("AnalyAgent Log Level:" + Logger.getLogLevel());
        SPUtil.PREFSNAME = "YXKJ_CPS_PREFS";
        SPUtil.save(context, "YXKJ_DEVICE_OAID", TextUtils.isEmpty(oaid) ? "" : oaid);
        SPUtil.save(context, "SPKEY_SDK_VERSIONCODE", versionCode);
        SPUtil.save(context, "SPKEY_SDK_VERSIONNAME", versionName);
        Log.i("????",TextUtils.isEmpty(oaid) ? "" : oaid);
        LogUtils.initLog(isShowLog, context, "YXKJ-CPS");
        // Each call to init creates its own Timer that checks the role cache every five minutes.
        regularlySubmit();
    }

    // 调试模式输出详细日志，否则只输出较高级别日志
    private static void setLevel() {
        // Debug mode lowers the threshold to VERBOSE so detailed logs appear; otherwise only INFO
        // and above is logged.
        Logger.setLogLevel(Config.DEBUG ? Logger.VERBOSE : Logger.INFO);
    }

    /**
     * Initialises the environment if needed, then stores config and notifier as the shared state
     * that every event method reads. A null config throws before anything is stored. A config
     * missing appID, tgKey or channel is still kept but reported to the notifier as fail. In that
     * case basicStatistics is skipped, no device IDs are collected, and all events stay blocked.
     */
    public static void startWithConfigure(Context context, AnalyConfig config, ConfigNotifier notifier) {
        if (!isEnviromentInit) {
            initEnviroment(context);
        }
        if (config == null) {
            throw new NullPointerException("AnalyConfig is null");
        }

        mAnalyConfig = config;
        mInitNotifier = notifier;

        if (checkConfig()) {
            mInitNotifier.onFinish(0, "fail");
            return;
        }

        // 基础统计信息（IMEI，Mac，AndroidID，OAID）
        basicStatistics();
    }

    /**
     * Returns true when reporting must stop: there is no config, or appID, tgKey or channel is
     * empty. Every caller treats true as failure and returns.
     */
    private static boolean checkConfig() {
        // 参数检测，必须
        if (mAnalyConfig == null ||
                TextUtils.isEmpty(mAnalyConfig.mAppID) ||
                TextUtils.isEmpty(mAnalyConfig.mTGkey) ||
                TextUtils.isEmpty(mAnalyConfig.mChannelID)) {
            return true;
        }

        return false;
    }

    /**
     * 初始化，基础统计信息，IMEI，Mac，AndroidID，OAID
     */
    public static void basicStatistics() {
        // Returns without notifying when the config is unusable, which is the case when
        // initEnviroment calls this before startWithConfigure has stored a config.
        if (checkConfig())
            return;

        // The identifiers are collected fresh on each run, and the saves below overwrite earlier
        // values. getUUID, getIMEI, getMac, getAndroidId and getDeviceIp read them back from these
        // keys.
        String uuid = DeviceUtil.getAndroidUniqueID(mAnalyConfig.mCxt);
        String imei = DeviceUtil.getDeviceId(mAnalyConfig.mCxt);
        String mac = DeviceUtil.getMacAddress(mAnalyConfig.mCxt);
        String androidid = DeviceUtil.getAndroidId(mAnalyConfig.mCxt);
        String ip = NetWorkUtils.getIP(mAnalyConfig.mCxt);

        // 长时间固化，一般不变动
        SPUtil.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
        SPUtil.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        SPUtil.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        SPUtil.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidid);
        SPUtil.save(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", ip);

        // The OAID comes from prefs because only init receives it. Before init has run it reads as
        // an empty string.
        String oaid = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // Each scenario gets its own payload. TPARTY sends a device record plus a version record
        // built from the app's own version code and name. GlobalAgent gets the IP instead of the
        // OAID.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().device(mAnalyConfig, uuid, imei, mac, androidid, oaid);
                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().device(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidid);
                TpartyAnaly.getInstance().version(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, Util.getVersionCode(mAnalyConfig.mCxt), Util.getVersionName(mAnalyConfig.mCxt));
                break;
            case E_7477_H5GAME:
                H5GameAgent.getInstance().device(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, imei, mac, androidid, oaid);
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().device(mAnalyConfig, uuid, imei, mac, androidid, ip);
                break;
        }

        // Success is reported for every mType, including values that match no case above.
        mInitNotifier.onFinish(0, "success");
    }

    /**
     * 注册
     */
    public static void onRegister(String uid, String username) {
        // Every event method shares this gate and the empty-UUID check below. The UUID is read
        // from prefs, where basicStatistics stores it, so events sent before any UUID is stored
        // are dropped without notice.
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // GlobalAgent gets "1" as the register type here and "2" in onRegisterWithEmail, along
        // with the config's area and the stored IP. TPARTY and H5 send nothing.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().register(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                // 当前渠道统计SDK不支持 注册
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, "1", mAnalyConfig.mArea, ip);
                break;
        }
    }

    /**
     * 邮箱注册
     */
    public static void onRegisterWithEmail(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // Only GlobalAgent records email registration, tagged with type "2".
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                // 当前渠道统计SDK不支持 注册
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().register(mAnalyConfig, uuid, uid, username, "2", mAnalyConfig.mArea, ip);
                break;
        }
    }

    /**
     * 激活
     */
    public static void onActive(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // For E_7477_MGAME, activation goes through InsideAgent.register with the same arguments
        // onRegister uses. GlobalAgent gets its own active call with type "1".
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().register(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                // 当前渠道统计SDK不支持 激活
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, "1", ip);
                break;
        }
    }

    /**
     * 邮箱激活
     */
    public static void onActiveWithEmail(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // Only GlobalAgent records email activation, tagged with type "2".
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                break;
            case E_TPARTY:
                // 当前渠道统计SDK不支持 激活
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().active(mAnalyConfig, uuid, uid, username, "2", ip);
                break;
        }
    }

    /**
     * 登陆
     */
    public static void onLogin(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // TPARTY receives the login with appID, tgKey and channel passed as separate arguments.
        // GlobalAgent tags this plain login as type "1", while the email, Google and Facebook
        // variants below pass "2", "google" and "facebook".
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                InsideAgent.getInstance().login(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().login(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "1", ip);
                break;
        }
    }

    /**
     * 游客登陆
     */
    public static void onTourist(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // A tourist login is sent to InsideAgent as a login, but to GlobalAgent as a tourist
        // registration through rgtByTourist.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().loginByTourist(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().rgtByTourist(mAnalyConfig, uuid, uid, username, ip);
                break;
        }
    }

    /**
     * 手机号登陆
     */
    public static void onLoginWithPhone(String uid, String username) {
        if (checkConfig())
            return;

        // No IP is read here, because only InsideAgent handles phone logins, and it takes the OAID
        // instead.
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                InsideAgent.getInstance().loginByPhone(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    /**
     * 邮箱登陆
     */
    public static void onLoginWithEmail(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "2", ip);
                break;
        }
    }

    /**
     * 谷歌登陆
     */
    public static void onLoginWithGoogle(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // Google logins are recorded only by GlobalAgent. The other types read the UUID and IP and
        // then do nothing.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "google", ip);
                break;
        }
    }

    /**
     * 脸书登陆
     */
    public static void onLoginWithFacebook(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().login(mAnalyConfig, uuid, uid, username, "facebook", ip);
                break;
        }
    }

    /**
     * 设备登陆
     */
    public static void onLoginByDevice(String uid, String username) {
        if (checkConfig())
            return;

        // Device logins, like phone logins, are reported only for E_7477_MGAME.
        String uuid = getUUID(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                InsideAgent.getInstance().loginByDevice(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    /**
     * 注销
     */
    public static void onLogout(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // Logout reaches three of the four agents; H5 games send nothing.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, ip);
                break;
        }
    }

    /**
     * 退出应用程序
     */
    public static void onExitApp(String uid, String username) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Order matters here. exitSubmitData flushes the last stored role while level_flag
                // is still cached. CacheUtil.clear then empties the cache, so the next
                // setGameRoleInfo sees -1 and submits straight to the server. The exit itself is
                // then reported to InsideAgent as a logout.
                exitSubmitData();
                CacheUtil.clear();
                // 7477 正式、测试
                InsideAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, oAID);
                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().logout(mAnalyConfig, uuid, uid, username, ip);
                break;
        }
    }

    /**
     * 充值
     */
    public static void onPayment(String uid, String username, String orderID, String productID, String amount, String currency, String roleID, String sid, RoleInfoBean roleInfoBean) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // amount stays a string for every agent. Only GlobalAgent also receives productID,
        // currency, roleID, sid and IP, and only InsideAgent also receives the RoleInfoBean.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试  用户行为统计SDK
                InsideAgent.getInstance().payment(mAnalyConfig, uuid, uid, username, orderID, amount, oAID, roleInfoBean);
                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().payment(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID, uid, username, orderID, amount);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().payment(mAnalyConfig, uuid, uid, username, orderID, productID, amount, currency, roleID, sid, ip);
                break;
        }
    }


    /**
     * Reports role changes. Being static synchronized, it holds the same class lock as the timer
     * task and exitSubmitData, so the counter and the cache change together. For E_7477_MGAME the
     * updates are throttled. TPARTY and GlobalAgent forward every call; GlobalAgent gets roleID
     * and IP, and neither of them gets the UUID.
     */
    public static synchronized void setGameRoleInfo(String uid,
                                       String username,
                                       String sid,
                                       String roleID,
                                       String roleName,
                                       String roleLevel,
                                       String vipLevel,
                                       RoleInfoBean roleInfoBean) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 每次升级触发
                levelFlag++;//level_flag++
                // This tests the cached count, not levelFlag. The CacheUtil.put below writes the cache
                // only after the test, so the cache trails levelFlag by one. On the first call after
                // start or an exit the cache is empty, giving -1, and the update goes straight to the
                // server.
                if (getLevel() != -1/*level_flag不为空*/) {
                    // In the throttled branch the update is saved to the local database first, so
                    // the timer or an exit can still submit it later. roleInfoBean must be
                    // non-null here because its getters are called.
                    DbRole dbRole = new DbRole();
                    dbRole.setLevel(roleLevel);
                    dbRole.setUid(uid);
                    dbRole.setUsername(username);
                    dbRole.setSid(sid);
                    dbRole.setRole(roleName);
                    dbRole.setTime(System.currentTimeMillis() + "");
                    dbRole.setVipLevel(vipLevel);
                    dbRole.setRoleId(roleInfoBean.getRoleId());
                    dbRole.setRoleName(roleInfoBean.getRoleName());
                    dbRole.setsName(roleInfoBean.getsName());
                    dbRole.setsStartTime(roleInfoBean.getsStartTime());
                    dbRole.setCreateRoleTime(roleInfoBean.getCreateRoleTime());
                    dbRole.setRoleLevel(roleInfoBean.getRoleLevel());
                    submitToDb(dbRole);

                    // roleLevel must be a decimal int string. Anything else makes parseInt throw
                    // NumberFormatException after the database save, and the cache update below is
                    // skipped.
                    int level = Integer.parseInt(roleLevel);

                    // Worked trace, starting after a direct submit has left levelFlag and the
                    // cache at 0. Calls 1 to 5 raise levelFlag to 1 through 5, and at each test
                    // the cache reads 0 through 4. Call 6 finds the cache at 5 and submits,
                    // resetting both to 0. A roleLevel of 5, 10, 15 and so on submits at once,
                    // whatever the count.
                    if (getLevel() == 5 || level % 5 == 0) {
                        submitToServer(uid, username, sid, roleName, roleLevel, vipLevel, roleInfoBean);
                    }
                } else {
                    submitToServer(uid, username, sid, roleName, roleLevel, vipLevel, roleInfoBean);
                }
                // This line also runs after a submit. Because submitToServer has already zeroed
                // levelFlag, a submitted update leaves the cache at 0, which the timer treats as
                // nothing pending.
                CacheUtil.put("level_flag", levelFlag);

                break;
            case E_TPARTY:
                TpartyAnaly.getInstance().roleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uid, username, sid, roleName, roleLevel, vipLevel);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().roleInfo(mAnalyConfig, uid, username, sid, roleID, roleName, roleLevel, ip, vipLevel);
                break;
        }
    }

    /**
     * Zeroes the counter and the cached level_flag before sending, then sends the role to
     * InsideAgent together with the stored OAID. Every caller holds the class lock.
     */
    private static void submitToServer(String uid,
                                       String username,
                                       String sid,
                                       String roleName,
                                       String level,
                                       String vipLevel,
                                       RoleInfoBean roleInfoBean) {
        levelFlag = 0;
        CacheUtil.put("level_flag", 0);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
        InsideAgent.getInstance().roleInfo(mAnalyConfig, uid, username, sid, roleName, level, vipLevel, oAID, roleInfoBean);
    }

    /**
     * Rebuilds a RoleInfoBean from the saved DbRole and submits it. When no role is stored,
     * nothing is sent and the counters keep their values.
     */
    private static void getDbInfoAndSubmitToServer() {
        DbRole role = getRoleInfoFromDb();
        if (role != null) {
            RoleInfoBean roleInfoBean=new RoleInfoBean();
            roleInfoBean.setSid(role.getSid());
            roleInfoBean.setCreateRoleTime(role.getCreateRoleTime());
            roleInfoBean.setRoleId(role.getRoleId());
            roleInfoBean.setRoleLevel(role.getRoleLevel());
            roleInfoBean.setRoleName(role.getRoleName());
            roleInfoBean.setsName(role.getsName());
            roleInfoBean.setsStartTime(role.getsStartTime());
            roleInfoBean.setUid(role.getUid());
            roleInfoBean.setUsername(role.getUsername());
            roleInfoBean.setVipLevel(role.getVipLevel());
            submitToServer(role.getUid(), role.getUsername(), role.getSid(), role.getRole(), role.getLevel(), role.getVipLevel(),roleInfoBean);
        }
    }

    /**
     * Rows are written with saveOrUpdate. getRoleInfoFromDb later reads the stored role back for
     * deferred submits, through the same config context.
     */
    private static void submitToDb(DbRole dbRole) {
        DatabaseManger.getInstance(mAnalyConfig.mCxt).saveOrUpdate(dbRole);
    }

    private static DbRole getRoleInfoFromDb() {
        return DatabaseManger.getInstance(mAnalyConfig.mCxt).getRole();
    }

    /**
     * 返回缓存中的 level_flag，未设置或不是整数时返回 -1
     */
    public static int getLevel() {
        Object level_flag = CacheUtil.get("level_flag");
        if (level_flag == null) {
            return -1;
        } else if (level_flag instanceof Integer) {
            return (int) level_flag;
        } else {
            return -1;
        }
    }

    /**
     * The first run comes five minutes after init, then every five minutes, on the Timer's own
     * background thread.
     */
    private static void regularlySubmit() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Locking the class keeps the check and the submit from interleaving with
                // setGameRoleInfo or exitSubmitData. A cached 0 means the last update was already
                // sent, so the task skips. A positive count, or no entry at all, sends the stored
                // database row if one exists.
                synchronized (AnalyAgent.class) {
                    // Nothing is read before startWithConfigure has set a valid config.
                    if (!checkConfig() && (getLevel() > 0 || getLevel() == -1 /*level_flag 未设置或大于 0 时提交*/)) {
                        getDbInfoAndSubmitToServer();
                    }
                }
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    /**
     * Follows the same rule as the timer: the stored role is submitted unless level_flag is
     * exactly 0. onExitApp calls this before it clears the cache.
     */
    private static synchronized void exitSubmitData() {
        if (getLevel() > 0 || getLevel() == -1) {
            getDbInfoAndSubmitToServer();
        }
    }

    /**
     * 版本更新
     */
    public static void versionInfo(int vercode, String vername) {
        if (checkConfig())
            return;

        String uuid = getUUID(mAnalyConfig.mCxt);
        String ip = getDeviceIp(mAnalyConfig.mCxt);
        String oAID = SPUtil.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

        // 用户行为统计需要有 UUID
        if (TextUtils.isEmpty(uuid))
            return;

        // Here the version numbers come from the caller, whereas basicStatistics reads the app's
        // own for TPARTY. TPARTY and H5 ignore this call.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // 7477 正式、测试
                InsideAgent.getInstance().version(mAnalyConfig, uuid, vercode, vername, oAID);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                GlobalAgent.getInstance().versionInfo(mAnalyConfig, uuid, vercode, vername, ip);
                break;
        }
    }

    /**
     * 获取渠道ID，取不到时使用默认渠道
     */
    public static String getChannelID(Context context) {
        // The default channel is passed to ChannelUtil as the fallback. The AnalyConfig
        // constructors rely on this whenever no channel is given.
        String channel = Config.getDefaultChannel();

        return ChannelUtil.getChannel(context, channel);
    }

    /**
     * getUUID, getIMEI, getMac and getAndroidId return whatever basicStatistics last stored, or ""
     * when nothing is stored yet. Event methods treat an empty UUID as not initialised.
     */
    public static String getUUID(Context context) {
        return SPUtil.get(context, "YXKJ_DEVICE_UUID", "");
    }

    public static String getIMEI(Context context) {
        return SPUtil.get(context, "YXKJ_DEVICE_IMEI", "");
    }

    public static String getMac(Context context) {
        return SPUtil.get(context, "YXKJ_DEVICE_MAC", "");
    }

    public static String getAndroidId(Context context) {
        return SPUtil.get(context, "YXKJ_DEVICE_ANDROIDID", "");
    }

    public static String getDeviceIp(Context context) {
        return SPUtil.get(context, "YXKJ_DEVICE_IP");
    }


}
