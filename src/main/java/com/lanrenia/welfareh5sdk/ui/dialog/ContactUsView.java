/*
 * Tells the user which WeChat official account to follow for support and offers a button that
 * opens WeChat. The account name is read from the cached app info when the views are built. The
 * back icon dismisses the dialog, and a failed WeChat launch shows a toast.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.Util;

public class ContactUsView extends Dialog implements View.OnClickListener {
    private ImageView ivBack;
    private LinearLayout llOpenWechat;
    private TextView tvWechatAccounts;
    private TextView tvTips;
    View rootView;
    /**
     * Initial text only; initView overwrites it with the cached account name before anything is
     * shown.
     */
    String wechatAccounts = "示例游戏";

    public ContactUsView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), R.layout.contact_us_dialog, null);
        setContentView(rootView);
        // Touches outside the dialog don't close it; the back icon or the back key does.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        llOpenWechat = findViewById(R.id.ll_open_wechat);
        tvWechatAccounts = findViewById(R.id.tv_wechat_official_account);
        tvTips = findViewById(R.id.tv_tips);
        wechatAccounts = CacheHelper.getCache().getAppInfo().getPublic_accounts();
        tvWechatAccounts.setText(wechatAccounts);
        tvTips.setText("关注微信公众号“"+wechatAccounts+"”联系在线客服");
        ivBack.setOnClickListener(this);
        llOpenWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.ll_open_wechat) {
            if (!Util.openWechat(getContext())){
                // The toast is shown on the cached current activity rather than on the dialog's
                // context.
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), "微信打开失败，请确认是否安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
