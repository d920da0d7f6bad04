/*
 * Reports app start, login, registration, purchase and level-up events to GDTAction and
 * ActionUtils, as one observer in the analysis fan-out. onApplicationCreate runs the GDTAction
 * init with the action set ID, app key and channel, and saves the ID and key through SPUtil.
 * START_APP is logged from the launcher and again from resumes. From API 23 on, the resume path
 * checks READ_PHONE_STATE and requests it only once per instance. Each login, register, purchase
 * and level event also sets the uid as the user ID, after the event itself is logged.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GDTAnalysisObserver implements IBaseAnalysisObserver {
    private static final int REQUEST_READ_PHONE_STATE = 111;
    /**
     * The permission is asked for once a process, so a user who denies it is not asked again on
     * every resume.
     */
    private boolean isPermissionRequested = false;

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {
        // appInitParams must not be null, or this call throws NullPointerException; the two values
        // passed to init are also saved under the keys "GDTUserActionSetID" and "GDTAppKey".
        GDTAction.init(application,
                appInitParams.getGDTUserActionSetID(),
                appInitParams.getGDTAppKey(),
                ChannelUtil.getChannel(application));
        SPUtil.save(application, "GDTUserActionSetID", appInitParams.getGDTUserActionSetID());
        SPUtil.save(application, "GDTAppKey", appInitParams.getGDTAppKey());
    }

    @Override
    public void onLauncherCreate(Context context) {
        // On API 23 and above, START_APP is sent here and again from onResume once the permission
        // is granted or has been asked for, so one launch can log it twice.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        reportAppStart(context);
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onFragmentResume(Context context, String tag) {

    }

    @Override
    public void onFragmentPause(Context context, String tag) {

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
        // The first argument tells account login from phone login, and true marks the event as a
        // success.
        ActionUtils.onLogin("account_login", true);
        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        ActionUtils.onLogin("phone_login", true);
        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        // Registration uses the same pattern as login: the event is sent with true, then the uid
        // is set.
        ActionUtils.onRegister("account_register", true);
        GDTAction.setUserUniqueId(uid);
    }

    /**
     * Purchase sends fixed item fields, a count of 1, the pay channel as a string via + "", and
     * CNY. The amount is Math.round(amount * 100) cast to int, so 6.0 becomes 600 and 0.1 becomes
     * 10. Amounts above about 21474836.47 overflow the int.
     */
    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // 金额换算为分
        ActionUtils.onPurchase("金币", "金币", "", 1, orderInfo.getPayChannel() + "", "CNY", (int) Math.round(orderInfo.getAmount() * 100), true);
        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        // Only the level is sent; sid, role, score and VIP fields are not used by this observer.
        ActionUtils.onUpdateLevel(level);
        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void onLogout(String uid, String uname) {

    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {

    }

    private void reportAppStart(Context context) {
        // Before API 23, runtime permissions do not exist, so every resume logs START_APP with no
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(context);
        } else {
            GDTAction.logAction("START_APP");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Context context) {
        List<String> lackedPermission = new ArrayList<String>();
        // Only READ_PHONE_STATE is checked, so the list holds zero or one entry.
        if (!(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK; once asked, the start is logged with or without it
        if (lackedPermission.size() == 0 || isPermissionRequested) {
            // If the permission is held, every resume logs. If it is missing, the first resume
            // only requests it, and every later resume logs whether or not it was granted.
            GDTAction.logAction("START_APP");
        } else {
            // The flag is set before the request, so the resume that follows the permission dialog
            // takes the logging branch and does not request again.
            isPermissionRequested = true;
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The cast requires an Activity context. START_APP is logged on the resume after the
            // request; onRequestPermissionsResult does nothing here.
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, REQUEST_READ_PHONE_STATE);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
