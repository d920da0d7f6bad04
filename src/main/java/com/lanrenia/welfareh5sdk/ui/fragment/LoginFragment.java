/*
 * Handles account-and-password login inside the SDK's host activity. initView binds the views,
 * builds a history dropdown of at most three saved accounts, wires the show/hide and clear icons,
 * presets the agreement box from the cached switch, and prefills the fields from saved values.
 * Tapping the login button validates the input and asks for policy agreement if needed. It then
 * runs login, getUserInfo and loginSuccess as a chain, each step started from the previous one's
 * success callback. The account and password fields carry the submitted values across those
 * asynchronous steps, while other taps open web pages or swap to the register or phone-login
 * fragments.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;
import com.lanrenia.welfareh5sdk.data.LoginBean;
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
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

/**
 * Acts as the single click listener for the login button, the two switch links, the forget and
 * policy texts and the dropdown arrow; onClick tells them apart by resource id.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView policyTv;
    private TextView forgetTv;
    private CheckBox isAgreeCb;
    private Button loginBtn;
    /**
     * Holds up to three history accounts and backs the dropdown adapter, the item picks and the
     * prefill; an empty list makes the dropdown arrow do nothing. Being a subList, it is a view
     * over the list AutoLoginUtil returned.
     */
    private List<String> list;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView pwdEye;
    private ImageView accountClearIv;
    private ImageView pwdClearIv;
    private ImageView accountMoreIv;
    private ListPopupWindow mListPopupWindow;
    /**
     * True while the password is masked; the eye click handler flips it after each toggle.
     */
    private boolean isHidden;
    private LinearLayout switchRegisterLl;
    private LinearLayout switchPhoneLl;

    /**
     * Trimmed input captured when the login button is tapped; login sends these values and
     * loginSuccess stores them, so they must stay the same between those calls.
     */
    private String account;
    private String password;

    public static BaseFragment createFragment() {
        return new LoginFragment();
    }


    @Override
    protected String getLayoutId() {
        return "login_account_frag";
    }

    @Override
    protected void initView() {
        policyTv = findViewByIdStr("tv_login_user_protocol");
        forgetTv = findViewByIdStr("tv_account_login_forget");
        loginBtn = findViewByIdStr("btn_account_login");
        accountEt = findViewByIdStr("et_account_login_account");
        passwordEt = findViewByIdStr("et_account_login_password");
        accountMoreIv = findViewByIdStr("sdk7477_login_account_more");
        switchRegisterLl = findViewByIdStr("ll_switch_register");
        switchPhoneLl = findViewByIdStr("ll_switch_phone_login");
        loginBtn.setOnClickListener(this);
        switchRegisterLl.setOnClickListener(this);
        switchPhoneLl.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        accountMoreIv.setOnClickListener(this);

        // Tapping the background hides the soft keyboard.
        findViewByIdStr("login_frag_bg").setOnClickListener((v) -> {
            KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
        });
        // initListPopupWindow must run before the prefill below because the prefill reads list,
        // and initEyeBtn must run before initClearBtn because pwdEye is assigned in the former and
        // used in the latter.
        initListPopupWindow();
        initEyeBtn();
        initClearBtn();
        initUserProtocol();
        //获取历史登录信息
        if (TextUtils.isEmpty(SPUtil.get(requireActivity(), "SP_ACCOUNT", "")) || TextUtils.isEmpty(SPUtil.get(requireActivity(), "SP_PWD", ""))){
            RemeberAccountUtil.readAccount(requireActivity());
            accountEt.setText(SPUtil.get(requireActivity(), "SP_ACCOUNT", ""));
            passwordEt.setText(SPUtil.get(requireActivity(), "SP_PWD", ""));
        }else{
            // An empty history leaves both fields blank.
            if (list != null && list.size() > 0) {
                accountEt.setText(list.get(0));
                passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(0)));
            }
        }
    }

    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(requireActivity());
        List<String> historyList = AutoLoginUtil.getHistoryList(requireActivity());
        // Caps the dropdown at three entries: five saved accounts give subList(0, 3), two give
        // subList(0, 2), and none gives an empty list.
        int listSize = historyList.size() >= 3 ? 3 : historyList.size();
        list = historyList.subList(0, listSize);
        mListPopupWindow.setAdapter(new ArrayAdapter<String>(requireActivity(),
                RUtil.layout("sdk7477_item_text"), list));
        mListPopupWindow.setAnchorView(accountEt);
        mListPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setHorizontalOffset(20);
        mListPopupWindow.setVerticalOffset(0);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(),
                RUtil.color("bg_color"))));
        mListPopupWindow.setModal(true);
        // Picking an entry fills both fields from that account, moves the cursor to the end of the
        // account and closes the popup.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            accountEt.setText(list.get(position));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(position)));
            accountEt.setSelection(accountEt.length());
            mListPopupWindow.dismiss();
        });
    }

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts checked only when the cached user_ticked_switch is false; when it is true
        // the user has to tick the box or accept the PolicyAgreeDialog at login.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        // Text starts masked, with the open-eye icon shown while masked and the close-eye icon
        // while the text is visible.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;//初始化变换方法为隐藏状态
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }
        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    //设置EditText文本为可见的
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //设置EditText文本为隐藏的
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the password after the display switch.
                passwordEt.setSelection(passwordEt.getText().length());
                isHidden = !isHidden;
            }
        });
    }

    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");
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

        // Shows the account clear icon only while the trimmed account is non-empty, so a field
        // holding only spaces keeps it hidden.
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // The password clear and eye icons appear and disappear together, driven by the trimmed
        // password.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Sets the starting icon state for any text already present, since the watchers react only
        // to later changes.
        if (TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.GONE);
        } else {
            accountClearIv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        } else {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the soft keyboard with SHOW_FORCED whenever et gains focus.
     */
    private void setFocusChangeListener(EditText et) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("onFocusChange", "onFocusChange() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]");
                if (hasFocus) {
                    //获取焦点
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);//强制显示
                }
            }
        });
    }

    /**
     * Trimmed, so leading and trailing spaces never count toward the emptiness or length checks.
     */
    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id resolved by name through getViewId; the checks run in
        // order and the first match wins.
        int id = v.getId();
        if (id == getViewId("tv_login_user_protocol")){
            // Opens the policy URL from the cached app info in a full-screen, cancelable
            // WebFragment hosted by SDKActivity.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        }else if (id == getViewId("tv_account_login_forget")){
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            // Same WebFragment launch, pointed at the password-change page under
            // BaseAPIs.BASE_URL.
            intent.putExtra("webview_url", BaseAPIs.BASE_URL + "Openapi/ModifyPwd/index");
            getContext().startActivity(intent);
        } else if (id == getViewId("ll_switch_register")) {
            // Replaces this screen through loadOtherFragment, keyed by the target class's simple
            // name.
            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());
        } else if (id == getViewId("ll_switch_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        } else if (id == getViewId("btn_account_login")) {
            // Captured before the click throttle check, so a throttled tap still overwrites the
            // fields but starts no login.
            account = accountEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            if (!Util.isClickAllowed()) {
                return;
            }
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(account)) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
                return;
            }
            // Both lengths must lie between 6 and 32 inclusive after trimming: a 5-character
            // account or a 33-character password is rejected, while lengths of 6 and 32 pass.
            if (account.length() < 6 || account.length() > 32 ||
                    password.length() < 6 || password.length() > 32) {
                showToast("账号、密码的长度需要在6-32位之间，请修改再登录!");
                return;
            }

            // Without agreement, login runs from the dialog's callback instead of here, after that
            // callback ticks the box.
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    login();
                }).show();
                return;
            }
            login();
        } else if (id == getViewId("sdk7477_login_account_more")) {
            // An empty history list means there is nothing to show, so the popup is not opened.
            if (list.size() == 0) {
                return;
            }
            mListPopupWindow.show();
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss, then sends the captured account and
     * password through the controller.
     */
    private void login() {
        final Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.login(getContext(),
                account, password, new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        loading.dismiss();
                        // The token, uid and username go both to SharedPreferences and to the
                        // in-memory cache, and the status becomes LOGIN before the user info
                        // request is made.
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
                        // A failed login reports the message to GameHelper and shows it, leaving
                        // the login status untouched.
                        loading.dismiss();
                        GameHelper.getGameHelper().loginFailed(message);
                        showToast(message);
                    }
                });
    }

    /**
     * Runs after a successful login; loginResult is passed through so loginSuccess can build the
     * LoginBean once the user info checks pass.
     */
    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                CacheHelper.getCache().setmUserInfo(data);
                // With the login_fcm switch on, a null or empty id_card sends the user to
                // IDVerifyFragment, whose bind callback finishes the login; in every other case
                // the login completes at once.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()){
                    if (data.id_card == null || data.id_card.equals("") || data.id_card.length() < 1){
                        IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                        idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {
                                loginSuccess(loginResult);
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                    }else{
                        loginSuccess(loginResult);
                    }
                }else{
                    loginSuccess(loginResult);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The token and uid saved by login stay in place; only the login status is reset
                // to NONE.
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.NONE);
                GameHelper.getGameHelper().loginFailed(message);
                showToast("message:" + message);
            }
        });
    }

    /**
     * Stores the credentials in both the auto-login store and the remembered-account store, then
     * publishes a LoginBean to the cache and to GameHelper before the host activity is finished.
     */
    private void loginSuccess(LoginResult loginResult){
        AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);
        //历史账号
        RemeberAccountUtil.saveAccount(CacheHelper.getCache().getCurrentActivity(), account, password);
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(loginResult.token);
        loginBean.setUsername(loginResult.username);
        loginBean.setUid(loginResult.uid);
        CacheHelper.getCache().setLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);
        requireActivity().finish();
    }


}
