/*
 * Collects a real name and an 18-character ID number, checks them as the user types, on focus loss
 * and on submit, then either registers a new account with them or binds them to the current
 * account. newInstance puts account, password and an origin tag in the arguments, onCreate reads
 * them back, and initView uses the tag to pick both the top button and the submit path. Both paths
 * end in getUserInfo, which caches the user info and then either finishes the activity or calls a
 * BindIdCardCallback set through setBindIdCardCallback. Every check shares one error tip view and
 * two field backgrounds.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class IDVerifyFragment extends BaseFragment {
    /**
     * Origin tag handed to RegisterFragment when the close button returns there.
     */
    private static final String IDVERIFY = "IDVERIFY";
    /**
     * Argument key under which the caller's origin tag is stored.
     */
    private static final String FROM_TAG = "FORMTAG";

    // 跳转过来的那号和密码， 防止注册这一步失败后， 需要退回注册界面重新注册不用再次输入账号密码
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    /**
     * Origin tag value that selects the register path in initView and in the certification click
     * handler; any other value takes the bind path.
     */
    private final String REGISTER = "REGISTER";

    private String account;
    private String password;
    /**
     * Empty default keeps the bind path when no arguments Bundle was set.
     */
    private String fromTag = "";

    private EditText realName;
    private EditText idNum;
    private TextView verifyErrorTipTv;
    private ImageView closeBtn;
    private LinearLayout exitLoginBtn;
    /**
     * Red-edged background marks an invalid field; noEdgeBg clears that mark.
     */
    private Drawable edgeRedBg;
    private Drawable noEdgeBg;
    private BindIdCardCallback bindIdCardCallback;
    /**
     * Set the first time the ID field gains focus, so its focus-loss check is skipped until the
     * user has been in the field.
     */
    private boolean hasFocused = false;
    /**
     * Written by getLayoutId from the server switch.
     */
    private boolean isRed = false;

    /**
     * Account and password travel in the arguments so a failed registration can go back to
     * RegisterFragment with them filled in.
     */
    public static IDVerifyFragment newInstance(String account, String password, String fromTAG) {

        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FROM_TAG, fromTAG);
        IDVerifyFragment fragment = new IDVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FROM_TAG);
        }
    }

    @Override
    protected String getLayoutId() {
        // The switch bean from the cache decides which layout variant is used; a layout name
        // string is returned, not a resource id.
        isRed = CacheHelper.getCache().getSwitchBean().isCertification_red_alert();
        if (isRed) {
            return "sdk7477_display_verify_id_red";
        } else {
            return "sdk7477_display_verify_id";
        }
    }

    @Override
    protected void initView() {
        realName = findViewById(RUtil.id("ed_verify_name"));
        idNum = findViewById(RUtil.id("ed_verify_id_num"));
        closeBtn = findViewById(RUtil.id("btn_close"));
        exitLoginBtn = findViewById(RUtil.id("btn_exit_login"));
        verifyErrorTipTv = findViewById(RUtil.id("ed_verify_id_error_tip"));
        // Both backgrounds are loaded once here and reused by every listener below.
        edgeRedBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_edge_red_5"));
        noEdgeBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_5"));

        // 从注册页来时显示关闭按钮，否则显示退出登录按钮
        if (fromTag.equals(REGISTER)) {
            closeBtn.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.GONE);
            exitLoginBtn.setVisibility(View.VISIBLE);
        }
        // Gaining focus only resets the border and leaves any tip showing; losing focus with a
        // blank or spaces-only name shows the empty-name tip.
        realName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    realName.setBackground(noEdgeBg);
                } else {
                    if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                        setVerifyErrorTip("实名信息为空！");
                        realName.setBackground(edgeRedBg);
                    }
                }
            }
        });

        // Gaining focus clears the tip and both borders, so a name error set earlier disappears
        // once the user moves to the ID field.
        idNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setVerifyErrorTip("");
                    idNum.setBackground(noEdgeBg);
                    realName.setBackground(noEdgeBg);
                    hasFocused = true;
                } else {
                    // 第一次进来不需要触发逻辑
                    if (!hasFocused) {
                        return;
                    }
                    // The length test uses the untrimmed text, so spaces count toward the 18;
                    // judgeId gets the uppercased text, so a lowercase trailing check letter is
                    // judged the same as an uppercase one.
                    if (TextUtils.isEmpty(idNum.getText().toString().trim())
                            || idNum.getText().toString().length() != 18
                            || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setVerifyErrorTip("身份证号格式不正确");
                        idNum.setBackground(edgeRedBg);
                    }
                }
            }
        });

        idNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当用户输入的号码小于16 的时候 主动清空报错 和边框
                if (getIdNum().length() >= 16) {
                    // At 16 or 17 characters the length test already fails, so the error shows
                    // before input is complete; for example, typing the 17th character shows it,
                    // and the 18th clears it only if judgeId accepts the number.
                    if (TextUtils.isEmpty(idNum.getText().toString().trim())
                            || idNum.getText().toString().length() != 18
                            || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setVerifyErrorTip("身份证号格式不正确");
                        idNum.setBackground(edgeRedBg);
                    } else {
                        setVerifyErrorTip("");
                        idNum.setBackground(noEdgeBg);
                    }
                } else {
                    setVerifyErrorTip("");
                    idNum.setBackground(noEdgeBg);
                }
            }
        });

        // The ID is checked before the name, so only one tip shows at a time and a bad ID hides a
        // missing name until it is fixed.
        findViewById(RUtil.id("btn_certification")).setOnClickListener(v -> {
            if (TextUtils.isEmpty(idNum.getText().toString().trim())
                    || idNum.getText().toString().length() != 18
                    || !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                setVerifyErrorTip("身份证号格式不正确");
                idNum.setBackground(edgeRedBg);
                return;
            }

            if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                setVerifyErrorTip("实名信息为空！");
                realName.setBackground(edgeRedBg);
                return;
            }

            // 来自点击注册， 要先判断是注册还是实名认证
            if (fromTag.equals(REGISTER)) {
                // Uses the account and password from the arguments, not from any field on this
                // page.
                doRegister(account, password, getIdNum(), getRealName());
            } else {
                bindIdCard(getIdNum(), getRealName());
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到注册页之前， 一定要把账号密码带回去 不用让用户再次输入
                RegisterFragment registerFragment = RegisterFragment.newInstance(account, password, IDVERIFY);
                // Replaces this page with the registration form, tagged IDVERIFY.
                loadOtherFragment(RegisterFragment.class.getSimpleName(), registerFragment);
            }
        });

        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches account first and then closes the host activity, leaving verification
                // unfinished.
                WelfareH5SDK.getSDK().switchAccount(requireActivity());
                requireActivity().finish();
            }
        });

        // A tap on the page background hides the soft keyboard.
        findViewByIdStr("id_verify_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });
    }


    @Override
    protected void initData() {
        // The flag is set only when the host is a BaseFragmentActivity; any other host is left
        // unchanged.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    private void setVerifyErrorTip(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when
            // errors come and go.
            verifyErrorTipTv.setVisibility(View.INVISIBLE);
        } else {
            verifyErrorTipTv.setText(msg);
            verifyErrorTipTv.setVisibility(View.VISIBLE);
        }
    }

    public String getRealName() {
        return realName.getText().toString();
    }

    public String getIdNum() {
        return idNum.getText().toString();
    }

    /**
     * 带实名信息注册账号
     *
     * @param idCard   身份证号
     * @param realName 真实姓名
     */
    private void doRegister(String account, String password, String idCard, String realName) {
        LogUtils.d("doRegister() : account = [" + account + "]");
        // The loading dialog is shown before the request and dismissed in both callbacks.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        WelfareController controller = new WelfareController();
        controller.accountRegister(getContext(), account, password, idCard, realName,
                new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        LogUtils.i("注册成功！ " + data.toString());
                        loading.dismiss();
                        // Token, uid and username are saved to SPUtil storage and token and uid to
                        // the in-memory cache; the login status is marked REGISTER.
                        SPUtil.save(getContext(), "h5sdk_token", data.token);
                        SPUtil.save(getContext(), "h5sdk_uid", data.uid);
                        SPUtil.save(getContext(), "h5sdk_username", data.username);
                        CacheHelper.getCache().setToken(data.token);
                        CacheHelper.getCache().setUid(data.uid);
                        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);
                        // 记住账号密码， 第一次登录成功后
                        AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);

                        // The LoginBean is built from the response, cached, and passed to the
                        // game's login-success hook before the user info is fetched.
                        LoginBean loginBean = new LoginBean();
                        loginBean.setAuth(data.token);
                        loginBean.setUsername(data.username);
                        loginBean.setUid(data.uid);
                        CacheHelper.getCache().setLoginBean(loginBean);
                        GameHelper.getGameHelper().loginSuccess(getActivity(), loginBean);
                        getUserInfo();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LogUtils.i("注册失败 code " + code + " msg " + message);
                        loading.dismiss();
                        // Reports a login failure to the game side and shows the server message
                        // under the ID field with a red border, since the message is not tied to a
                        // field.
                        GameHelper.getGameHelper().loginFailed(message);
                        setVerifyErrorTip(message);
                        idNum.setBackground(edgeRedBg);
                    }
                });
    }




    /**
     * No loading dialog here; success shows a toast and goes on to getUserInfo, failure shows the
     * server message like registration does.
     */
    private void bindIdCard(String idCard, String realName) {
        LogUtils.d("bindIdCard()");
        WelfareController controller = new WelfareController();
        controller.bindIdCard(getContext(), idCard, realName, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.i("实名认证成功 " + data.toString());
                showToast(getContext(), "实名认证成功！");
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.e("实名认证失败 code " + code + " msg " + message);
                setVerifyErrorTip(message);
                idNum.setBackground(edgeRedBg);
            }
        });
    }

    /**
     * 验证或者注册成功后，都要获取userinfo
     */
    private void getUserInfo() {
        // The request is made with the current activity held by the cache, not this fragment's
        // context.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(),new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The user info is cached before the page closes or the callback runs, so either
                // can read it.
                CacheHelper.getCache().setmUserInfo(data);

                // 没有设置回调时直接关闭页面，否则交给回调处理
                if (bindIdCardCallback == null) {
                    requireActivity().finish();
                } else {
                    bindIdCardCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure only a toast is shown; the page stays open and the account stays
                // registered or bound.
                showToast(getContext(), "message:" + message);
            }
        });
    }

    private void showToast(final Context context, final String msg) {
        // A null context means the fragment has no host, for example after a late network
        // callback, so the toast is dropped.
        if (context == null) {
            LogUtils.d("context 为空，此次toast不执行");
            return;
        }
        // Posting through a main-looper Handler lets callbacks on any thread show the toast;
        // handleMessage ignores the message code.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * When set, the callback replaces the default finishing of the activity after user info loads.
     */
    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        this.bindIdCardCallback = bindIdCardCallback;
    }

    /**
     * Called after verification or registration succeeds and the user info is cached.
     */
    public interface BindIdCardCallback {
        void onSuccess();
    }

}
