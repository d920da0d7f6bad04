/*
 * Asks the user to agree to the user agreement and privacy policy. The bracketed title in the
 * message is coloured and clickable, and opens the policy page in a full-screen SDKActivity.
 * Cancel only dismisses; agree dismisses and then notifies the listener.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class PolicyAgreeDialog extends Dialog {

    private PolicyAgreeListener policyAgreeListener;

    private PolicyAgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PolicyAgreeDialog(Context context,  PolicyAgreeListener listener) {
        this(context, RUtil.style("SDK7477_Dialog"));
        this.policyAgreeListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_login_policy_agree"));
        setCancelable(false);

        initView();
    }

    private void initView() {
        TextView msgTv = findViewById(RUtil.id("sdk7477_login_policy_msg_tv"));
        // DialogUtils builds the message with the keyword coloured and clickable. The click opens
        // SDKActivity hosting WebFragment on the policy URL from the cached app info, full-screen
        // and cancelable.
        msgTv.setText(DialogUtils.checkKeyWordWithoutWithClick(
                Color.parseColor("#FF7D1F"),
                "请阅读并同意《用户协议及隐私政策》",
                "《用户协议及隐私政策》",
                () -> {
                    Intent intent = new Intent(getContext(), SDKActivity.class);
                    intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                    intent.putExtra("cancelable", true);
                    intent.putExtra("is_fullscreen", true);
                    intent.putExtra("webview_url",  CacheHelper.getCache().getAppInfo().getPolicy_url());
                    getContext().startActivity(intent);
                }));
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span. The
        // white highlight colour replaces the default pressed highlight.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        msgTv.setHighlightColor(Color.parseColor("#FFFFFF"));
        findViewById(RUtil.id("sdk7477_login_policy_cancel_tv")).setOnClickListener((v) -> {
            // Cancel closes the dialog without calling the listener, so the caller gets no
            // agreement callback.
            dismiss();
        });
        findViewById(RUtil.id("sdk7477_login_policy_agree_tv")).setOnClickListener((v) -> {
            dismiss();
            policyAgreeListener.onPolicyAgree();
        });
    }

    public interface PolicyAgreeListener {
        void onPolicyAgree();
    }
}
