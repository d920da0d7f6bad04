/*
 * Lets the user set a coin password by typing it twice, with a separate show/hide toggle on each
 * field. onClick handles all four clickable views. The eye icons flip a flag and reapply the
 * field's masking, and the close icon just goes back. The confirm button checks the input locally
 * and then sends it through controller.setCoinPwd. On success it refreshes the user info and goes
 * back; on failure it shows the server message and stays.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class SetCoinPwdFragment extends BaseFragment implements View.OnClickListener {

    public static BaseFragment createFragment() {
        return new SetCoinPwdFragment();
    }

    private EditText etPwd;
    private ImageView ivEye;
    private EditText etRePwd;
    private ImageView ivReEye;
    private ImageView ivClose;
    private Button btn;
    /**
     * Both flags start false, and initView applies them, so both fields open masked.
     */
    private boolean isSee = false;
    private boolean isReSee = false;

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_set_coin_pwd";
    }

    @Override
    protected void initView() {
        etPwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_et");
        ivEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_eye_iv");
        etRePwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_et");
        ivReEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_eye_iv");
        ivClose = findViewByIdStr("sdk7477_pay_set_coin_pwd_close_iv");
        btn = findViewByIdStr("sdk7477_pay_set_coin_pwd_btn");

        ivEye.setOnClickListener(this);
        ivReEye.setOnClickListener(this);
        btn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        setSee();
        setReSee();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the clicked view's id with each stored view's id.
        if (v.getId() == ivEye.getId()) {
            isSee = !isSee;
            setSee();
        } else if (v.getId() == ivReEye.getId()) {
            isReSee = !isReSee;
            setReSee();
        } else if (v.getId() == btn.getId()) {
            // Only a minimum is checked: "12345" is rejected even if both fields match. "123456"
            // against "123457" passes this check but fails the equality check below.
            if (etPwd.getText().toString().length() < 6 || etRePwd.getText().toString().length() < 6) {
                showToast("密码需为6位");
                return;
            }
            if (!etPwd.getText().toString().equals(etRePwd.getText().toString())) {
                showToast("两次密码不一致");
                return;
            }

            // The typed password goes to the controller only after both local checks pass.
            controller.setCoinPwd(requireActivity(), etPwd.getText().toString(), new WelfareController.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The user info is refreshed before going back, so the screen behind sees the
                    // new password state.
                    WelfateApi.getApi().updateUserInfo();
                    showToast("设置成功");
                    requireActivity().onBackPressed();
                }

                @Override
                public void onFailed(int code, String message) {
                    showToast(message);
                }
            });

        } else if (v.getId() == ivClose.getId()) {
            // Closing goes back without sending anything.
            requireActivity().onBackPressed();
        }
    }

    /**
     * When the flag is true the field shows plain text, and when it is false the field is masked;
     * the eye icon changes to match. setReSee does the same for the repeat field.
     */
    private void setSee() {
        if (isSee) {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setReSee() {
        if (isReSee) {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
