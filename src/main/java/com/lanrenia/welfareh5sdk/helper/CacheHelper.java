/*
 * Holds process-wide SDK session state in one lazily created instance. This covers init and login
 * status, token and uid, server beans for user, app, switches and login, the channel support flags
 * that AnalysisHelper sets, the current activity and fragment manager, and one coin-pay listener.
 * Fields are plain, with no locking beyond creating the instance, and each value stays until it is
 * overwritten. The token is the only value read back from SPUtil storage. Bean getters build an
 * empty object when none is stored, so callers get a value even before any server data arrives.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class CacheHelper {
    public enum InitResult {
        NONE,
        SUCCESS,
        FAILED
    }

    /**
     * isLogin treats each value other than NONE as logged in; the three non-NONE values record
     * which path produced the login.
     */
    public enum LoginStatus {
        NONE,
        LOGIN,
        REGISTER,
        PHONE
    }

    public enum InitStatus {
        NONE,
        INIT,
    }

    private static volatile CacheHelper helper;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still share one
     * cache.
     */
    public static CacheHelper getCache() {
        if (helper == null) {
            synchronized (CacheHelper.class) {
                if (helper == null) {
                    helper = new CacheHelper();
                }
            }
        }
        return helper;
    }

    private GameRoleInfo gameRoleInfo;
    private InitStatus initStatus = InitStatus.NONE;
    private InitResult initResult = InitResult.NONE;
    private LoginStatus loginStatus = LoginStatus.NONE;
    private String token;
    private String uid;
    private UserInfo mUserInfo;
    private AppInfoBean appInfo;
    private SwitchBean switchBean;
    private LoginBean loginBean;
    private Activity currentActivity;
    private boolean ifTTSupport;
    private boolean ifKSSupport;
    private boolean ifGDTSupport;
    private boolean ifQLSupport;
    private int lastGameTime = 0; //最近的登录游戏时间
    //是否请求接口上报过游戏中信息
    private boolean isReportGameInfo = false;
    private String floatStyle = "sdk7477_ic_float";
    /**
     * A boxed Boolean that starts as true; a null passed to the setter is returned as null by the
     * getter.
     */
    private Boolean isFirstReportLevel = true;
    private String redPacketLevel; //红包等级

    private CreateCoinOrderView.OnCoinPaySuccessListener onCoinPaySuccessListener;

    public Boolean getFirstReportLevel() {
        return isFirstReportLevel;
    }

    public void setFirstReportLevel(Boolean firstReportLevel) {
        isFirstReportLevel = firstReportLevel;
    }

    public String getRedPacketLevel() {
        return redPacketLevel;
    }

    /**
     * Null, empty or the literal text "null" are stored as "0", so after this setter runs the
     * level is never null or empty. For example, "null" becomes "0" and "3" stays "3".
     */
    public void setRedPacketLevel(String redPacketLevel) {
        if(TextUtils.isEmpty(redPacketLevel) || redPacketLevel.equals("null")) {
            this.redPacketLevel = "0";
        }else {
            this.redPacketLevel = redPacketLevel;
        }
    }

    public String getFloatStyle() {
        return floatStyle;
    }

    public void setFloatStyle(String floatStyle) {
        this.floatStyle = floatStyle;
    }

    public int getLastGameTime() {
        return lastGameTime;
    }

    public void setLastGameTime(int lastGameTime) {
        this.lastGameTime = lastGameTime;
    }

    public boolean isReportGameInfo() {
        return isReportGameInfo;
    }

    public void setReportGameInfo(boolean reportGameInfo) {
        isReportGameInfo = reportGameInfo;
    }

    /**
     * Creates and keeps an empty GameRoleInfo on first use, so edits made to the returned object
     * persist in the cache.
     */
    public GameRoleInfo getGameRoleInfo() {
        if (gameRoleInfo == null) {
            gameRoleInfo = new GameRoleInfo();
        }
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isIfTTSupport() {
        return ifTTSupport;
    }

    public void setIfTTSupport(boolean ifTTSupport) {
        this.ifTTSupport = ifTTSupport;
    }

    public boolean isIfKSSupport() {
        return ifKSSupport;
    }

    public void setIfKSSupport(boolean ifKSSupport) {
        this.ifKSSupport = ifKSSupport;
    }

    public boolean isIfGDTSupport() {
        return ifGDTSupport;
    }

    public void setIfGDTSupport(boolean ifGDTSupport) {
        this.ifGDTSupport = ifGDTSupport;
    }

    public boolean isIfQLSupport() {
        return ifQLSupport;
    }

    public void setIfQLSupport(boolean ifQLSupport) {
        this.ifQLSupport = ifQLSupport;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    /**
     * An empty in-memory token is refilled from the SPUtil key "h5sdk_token". setToken changes
     * only memory, so a token set there is not written to storage by this class. If the stored
     * value is also empty, the lookup repeats on every call.
     */
    public String getToken(Context context) {
        if (TextUtils.isEmpty(token)) {
            token = SPUtil.get(context, "h5sdk_token");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Same lazy pattern as getGameRoleInfo: an empty AppInfoBean is created once and kept.
     */
    public AppInfoBean getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfoBean();
        }
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public SwitchBean getSwitchBean() {
        if (switchBean == null) {
            switchBean = new SwitchBean();
        }
        return switchBean;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public LoginBean getLoginBean() {
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus status) {
        this.loginStatus = status;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyCoinPaySuccess() {
        if (onCoinPaySuccessListener != null) {
            onCoinPaySuccessListener.onPaySuccess();
        }
    }

    /**
     * Only one listener is held: a new one replaces the old, and null turns notification off.
     */
    public void setOnCoinPaySuccessListener(CreateCoinOrderView.OnCoinPaySuccessListener listener) {
        this.onCoinPaySuccessListener = listener;
    }

    public boolean isLogin() {
        return loginStatus != LoginStatus.NONE;
    }

    /**
     * Clears only the status; token, uid and the beans keep their values.
     */
    public void resetLoginStatus() {
        loginStatus = LoginStatus.NONE;
    }

    /**
     * No default value, so it stays null until setFragmentManager is called.
     */
    private FragmentManager manager;

    public FragmentManager getFragmentManager() {
        return manager;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }
}
