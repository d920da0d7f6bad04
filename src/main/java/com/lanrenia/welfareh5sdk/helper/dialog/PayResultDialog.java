/*
 * Shows a payment outcome dialog. The success or failure panel is chosen once in the constructor,
 * and that same outcome goes back through PayResultListener when the user taps the close icon or
 * presses back. The layout is inflated in the constructor, so the views exist as soon as the
 * object is built.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.utils.RUtil;

public class PayResultDialog extends Dialog {

    /**
     * Kept so onBackPressed can report the same outcome the constructor received.
     */
    private boolean isPaySuccess;

    private LinearLayout paySuccess;

    private LinearLayout payFailed;

    private ImageView close;

    private PayResultListener listener;

    public PayResultDialog(@NonNull Context context, boolean isSuccess, PayResultListener listener) {
        super(context, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_pay_result_dialog"));
        this.listener = listener;
        isPaySuccess = isSuccess;
        // 支付成功布局
        paySuccess = findViewById(RUtil.id("sdk7477_pay_result_success_ll"));
        // 支付失败布局
        payFailed = findViewById(RUtil.id("sdk7477_pay_result_fail_ll"));
        // 关闭按键
        close = findViewById(RUtil.id("pay_result_close_iv"));
        // Tapping close only calls the listener with the constructor's flag; nothing here
        // dismisses the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(isSuccess);
            }
        });
        if (isSuccess) {
            paySuccess.setVisibility(View.VISIBLE);
            payFailed.setVisibility(View.GONE);
        } else {
            paySuccess.setVisibility(View.GONE);
            payFailed.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling completes before the listener is told the
        // result.
        super.onBackPressed();
        if(listener != null){
            listener.onResult(isPaySuccess);
        }

    }

    public interface PayResultListener {
        void onResult(boolean isPaySuccess);
    }
}
