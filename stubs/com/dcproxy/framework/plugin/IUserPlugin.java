/*
 * Stand-in for the channel framework's user plug-in type (host program, cannot be had): the application, activity,
 * account and role calls the framework forwards to the plug-in that extends it.
 */
package com.dcproxy.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class IUserPlugin {
    public abstract void attachBaseContext(Context base);

    public abstract void applicationOnCreate(Context context);

    public abstract void initPushSDK(Context context);

    public abstract void IninSDK();

    public abstract void initChannelSDK();

    public abstract void login();

    public abstract void logout();

    public abstract void CheckUpdateStart();

    public abstract void CheckUpdateFinish();

    public abstract void ClickEnterGameButton();

    public abstract void arriveRole();

    public abstract void createRole();

    public abstract void enterGame();

    public abstract void roleUpLevel();

    public abstract void openIdCheck();

    public abstract void getCertificationInfo();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract boolean onBackPressed();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void showTips(boolean isDown);

    public abstract void showMarqueeView(JSONObject data);
}
