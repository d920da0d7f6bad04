/*
 * Displays a loading dialog with a spinner and a message, which defaults to the Chinese text in
 * mMessage unless the String constructor supplies one.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView message;
    private String mMessage ="正在加载";

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public ProgressDialog(Context context, String msg) {
        this(context, RUtil.style("sdk7477_normalDialog"));
        // Set after the chained constructor returns but before onCreate, which reads it when the
        // dialog is first shown.
        mMessage = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_create_order_loading_dialog"));
        progressBar = findViewById(RUtil.id("sdk7477_tip_progress"));
        // The bar is forced visible whatever the layout declares.
        progressBar.setVisibility(View.VISIBLE);
        message = findViewById(RUtil.id("sdk7477_tip_msg"));
        message.setText(mMessage);
    }
}
