/*
 * Forwards activation, page resume and pause, registration, payment and level-up events to the
 * TurboAgent SDK. onLauncherCreate runs initialization: it reads the app name and ID from
 * SDKConfig, builds a TurboConfig with the log switch and channel, sets isInit, registers a
 * one-shot OAID listener and reports activation. Each handler that calls TurboAgent returns early
 * while isInit is false, so events that arrive before the launcher callback are dropped, not
 * queued.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class KSAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Set only in initKSSDK and never reset; a second onLauncherCreate runs the whole init again.
     */
    private boolean isInit = false;

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onLauncherCreate(Context context) {
        // String.valueOf gives init non-null strings; a null object value would arrive as the text
        // "null".
        String ksAppName = String.valueOf(SDKConfig.getConfig().getKsAppName());
        String ksAppId = String.valueOf(SDKConfig.getConfig().getKsAppID());
        initKSSDK(context, ksAppName, ksAppId);
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        if (!isInit) {
            return;
        }
        // Once initialized, the context is cast to Activity, so onResume and onPause must be given
        // an Activity.
        TurboAgent.onPageResume((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        if (!isInit) {
            return;
        }
        TurboAgent.onPagePause((Activity) context);
    }

    @Override
    public void onFragmentResume(Context context, String tag) {

    }

    @Override
    public void onFragmentPause(Context context, String tag) {

    }

    @Override
    public void onDestroy(Context context) {
        if (!isInit) {
            return;
        }
        // Unregisters on each destroy, which covers the case where no valid OAID ever arrived; the
        // listener also unregisters itself on its first delivery.
        TurboAgent.unRegisterOAIDListener();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {

    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {

    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        if (!isInit) {
            return;
        }
        TurboAgent.onRegister();
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        if (!isInit) {
            return;
        }
        // The amount is passed as getAmount returns it, not scaled to cents as the GDT observer
        // does.
        TurboAgent.onPay(orderInfo.getAmount());
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        if (!isInit) {
            return;
        }
        // Only the role level is reported.
        TurboAgent.onGameUpgradeRole(level);
    }

    @Override
    public void onLogout(String uid, String uname) {

    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {

    }

    private void initKSSDK(Context context, String appName, String appId) {
        LogUtils.i("快手SDK ksAppId->" + appId);
        LogUtils.i("快手SDK ksAppName->" + appName);
        // The debug flag is read from LogUtils once, here; a later change to the log switch does
        // not reach TurboAgent.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setEnableDebug(LogUtils.getLogSwitch())                      //  日志开关
                .setAppChannel(ChannelUtil.getChannel(context))              //  渠道名称
                .setAppName(appName)                               //  游戏名称
                .setAppId(appId)                             //  快手分配的appid
                .build());
        // isInit is set before the listener and activation calls, so an exception from either
        // still leaves the handlers enabled.
        isInit = true;

        // register OAID
        TurboAgent.registerOAIDListener(context, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                LogUtils.i("快手SDK oaid->" + oaid);
                // The OAID is saved under "DEVICE_OAID" and the listener unregisters at once, so
                // only the first valid OAID is stored from here.
                SPUtil.save(context, "DEVICE_OAID", oaid);
                TurboAgent.unRegisterOAIDListener();
            }
        });
        // Activation is reported on every initKSSDK call, that is, on each onLauncherCreate.
        TurboAgent.onAppActive();
    }
}
