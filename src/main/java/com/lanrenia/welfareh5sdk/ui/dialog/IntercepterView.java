/*
 * Blocking dialog that shows an error code for the user to report. The message depends on the type
 * passed in, and the code is appended to it in the theme colour. If no code was given, initView
 * reads one from DeviceUtil before it builds the message. The buttons copy the code, exit the app,
 * or open ContactUsView on top of this dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class IntercepterView extends Dialog implements View.OnClickListener {
    public static final String TYPE_EMULATOR = "1";
    public static final String TYPE_BANNED =  "2";
    private TextView tvTips;
    private TextView tvCopy;
    private TextView tvExit;
    private TextView tvContactUs;
    View rootView;
    /**
     * Default message, kept for TYPE_EMULATOR and for any type other than TYPE_BANNED.
     */
    private String hint = "游戏暂不支持模拟器运行。若系统检测有误,请联系客服,上报您的错误编码:";
    private String deviceNum;

    public IntercepterView(@NonNull Context context) {
        super(context);
    }

    public IntercepterView(Context context, String type, String deviceNum) {
        super(context);
        // Only TYPE_BANNED replaces the message; every other type keeps the default.
        if (type.equals(TYPE_BANNED)) {
            this.hint = "设备异常，请联系客服上报您的错误编码：";
        }
        this.deviceNum = deviceNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), R.layout.intercept_dialog, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvTips = findViewById(R.id.tv_tips);
        tvCopy = findViewById(R.id.tv_copy);
        tvExit = findViewById(R.id.tv_exit);
        tvContactUs = findViewById(R.id.tv_contact_us);
        tvCopy.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);
        // Must run before getTipsContent, which appends deviceNum; a null or empty code is
        // replaced here by the device id.
        if (TextUtils.isEmpty(deviceNum)) {
            deviceNum = DeviceUtil.get7477DeviceId(getContext());
        }
        tvTips.setText(getTipsContent());
    }

    private void copyDeviceNum(){
        // Puts only the code, without the message, on the clipboard as plain text labelled "Text",
        // then confirms with a toast on the cached current activity.
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("Text", deviceNum);
        clipboard.setPrimaryClip(textCd);
        Toast.makeText(CacheHelper.getCache().getCurrentActivity(),"复制成功", Toast.LENGTH_SHORT).show();

    }

    private CharSequence getTipsContent(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint);
        // The span covers only the code, so the message keeps its normal colour. With
        // INCLUSIVE_EXCLUSIVE, text inserted at the code's start would take the colour and text
        // added after it would not.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.sdk7477_color_base_theme));
        SpannableString spannableString = new SpannableString(deviceNum);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        return spannableStringBuilder;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_copy) {
            copyDeviceNum();
        } else if (id == R.id.tv_exit) {
            Util.exitApp(getContext());
        } else if (id == R.id.tv_contact_us) {
            // Opens the contact dialog as a separate dialog; this one stays open beneath it.
            new ContactUsView(getContext()).show();
        }
    }
}
