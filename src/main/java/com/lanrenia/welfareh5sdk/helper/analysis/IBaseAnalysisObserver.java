/*
 * Callback set that an analytics backend implements. It covers lifecycle hooks from application
 * and launcher creation, through activity and fragment resume and pause, to destroy, plus activity
 * and permission results. It also covers account events (login, phone login, register, logout,
 * exit), payment success and role changes. Every method must be implemented, since none has a
 * default body.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * 统计观察者：SDK的生命周期、账号和支付事件
 */
public interface IBaseAnalysisObserver {
    void onApplicationCreate(Application application, AppInitParams appInitParams);

    void onLauncherCreate(Context context);

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onFragmentResume(Context context, String tag);

    void onFragmentPause(Context context, String tag);

    void onDestroy(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onAccountLogin(Context context, String uid, String uname);

    void onLoginByPhone(Context context, String uid, String uname);

    void onRegister(Context context, String uid, String uname);

    void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird);

    /**
     * Role data arrives both as separate values and as the GameRoleInfo object.
     */
    void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo);

    /**
     * Unlike the other account events, onLogout gets no Context.
     */
    void onLogout(String uid, String uname);

    void onExitApp(Context context, String uid, String uname);
}
