/*
 * Shows a welcome-back screen and, three seconds after its views are built, logs in with stored
 * credentials unless the user taps switch account first. initView schedules message 1 on a
 * main-looper handler, whose handleMessage calls autoLogin; that returns early if a login already
 * exists, an account switch happened, or another login is in flight as flagged by the static
 * isRunningLogin. A successful reply saves token, uid and username to SPUtil and CacheHelper,
 * notifies GameHelper, and fetches user info to choose between ID verification and closing. A
 * failed reply reopens the normal login screen.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class AutoLoginFragment extends BaseFragment implements View.OnClickListener {
    private Button switchBtn;
    private TextView switchTv;
    /**
     * Set only by the switch tap; checked before starting and again inside both callbacks, so a
     * reply arriving after the tap is dropped.
     */
    private boolean switchedAccount = false;
    /**
     * Static, so one flag is shared by every instance: a second screen firing while a login is in
     * flight just closes. Each callback path resets it to false.
     */
    public static boolean isRunningLogin = false;

    public static BaseFragment createFragment() {
        return new AutoLoginFragment();
    }

    @Override
    protected String getLayoutId() {
        return "login_auto_frag";
    }

    @Override
    protected void initView() {
        switchBtn = findViewByIdStr("btn_switch_account");
        switchTv = findViewByIdStr("tv_switch_account");

        switchBtn.setOnClickListener(this);
        // Greets with the username saved by an earlier successful login; with none stored the
        // layout's own text stays.
        if (!TextUtils.isEmpty(SPUtil.get(getContext(), "h5sdk_username"))) {
            String result = "欢迎回来，<font color=\"#FF7D1F\">" + SPUtil.get(getContext(), "h5sdk_username") + "</font>，登录中...";
            switchTv.setText(Html.fromHtml(result));
        }
        // The 3000 ms delay is the window in which switch account can cancel the login; onClick
        // and onDestroy both remove message 1.
        mHandler.sendEmptyMessageDelayed(1, 3000);

    }

    @Override
    protected void initData() {
        // Marks a BaseFragmentActivity host through its isInterceptDown flag; other hosts are left
        // untouched.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_switch_account")) {
            // isClickAllowed must return true for the tap to act; the login screen opens with
            // the current activity and this one closes.
            if (Util.isClickAllowed()) {
                // Setting the flag before removing the message also covers a login request that
                // has already been sent.
                switchedAccount = true;
                mHandler.removeMessages(1);
                WelfateApi.getApi().login(CacheHelper.getCache().getCurrentActivity(), true);
                getActivity().finish();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen closed before the 3 seconds are up runs no auto login.
        mHandler.removeMessages(1);
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The lock is the anonymous handler class object, so handlers of every instance
                // share it.
                synchronized (this.getClass()) {
                    autoLogin();
                }

            }
        }
    };

    public void autoLogin() {
        // Any status other than NONE means an account is already logged in, so the screen just
        // closes.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            getActivity().finish();
            return;
        }
        // No finish here, because the switch tap already finished the activity.
        if (switchedAccount) {
            return;
        }
        if (isRunningLogin) {
            getActivity().finish();
            return;
        }
        isRunningLogin = true;
        controller.autoLogin(getContext(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                if (switchedAccount) {
                    isRunningLogin = false;
                    // IS_AUTO_LOGIN is cleared but nothing from this reply is stored.
                    SPUtil.save(getContext(), "IS_AUTO_LOGIN", false);
                    return;
                }
                // Saved so a later visit to this screen greets this username, then mirrored into
                // CacheHelper for the running session.
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);

                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                // Started before the LoginBean is built; its reply decides whether the activity
                // closes or ID verification loads.
                getUserInfo();

                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(data.token);
                loginBean.setUsername(data.username);
                loginBean.setUid(data.uid);
                CacheHelper.getCache().setLoginBean(loginBean);
                GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);

                // Reset only after GameHelper has been notified, so an overlapping screen keeps
                // closing until then.
                isRunningLogin = false;

            }

            @Override
            public void onFailed(int code, String message) {
                // Cleared on every failure, including one that follows an account switch.
                SPUtil.save(getContext(), "IS_AUTO_LOGIN", false);
                if (switchedAccount) {
                    isRunningLogin = false;
                    return;
                }
                showToast(message);
                // Falls back to the manual login screen, then closes this one.
                WelfateApi.getApi().login(CacheHelper.getCache().getCurrentActivity(), true);
                isRunningLogin = false;
                getActivity().finish();
            }

        });
    }

    private void getUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                // With login_fcm on, an empty or null id_card swaps in IDVerifyFragment instead of
                // closing the activity.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()) {
                    if (data.id_card == null || data.id_card.equals("")||data.id_card.length()<1) {
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), new IDVerifyFragment());
                    }else {
                        requireActivity().finish();
                    }

                } else
                    requireActivity().finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // Unlike success, this path neither closes the activity nor loads another
                // fragment.
                showToast("message:"+message);
            }
        });

    }
}
