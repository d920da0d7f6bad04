/*
 * Collects a payment code in a PasswordEditText tied to the YXKeyboard custom keyboard. When the
 * field reports a complete code, it is checked with controller.checkPayCode. On success the code
 * goes to the listener given to createFragment; on failure the server message is shown and the
 * field is emptied for a new try. In landscape the container gets a 100 dp bottom margin while the
 * keyboard is shown and none after it hides, and the close icon routes through the host activity's
 * back handling.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText.OnTextChangeListener;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 使用该fragment展示支付码输入
 */
public class PayFlatformGamePwdFragment extends BaseFragment {
    private PasswordEditText payCodeEt;
    private ImageView close;
    private TextView payErrHint;

    /**
     * Receives the verified code; it must be set through createFragment or setEditTextListener
     * before a check succeeds, because the success callback calls it directly.
     */
    private OnTextChangeListener listener;
    /**
     * Filled by initData and read only inside the keyboard callbacks.
     */
    private boolean portrait;

    public static BaseFragment createFragment(OnTextChangeListener listener) {
        PayFlatformGamePwdFragment fragment = new PayFlatformGamePwdFragment();
        fragment.setEditTextListener(listener);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_pay_flatform_game_pwd_fragment";
    }

    @Override
    protected void initView() {
        payCodeEt = findViewByIdStr("et_pay_code");
        payErrHint = findViewByIdStr("pay_err_hint");
        YXKeyboard.getInstance().noXBindEditText(requireActivity(), payCodeEt, new YXKeyboard.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                if (!portrait) {
                    // The margin is applied only when the container's params are LinearLayout
                    // params; other params are set back unchanged.
                    ViewGroup.LayoutParams layoutParams = findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, Util.Dp2Px(requireActivity(), 100.0F));
                    }
                    findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onKeyboardDismiss() {
                if (!portrait) {
                    ViewGroup.LayoutParams layoutParams = findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                    }
                    findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").setLayoutParams(layoutParams);
                }
            }
        });
        payCodeEt.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChange(final String text, boolean isComplete) {
                // Partial input does nothing; only a complete code triggers the server check.
                if (isComplete) {
                    //验证
                    controller.checkPayCode(requireActivity(), text, new WelfareController.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            listener.onTextChange(text, true);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            // Clearing the field lets the user type the code again, while the hint
                            // keeps the last error text.
                            payErrHint.setText(message);
                            payCodeEt.setText("");
                        }
                    });
                }
            }
        });
        close = findViewByIdStr("sdk7477_create_order_close_iv");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        portrait = Util.isPortrait(requireActivity());
    }

    public void setEditTextListener(OnTextChangeListener listener) {
        this.listener = listener;
    }
}
