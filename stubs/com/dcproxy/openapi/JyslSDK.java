/*
 * Stand-in for the channel framework's game-facing API (the host program that loads the plug-in, which cannot be had).
 * It holds the game activity and the game's result callback, creates the plug-in's user and pay plug-ins and calls
 * them in the order the framework does: application start, activity created, init, login, role reports, pay, logout,
 * lifecycle and back press.
 * Result codes the game receives: 1 init ok, 2 init failed, 3 login ok (from DcPublicPlugin), 7 logout, 9 pay ok,
 * 11 pay or order failed, 13 pay cancelled.
 */
package com.dcproxy.openapi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.plugin.IPayPlugin;
import com.dcproxy.framework.plugin.IUserPlugin;
import com.prilelor.S7477.plugin.ProxyPayPlugin;
import com.prilelor.S7477.plugin.ProxyUserPlugin;

import org.json.JSONObject;

public class JyslSDK {
    /** The game's result callback; data may be null. */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static final JyslSDK instance = new JyslSDK();
    private Activity activity;
    private ResultCallback resultCallback;
    private IUserPlugin userPlugin;
    private IPayPlugin payPlugin;

    public static JyslSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public IUserPlugin getUserPlugin() {
        return userPlugin;
    }

    /** From the game's Application.onCreate: loads the plug-ins and hands them the application. */
    public void applicationOnCreate(Application application) {
        userPlugin = new ProxyUserPlugin();
        payPlugin = new ProxyPayPlugin();
        userPlugin.attachBaseContext(application.getBaseContext());
        userPlugin.applicationOnCreate(application);
        userPlugin.initPushSDK(application);
    }

    /** From the game activity's onCreate: holds the activity and the result callback before any plug-in call. */
    public void onCreate(Activity activity, Bundle savedInstanceState, ResultCallback callback) {
        this.activity = activity;
        this.resultCallback = callback;
        userPlugin.onCreate(savedInstanceState);
    }

    public void init() {
        userPlugin.IninSDK();
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void createRole(DcRoleParam role) {
        PrileLorConfig.onCreateRoleInfo = role;
        userPlugin.createRole();
    }

    public void enterGame(DcRoleParam role) {
        PrileLorConfig.onEnterRoleInfo = role;
        userPlugin.enterGame();
    }

    public void roleUpLevel(DcRoleParam role) {
        PrileLorConfig.onLevelUpRoleInfo = role;
        userPlugin.roleUpLevel();
    }

    public void pay(DcPayParam payParam) {
        payPlugin.pay(payParam);
    }

    public void onResume() {
        userPlugin.onResume();
    }

    public void onPause() {
        userPlugin.onPause();
    }

    public void onDestroy() {
        userPlugin.onDestroy();
    }

    /** True when the plug-in has handled the back press. */
    public boolean onBackPressed() {
        return userPlugin.onBackPressed();
    }
}
