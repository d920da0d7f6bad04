/*
 * Routes app lifecycle, account, payment and role events from the SDK to a set of analytics
 * observers held by one AnalysisSubject. The single shared instance subscribes
 * YXKJAnalysisObserver when it is built. onApplicationCreate reads the channel to set support
 * flags in CacheHelper and may subscribe the GDT observer, while onLauncherCreate may subscribe
 * the TT, KS and QiLin observers. Both must run before later events if those observers are to
 * receive them. Lifecycle callbacks are forwarded on the caller's thread, while account, payment,
 * role, logout and exit events are queued on the CPS thread pool.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.analysis.AnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.GDTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.IAnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.KSAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.QiLinAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.TTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.YXKJAnalysisObserver;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.threadTool.ThreadPoolProxyFactory;

public class AnalysisHelper {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built helper.
     */
    private static volatile AnalysisHelper INSTANCE;
    private static final String TAG = "AnalysisHelper";
    /**
     * Fans every event out to whatever observers have been subscribed so far; the subscribed set
     * only grows through the two create methods.
     */
    private final IAnalysisSubject analysisSubject;

    private GDTAnalysisObserver gdtAnalysisObserver;
    private TTAnalysisObserver ttAnalysisObserver;
    private KSAnalysisObserver ksAnalysisObserver;
    private QiLinAnalysisObserver qiLinAnalysisObserver;

    private AnalysisHelper() {
        analysisSubject = new AnalysisSubject();
        analysisSubject.subscribeAnalysis(new YXKJAnalysisObserver());
    }

    /**
     * Double-checked locking: the second check under the lock stops two threads that both saw null
     * from building two helpers.
     */
    public static AnalysisHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalysisHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalysisHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void onApplicationCreate(Application application) {

        // The support flags are stored in CacheHelper before the report checks further down run,
        // and each flag is chosen by a substring match on the raw channel from ChannelUtil.
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ks)) {
            CacheHelper.getCache().setIfKSSupport(true);
        }

        // TT support is tested against the composed channel ID rather than the raw channel, and it
        // is refused for any ID containing "api_", even when the TT marker is also present.
        if (getInstance().getChannelID(application).contains(ThirdSupportUtil.jrtt)
                && !getInstance().getChannelID(application).contains("api_")) {
            CacheHelper.getCache().setIfTTSupport(true);
        }

        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt) || ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt_new)) {
            CacheHelper.getCache().setIfGDTSupport(true);
        }

        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ql)) {
            CacheHelper.getCache().setIfQLSupport(true);
        }

        // The observer is kept in a field, so a repeated call reuses the same instance instead of
        // building another.
        if (ThirdSupportUtil.ifGDTReport()) {
            if (gdtAnalysisObserver == null) {
                gdtAnalysisObserver = new GDTAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(gdtAnalysisObserver);
        } else {
            LogUtils.i("不初始化广点通，当前渠道-->" + ChannelUtil.getChannel(application));
        }

        // The GDT key and action set ID from SDKConfig reach every subscribed observer in one
        // AppInitParams, whether or not the GDT observer was subscribed.
        AppInitParams appInitParams = new AppInitParams();
        appInitParams.setGDTAppKey(SDKConfig.getConfig().getGdtAppKey());
        appInitParams.setGDTUserActionSetID(SDKConfig.getConfig().getGdtUserActionSetId());

        // The TT, KS and QiLin observers are subscribed in onLauncherCreate, so they get this call
        // only if that method ran first.
        analysisSubject.onApplicationCreate(application, appInitParams);
    }

    public void onLauncherCreate(Context launcher) {

        // Each subscription happens before analysisSubject.onLauncherCreate below, so an observer
        // added here also receives this launch event.
        if (ThirdSupportUtil.ifTTReport()) {
            if (ttAnalysisObserver == null) {
                ttAnalysisObserver = new TTAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(ttAnalysisObserver);
        } else {
            LogUtils.i("不初始化头条，当前渠道-->" + ChannelUtil.getChannel(launcher));
        }

        if (ThirdSupportUtil.ifKSReport()) {
            if (ksAnalysisObserver == null) {
                ksAnalysisObserver = new KSAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(ksAnalysisObserver);
        } else {
            LogUtils.i("不初始化快手，当前渠道-->" + ChannelUtil.getChannel(launcher));
        }

        if (ThirdSupportUtil.ifQLReport()) {
            if (qiLinAnalysisObserver == null) {
                qiLinAnalysisObserver = new QiLinAnalysisObserver();
            }
            analysisSubject.subscribeAnalysis(qiLinAnalysisObserver);
        } else {
            LogUtils.i("不初始化爱奇艺，当前渠道-->" + ChannelUtil.getChannel(launcher));
        }

        // Runs after all three report checks, so every observer enabled above is already
        // subscribed.
        analysisSubject.onLauncherCreate(launcher);
    }

    /**
     * Plain pass-through on the caller's thread, unlike the account and payment events further
     * down.
     */
    public void onResume(Context launcher) {
        analysisSubject.onResume(launcher);
    }

    public void onPause(Context launcher) {
        analysisSubject.onPause(launcher);
    }

    public void onDestroy(Context launcher) {
        analysisSubject.onDestroy(launcher);
    }

    public void onActivityResult(Context launcher, int requestCode, int resultCode, Intent data) {
        analysisSubject.onActivityResult(launcher, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the request code and results are forwarded to the observers.
        analysisSubject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the channel ID by appending, with "_" separators, the extra channel of each enabled
     * reporter in the fixed order GDT, TT, KS, skipping empty extras. Example: base "c" with GDT
     * and KS enabled, ChannelReaderUtil giving "g" and TurboHelper giving "k", yields "c_g_k".
     */
    public String getChannelID(final Context context) {

        String channelID = ChannelUtil.getChannel(context);
        if (ThirdSupportUtil.ifGDTReport()) {
            // Each library getter is called twice, once to test for emptiness and once to append
            // the value.
            if (!TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))) {
                channelID = channelID + "_" + ChannelReaderUtil.getChannel(context);
            }
        }
        if (ThirdSupportUtil.ifTTReport()) {
            if (!TextUtils.isEmpty(HumeSDK.getChannel(context))) {
                channelID = channelID + "_" + HumeSDK.getChannel(context);
            }
        }
        if (ThirdSupportUtil.ifKSReport()) {
            if (!TextUtils.isEmpty(TurboHelper.getChannel(context))) {
                channelID = channelID + "_" + TurboHelper.getChannel(context);
            }
        }

        LogUtils.i("channelID:" + channelID);
        return channelID;
    }

    public void onAccountLogin(Context launcher, String uid, String uname) {
        LogUtils.i("onAccountLogin-->uid--" + uid);
        LogUtils.i("onAccountLogin-->uname--" + uname);
        // Reporting runs on a CPS pool thread, so this method returns before any observer has
        // handled the login.
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onAccountLogin(launcher, uid, uname);
            }
        });
    }

    public void onLoginByPhone(Context launcher, String uid, String uname) {
        LogUtils.i("onLoginByPhone-->uid--" + uid);
        LogUtils.i("onLoginByPhone-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onLoginByPhone(launcher, uid, uname);
            }
        });
    }

    public void onRegister(Context launcher, String uid, String uname) {
        LogUtils.i("onRegister-->uid--" + uid);
        LogUtils.i("onRegister-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onRegister(launcher, uid, uname);
            }
        });
    }

    public void onPaymentSuccess(Context launcher, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        LogUtils.i("onPaymentSuccess-->uid--" + uid);
        LogUtils.i("onPaymentSuccess-->uname--" + uname);
        // Calling toString on orderInfo and gameRoleInfo means a null argument throws here, on the
        // caller's thread, before anything is queued.
        LogUtils.i("onPaymentSuccess-->orderInfo--" + orderInfo.toString());
        LogUtils.i("onPaymentSuccess-->gameRoleInfo--" + gameRoleInfo.toString());

        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // onlyThird is handed to the observers unchanged; this class does not read it.
                analysisSubject.onPaymentSuccess(launcher, uid, uname, orderInfo, gameRoleInfo, onlyThird);
            }
        });
    }

    public void onPlayerInfoChange(Context launcher, String uid, String uname, String serverId, String roleId, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        // A null gameRoleInfo throws here before the task is queued, because of the toString call.
        LogUtils.i("onPlayerInfoChange-->gameRoleInfo--" + gameRoleInfo.toString());
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onPlayerInfoChange(launcher, uid, uname, serverId, roleId, roleName, level, score, vipLevel, gameRoleInfo);
            }
        });
    }

    public static final String EVENT_GAMEROLE = "game_role_info";
    public static final String EVENT_LOGIN = "account_login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_EXIT = "exit";
    public static final String EVENT_REGISTER = "account_register";
    public static final String EVENT_LOGIN_PHONE = "phone_login";

    /**
     * Unlike the other queued events, logout carries no Context to the observers.
     */
    public void onLogout(String uid, String uname) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onLogout(uid, uname);
            }
        });
    }

    public void onExitApp(Context launcher, String uid, String uname) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onExitApp(launcher, uid, uname);
            }
        });
    }
}
