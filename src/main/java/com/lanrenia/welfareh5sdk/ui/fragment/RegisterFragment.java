/*
 * Runs account registration: it pre-fills an account and password, validates them, requires the
 * user protocol to be accepted, and then asks the server whether the account can be used. If it
 * can, the flow either opens ID verification first or registers directly. Error code 2 falls back
 * to logging in with the same credentials. doRegister and doLogin store the token, uid and
 * username in preferences and CacheHelper and set the shared type field. getUserInfo then reads
 * type to choose the next screen. Successful logins are reported through GameHelper and the host
 * activity is finished.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.security.SecureRandom;
import java.util.Random;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String IDVERIFY = "IDVERIFY";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    /**
     * Argument key for the screen that opened this fragment; setInitialAccount compares the stored
     * value with IDVERIFY.
     */
    private static final String FROM_TAG = "FORMTAG";

    private static final String REGISTER = "REGISTER";
    private static final String LOGIN = "LOGIN";

    /**
     * Stays "NONE" until doRegister or doLogin succeeds. getUserInfo treats only REGISTER
     * specially, and every other value takes the login branch.
     */
    private String type = "NONE";

    private ImageView pwdEye, accountClearIv, pwdClearIv;//密码显示隐藏按钮
    private boolean isHidden;
    private LinearLayout switchLoginLl;
    private LinearLayout switchPhoneLl;
    private TextView policyTv;//用户协议
    private Button registerBtn;//注册按钮

    private EditText accountEt, passwordEt;

    private CheckBox isAgreeCb;
    /**
     * These fields are filled from arguments only when the fragment was built with newInstance;
     * after createFragment they stay null.
     */
    private String account, password, fromTag;

    public static BaseFragment createFragment() {
        return new RegisterFragment();
    }

    /**
     * The three values are packed into the argument Bundle so that onCreate can read them back.
     */
    public static RegisterFragment newInstance(String account, String password, String fromTAG) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FROM_TAG, fromTAG);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields stay null, so setInitialAccount falls through to the
        // generated or remembered account.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FROM_TAG);
        }
    }

    @Override
    protected String getLayoutId() {
        return "login_register_frag";
    }

    @Override
    protected void initView() {
        policyTv = findViewById(RUtil.id("tv_register_user_protocol"));
        registerBtn = findViewById(RUtil.id("btn_account_register"));
        accountEt = findViewById(RUtil.id("et_register_account"));
        passwordEt = findViewById(RUtil.id("et_register_password"));
        switchLoginLl = findViewById(RUtil.id("ll_switch_account_login"));
        switchPhoneLl = findViewById(RUtil.id("ll_switch_phone_login"));
        registerBtn.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        switchLoginLl.setOnClickListener(this);
        switchPhoneLl.setOnClickListener(this);
        findViewByIdStr("login_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });
        // The order matters. initEyeBtn must assign pwdEye before the password watcher in
        // initClearBtn can touch it. initClearBtn must add its watchers before setInitialAccount
        // sets text, so the pre-filled values show the clear and eye icons.
        initEyeBtn();
        initClearBtn();
        setInitialAccount();
        initUserProtocol();
    }

    /**
     * 获取8位的随机字符串，包含
     * <p>
     * 4个大写字母和4个数字；
     */
    private String getRandomPassword() {
        // The result is four letters drawn from sources followed by nextInt(9000) + 1000, which
        // always lies in 1000..9999. This gives 8 characters, for example four letters plus 4271.
        String sources = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        Random rand = new Random();
        StringBuffer letterBuffer = new StringBuffer();

        for (int j = 0; j < 4; j++) {
            int number = rand.nextInt(sources.length());
            char c = sources.charAt(number);
            letterBuffer.append(c);
        }

        StringBuffer digitBuffer = new StringBuffer();
        for (int j = 0; j < 1; j++) {
            int number = rand.nextInt(9000) + 1000;
            digitBuffer.append(number);
        }
        return (letterBuffer + String.valueOf(digitBuffer));
    }


    /**
     * 获取9位的随机字符串，包含4个大写字母和5个数字；
     */
    private String getRandomUsername() {
        // Four letters from sources followed by five single digits make a 9-character string.
        String sources = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        String digitSources = "0123456789";
        Random rand = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < 4; j++) {
            int number = rand.nextInt(sources.length());
            char c = sources.charAt(number);
            buffer.append(c);
        }
        for (int j = 0; j < 5; j++) {
            int number = rand.nextInt(digitSources.length());
            char c = digitSources.charAt(number);
            buffer.append(c);
        }
        return buffer.toString();
    }

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts checked when the user_ticked switch is off and unchecked when it is on.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click ids are compared with ids resolved from resource names, since the views are found
        // by name through RUtil.
        if (id == getViewId("tv_register_user_protocol")) {
            // Opens SDKActivity hosting WebFragment full screen and cancelable, loaded with the
            // policy URL from the cached app info.
            Intent intent1 = new Intent(getContext(), SDKActivity.class);
            intent1.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent1.putExtra("cancelable", true);
            intent1.putExtra("is_fullscreen", true);
            intent1.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent1);
        } else if (id == getViewId("btn_account_register")) {
            // The click is ignored when isClickAllowed returns false.
            if (!Util.isClickAllowed()) return;
            // The checks run in order, and the first failure shows its toast and stops. getAccount
            // trims, so an account made only of spaces counts as empty.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(getAccount())) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(getPassword())) {
                showToast("密码不能为空");
                return;
            }
            // With the box unchecked, the dialog's callback ticks it and then continues to
            // idVerify. With it checked, idVerify runs at once.
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {//协议未同意,弹框
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    idVerify();//实名认证
                }).show();
            } else {
                idVerify();//实名认证
            }
        } else if (id == getViewId("ll_switch_account_login")) {
            // Switching screens hands the current view over to a new login fragment through
            // loadOtherFragment.
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
        } else if (id == getViewId("ll_switch_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        }
    }

    /**
     * @Description: 实名认证
     */
    private void idVerify() {
        // The server check comes first, and the local format check runs only after it succeeds. So
        // a badly formed but free account still reaches the toast, not registration.
        WelfateApi.getApi().checkAccount(getContext(), getAccount(), new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // Both trimmed values must pass Util.stringFilter. If either fails, only a toast
                // is shown.
                if (!Util.stringFilter(getAccount()) || !Util.stringFilter(getPassword())) {
                    showToast("账号、密码需要是6-20位的数字+字母，请修改再注册!");
                } else {
                    // With the register_fcm switch on, the entered credentials go to
                    // IDVerifyFragment tagged REGISTER, and its bind callback opens
                    // RegisterSuccessFragment. With the switch off, doRegister runs here with no
                    // callback.
                    if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
                        //注册时实名认证
                        IDVerifyFragment idVerifyFragment = IDVerifyFragment.newInstance(getAccount(), getPassword(), REGISTER);
                        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {//认证完成之后
                                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(getAccount(), getPassword()));
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                    } else {
                        doRegister(null);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Code 2 sends the same trimmed account and password to doLogin. Any other code is
                // reported to GameHelper and shown as a toast on the UI thread.
                if (code == 2) {
                    doLogin();
                } else {
                    GameHelper.getGameHelper().loginFailed(message);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed on both success and failure. On success the token, uid and
     * username go to preferences and CacheHelper, the status becomes REGISTER and the credentials
     * are saved for auto-login.
     */
    private void doRegister(RegisterCallback callback) {
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.register(getContext(), getAccount(), getPassword(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                // type must be REGISTER before getUserInfo runs, because its callback reads it to
                // open RegisterSuccessFragment.
                type = REGISTER;
                loading.dismiss();
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);
                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);
                AutoLoginUtil.saveAccountInfo(requireActivity(), getAccount(), getPassword());
                // A non-null callback replaces the rest of the flow. With null, user info is
                // requested and GameHelper is told of the login right away, without waiting for
                // that request.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    getUserInfo(data);
                    LoginBean loginBean = new LoginBean();
                    loginBean.setAuth(data.token);
                    loginBean.setUsername(data.username);
                    loginBean.setUid(data.uid);
                    CacheHelper.getCache().setLoginBean(loginBean);
                    GameHelper.getGameHelper().loginSuccess(getActivity(),
                            loginBean);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                GameHelper.getGameHelper().loginFailed(message);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Mirrors doRegister's storage steps but sets status LOGIN and leaves saving the credentials
     * to loginSuccess after user info arrives.
     */
    private void doLogin() {
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.login(getContext(), getAccount(), getPassword(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                type = LOGIN;
                loading.dismiss();
                SPUtil.save(getContext(), "h5sdk_token", data.token);
                SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                SPUtil.save(getContext(), "h5sdk_username", data.username);
                CacheHelper.getCache().setToken(data.token);
                CacheHelper.getCache().setUid(data.uid);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                getUserInfo(data);

            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // Every failure here is reported as the account already existing, whatever code or
                // message the server returned.
                GameHelper.getGameHelper().loginFailed("账号已存在！");
                showToast("账号已存在！");
            }
        });
    }

    /**
     * Password masking is set just before the check, so the first branch runs and the open-eye
     * icon shows at start. isHidden is set to match.
     */
    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }
        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {//密码隐藏...
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    //文本显示
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//密码显示... ...显示密码
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    //隐藏显示
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //获得EditText中文字的长度，指定光标到字符串末尾
                passwordEt.setSelection(passwordEt.getText().length());
                //切换完成之后，对boolean 值取反
                isHidden = !isHidden;
            }
        });
    }


    /**
     * On success the user info is cached and type chooses the next step. After a registration,
     * RegisterSuccessFragment opens. After a login, a blank id_card with the login_fcm switch on
     * routes through IDVerifyFragment, whose callback calls loginSuccess; otherwise loginSuccess
     * runs directly.
     */
    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                if (type.equals(REGISTER)) {
                    loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(getAccount(), getPassword()));
                } else {
                    // The id_card counts as missing when it is null or empty; any non-empty value
                    // skips verification.
                    if (CacheHelper.getCache().getSwitchBean().isLogin_fcm() && (data.id_card == null || data.id_card.equals("") || data.id_card.length() < 1)) {
                        IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {
                                loginSuccess(loginResult);
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                    } else {
                        loginSuccess(loginResult);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only shows a toast, so the login flow stops on this screen.
                showToast("message:" + message);
            }
        });
    }

    /**
     * 登录成功做的操作
     */
    private void loginSuccess(LoginResult loginResult) {
        // The credentials are saved both for auto-login and for the remembered-account list before
        // GameHelper is told. The host activity is finished last.
        AutoLoginUtil.saveAccountInfo(requireActivity(), getAccount(), getPassword());
        RemeberAccountUtil.saveAccount(CacheHelper.getCache().getCurrentActivity(), getAccount(), getPassword());
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(loginResult.token);
        loginBean.setUsername(loginResult.username);
        loginBean.setUid(loginResult.uid);
        CacheHelper.getCache().setLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(),
                loginBean);
        requireActivity().finish();
    }

    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");
        // The clear buttons empty their fields, and that change fires the watchers below, which
        // hide the icons again.
        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });
        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The account clear icon is visible only while the trimmed account is non-empty.
                if (!TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password clear icon and the eye icon share one visibility rule, so the eye
                // is hidden while the password is blank.
                if (!TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                } else {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watchers fire only on later edits, so the icons are set once here for the text
        // already present.
        if (!TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.VISIBLE);
        } else {
            accountClearIv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        } else {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        }
    }

    /**
     * 获取账号
     *
     * @return
     */
    private String getAccount() {
        // The field is read and trimmed each time. accountEt must already be bound by initView, or
        // this call fails.
        return accountEt.getText().toString().trim();
    }

    /**
     * 获取密码
     *
     * @return
     */
    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Uses SecureRandom to build four lowercase letters followed by five digits, for example
     * "kqzb40917". setInitialAccount also uses it for the password.
     */
    private String getRandomAccount() {
        String sources = "abcdefghigklmnopqrstuvwxyz";
        String digitSources = "0123456789";
        Random rand = new SecureRandom();
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < 4; j++) {
            int number = rand.nextInt(sources.length());
            char c = sources.charAt(number);
            buffer.append(c);
        }
        for (int j = 0; j < 5; j++) {
            int number = rand.nextInt(digitSources.length());
            char c = digitSources.charAt(number);
            buffer.append(c);
        }
        return buffer.toString();
    }

    private void setInitialAccount() {

        // When opened from ID verification, the account and password passed in the arguments are
        // restored as typed.
        if (IDVERIFY.equals(fromTag)) {
            accountEt.setText(account);
            passwordEt.setText(password);
        } else {
            // Until the IS_ALREADY_REGISTER flag is set, both fields get fresh random values.
            // After that, readAccount runs and the fields are filled from SP_ACCOUNT and SP_PWD,
            // defaulting to empty.
            if (!SPUtil.get(getContext(), "IS_ALREADY_REGISTER", false)) {
                accountEt.setText(getRandomAccount());
                accountEt.setSelection(accountEt.length());
                passwordEt.setText(getRandomAccount());
            } else {
                RemeberAccountUtil.readAccount(getContext());
                accountEt.setText(SPUtil.get(getContext(), "SP_ACCOUNT", ""));
                accountEt.setSelection(accountEt.length());
                passwordEt.setText(SPUtil.get(getContext(), "SP_PWD", ""));
            }
        }

    }

    /**
     * When passed to doRegister, onSuccess replaces the user-info request and the GameHelper login
     * report.
     */
    private interface RegisterCallback {
        void onSuccess();
    }
}
