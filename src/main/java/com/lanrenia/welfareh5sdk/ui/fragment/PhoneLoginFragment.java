/*
 * Phone login screen. The send button asks the controller for an SMS code of type "login" with
 * country code 86, and the login button sends the phone number and the code. On success the token,
 * uid and username go to SharedPreferences under h5sdk_ keys and to the cache with login status
 * PHONE, and then the user info is fetched. When the switch requires ID checks and id_card is
 * empty, IDVerifyFragment is shown first, and its callback finishes the login. Finishing builds a
 * LoginBean, passes it to GameHelper and closes the host activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * 手机验证码登录: sends the SMS code to the phone number, then logs in with it and ends as the
 * account login does.
 */
public class PhoneLoginFragment extends BaseFragment {
    private EditText phoneEt;
    private EditText codeEt;

    @Override
    protected String getLayoutId() {
        return "sdk7477_login_phone_frag";
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        phoneEt = findViewByIdStr("et_phone_login_phone");
        codeEt = findViewByIdStr("et_phone_login_code");
        findViewByIdStr("btn_phone_login_send_code").setOnClickListener(v -> sendCode());
        findViewByIdStr("btn_phone_login").setOnClickListener(v -> login());
        // Swaps to the account login screen, using its simple class name as the tag.
        findViewByIdStr("ll_switch_account_login").setOnClickListener(
                v -> loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment()));
    }

    private void sendCode() {
        // Trimmed, so a number made only of spaces counts as empty; no format check is done here.
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        // The reply body is not used; success only shows a toast.
        controller.sendSMS(getContext(), phone, "login", "86", new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                showToast("验证码已发送");
            }

            @Override
            public void onFailed(int code, String message) {
                showToast(message);
            }
        });
    }

    private void login() {
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        // Both fields must be non-empty before any request is sent; a rejected form shows no
        // loading dialog.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast("手机号和验证码不能为空");
            return;
        }
        // Dismissed in both callbacks, so it stays up for exactly one request.
        final Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.phoneLogin(getContext(), phone, code, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                loading.dismiss();
                // Stored before the user info is fetched, so the token is kept even if that next
                // step fails.
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);
                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                // PHONE records which login path set up the session.
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.PHONE);
                // The game is not told of the login until the user info reply arrives.
                getUserInfo(data);
            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // Only this failure reaches the game's login callback; a user-info failure below
                // only shows a toast.
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
            }
        });
    }

    private void getUserInfo(LoginResult loginResult) {
        // Uses the cached current activity as the context, not this fragment's.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                // Verification is requested only when the switch enables it and the profile has no
                // ID card number; the callback completes the login after binding.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && TextUtils.isEmpty(data.id_card)) {
                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    idVerifyFragment.setBindIdCardCallback(() -> loginSuccess(loginResult));
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                } else {
                    loginSuccess(loginResult);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The screen stays open and the game is not notified.
                showToast("message:" + message);
            }
        });
    }

    private void loginSuccess(LoginResult loginResult) {
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(loginResult.token);
        loginBean.setUsername(loginResult.username);
        loginBean.setUid(loginResult.uid);
        // Cached first, then passed to the game.
        CacheHelper.getCache().setLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);
        // Closes the whole host activity, not just this screen, so any stacked screens close too.
        requireActivity().finish();
    }
}
