/*
 * Implements the framework's user plugin by forwarding login, logout, role events and activity
 * lifecycle calls to the ProxyPluginSDK singleton. The remaining hooks have empty bodies and do
 * nothing for this channel, such as push setup, update checks, identity checks, the floating
 * window, tips and the marquee.
 */
package com.prilelor.S7477.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dcproxy.framework.plugin.IUserPlugin;
import com.prilelor.S7477.ProxyPluginSDK;

import org.json.JSONObject;

/**
 * 用户插件，把生命周期和账号相关的调用转交给 ProxyPluginSDK
 */
public class ProxyUserPlugin extends IUserPlugin {

    /**
     * Empty, so nothing runs here before applicationOnCreate.
     */
    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void applicationOnCreate(Context context) {
        ProxyPluginSDK.getInstance().applicationOnCreate(context);
    }

    @Override
    public void initPushSDK(Context info) {

    }

    /**
     * The framework's IninSDK call maps to ProxyPluginSDK.InitSDK.
     */
    @Override
    public void IninSDK() {
        ProxyPluginSDK.getInstance().InitSDK();
    }

    @Override
    public void initChannelSDK() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    /**
     * This update-check hook and the next two, including the enter-game button, have empty bodies.
     */
    @Override
    public void CheckUpdateStart() {

    }

    @Override
    public void CheckUpdateFinish() {

    }

    @Override
    public void ClickEnterGameButton() {

    }

    /**
     * arriveRole does nothing, unlike createRole and roleUpLevel, which forward.
     */
    @Override
    public void arriveRole() {

    }

    @Override
    public void createRole() {
        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void enterGame() {
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void roleUpLevel() {
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    @Override
    public void openIdCheck() {

    }

    @Override
    public void getCertificationInfo() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ProxyPluginSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        ProxyPluginSDK.getInstance().onStart();
    }

    @Override
    public void onPause() {
        ProxyPluginSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ProxyPluginSDK.getInstance().onResume();

    }

    @Override
    public void onNewIntent(Intent intent) {
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        ProxyPluginSDK.getInstance().onRestart();
    }

    /**
     * The framework gets ProxyPluginSDK's answer back unchanged.
     */
    @Override
    public boolean onBackPressed() {
        return ProxyPluginSDK.getInstance().onBackPressed();
    }

    /**
     * Unlike the activity lifecycle callbacks above, saved state is not forwarded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);

    }

    /**
     * The floating window, tips and marquee hooks below are all no-ops.
     */
    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }

    @Override
    public void showTips(boolean isDown) {

    }


    @Override
    public void showMarqueeView(JSONObject jsonObject) {

    }


}
