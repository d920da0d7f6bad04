/*
 * Shows the privacy consent screen. The content text gets a clickable policy keyword that opens
 * the policy URL in a WebFragment. Cancel only shows a toast, while confirm records agreement,
 * closes the host and then either opens the red packet screen or tells the YXNotifier policy
 * listener. initData sets isInterceptDown on a BaseFragmentActivity host.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * @Description: 隐私弹框
 */
public class PolicyFragment extends BaseFragment {

    public static BaseFragment createFragment() {
        return new PolicyFragment();
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_policy_dialog";
    }

    @Override
    protected void initView() {
        String txt = getResources().getString(RUtil.string("sdk7477_policy_content"));
        TextView contentTv = (TextView) findViewById(RUtil.id("sdk7477_policy_content_tv"));
        int color;
        // Context.getColor exists only from API 23, so older devices read the color through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = requireActivity().getColor(RUtil.color("sdk7477_policy_btn_color"));
        } else {
            color = requireActivity().getResources().getColor(RUtil.color("sdk7477_policy_btn_color"));
        }
        contentTv.setText(DialogUtils.checkKeyWordWithoutWithClick(color,
                txt, "《服务及隐私政策协议》", () -> {
                    Intent intent = new Intent(getContext(), SDKActivity.class);
                    intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                    intent.putExtra("cancelable", true);
                    intent.putExtra("is_fullscreen", true);
                    intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
                    requireActivity().startActivity(intent);
                }));
        // LinkMovementMethod lets the clickable span in the text receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(RUtil.id("sdk7477_policy_cancel_tv")).setOnClickListener((v) -> {
            // Declining keeps the screen open; the user can only go on by confirming.
            Toast.makeText(getContext(), "需要同意协议才能继续游戏", Toast.LENGTH_SHORT).show();
        });

        findViewById(RUtil.id("sdk7477_policy_confirm_tv")).setOnClickListener((v) -> {

            // Repeated taps are dropped while Util.isClickAllowed returns false.
            if (!Util.isClickAllowed()) {
                return;
            }

            onAgree();
        });
    }

    @Override
    protected void initData() {
        // Host activities of any other type are left untouched.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    private void onAgree() {
        //同意用户协议后
        SPUtil.save(requireContext(), "SP_IS_AGREE_POLICY", true);

        // finish does not end this method; the red packet launch below still starts from the
        // finishing activity.
        requireActivity().finish();
        /**
         * 红包弹窗开关打开 && 没弹过：弹红包框
         * 否则：通知同意协议回调
         */
        if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert()
                && !SPUtil.get(requireContext(), "SP_IS_SHOW_RED_PACKET", false)) {
            Intent intent = new Intent(requireContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            requireActivity().startActivity(intent);
        } else {
            YXNotifier.getInstance().getPolicyListener().onAgree();
        }
    }


}
