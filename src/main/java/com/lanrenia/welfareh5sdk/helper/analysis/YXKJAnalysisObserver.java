/*
 * Forwards the SDK's account, payment and role events to the AnalyAgent analytics API. Resume and
 * pause are passed on for session tracking. Login, phone login, register, logout and exit hand uid
 * and uname straight through. Payment and role changes first build a RoleInfoBean from the
 * GameRoleInfo. The application, launcher and other lifecycle hooks are empty, so this class
 * performs no initialization of AnalyAgent.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

public class YXKJAnalysisObserver implements IBaseAnalysisObserver {
    @Override
    public void onApplicationCreate(Application app, AppInitParams params) {

    }

    @Override
    public void onLauncherCreate(Context context) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        AnalyAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AnalyAgent.onPause(context);
    }

    @Override
    public void onFragmentResume(Context context, String fragment) {

    }

    @Override
    public void onFragmentPause(Context context, String fragment) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {
        AnalyAgent.onLogin(uid, uname);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        AnalyAgent.onLoginWithPhone(uid, uname);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        AnalyAgent.onRegister(uid, uname);
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean isThird) {
        // Payments flagged as third-party are not reported here; only orders with isThird false
        // reach AnalyAgent.onPayment.
        if (isThird) return;
        // gameRoleInfo must be non-null. The bean copies the role's creation time, ID, name,
        // server and server start time, plus uid and uname. The level is turned into text by
        // concatenation, so a level of 35 becomes "35".
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());


        roleInfoBean.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfoBean.setRoleLevel("" + gameRoleInfo.getGameRoleLevel());
        roleInfoBean.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfoBean.setSid(gameRoleInfo.getServerID());
        roleInfoBean.setsName(gameRoleInfo.getServerName());

        roleInfoBean.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfoBean.setUid(uid);
        roleInfoBean.setUsername(uname);

        // A null role ID is replaced with an empty string before the call, while the server ID is
        // passed as is. The amount is sent as its string form, and the order ID comes from
        // getsPOrderID.
        AnalyAgent.onPayment(uid, uname, orderInfo.getsPOrderID(), orderInfo.getProductID(), "" + orderInfo.getAmount(), orderInfo.getCurrencyCode(), gameRoleInfo.getGameRoleID()==null ?"":gameRoleInfo.getGameRoleID(), gameRoleInfo.getServerID(), roleInfoBean);
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        // The bean is filled from gameRoleInfo, but the direct arguments in the call below come
        // from the separate sid, roleID, roleName, level and vipLevel parameters. The two sources
        // are not cross-checked.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());

        roleInfoBean.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfoBean.setRoleLevel("" + gameRoleInfo.getGameRoleLevel());
        roleInfoBean.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfoBean.setSid(gameRoleInfo.getServerID());
        roleInfoBean.setsName(gameRoleInfo.getServerName());

        roleInfoBean.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfoBean.setUid(uid);
        roleInfoBean.setUsername(uname);

        // level and vipLevel are turned into strings by concatenation, so 12 and 3 are sent as
        // "12" and "3".
        AnalyAgent.setGameRoleInfo(uid, uname, sid, roleID, roleName, "" + level, "" + vipLevel, roleInfoBean);
    }


    @Override
    public void onLogout(String uid, String uname) {
        // Logout and exit hand uid and uname to AnalyAgent unchanged, with no extra state kept in
        // this class.
        AnalyAgent.onLogout(uid, uname);
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        AnalyAgent.onExitApp(uid, uname);
    }


}
