/*
 * Two-button message dialog. The caller passes the title, the message, the button labels, two
 * visibility flags and a listener for the positive and negative clicks. The back key can't close
 * it, so it ends only when a button is tapped; the tap calls the listener and then dismisses the
 * dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 这个是自定义的Dialog
 */
public class MessageDialog extends Dialog {


    private String mTitle;
    private String mMessage;
    private boolean mIsHaveMessage;
    private String mPosTxt;
    private String mNavTxt;
    private boolean mIsHaveCancel;

    public OnDialogClickListener mClickListener;

    public MessageDialog(Context context, String title, String message, boolean isHaveMessage,boolean isHaveCancel, String posTxt, String navTxt, OnDialogClickListener onDialogClickListener) {
        // The public constructor always uses the SDK7477_Dialog style through the private theme
        // constructor.
        this(context, RUtil.style("SDK7477_Dialog"));

        mTitle = title;
        mMessage = message;
        mIsHaveMessage = isHaveMessage;
        mIsHaveCancel = isHaveCancel;
        mPosTxt = posTxt;
        mNavTxt = navTxt;
        mClickListener = onDialogClickListener;
    }

    private MessageDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        setCancelable(false);
        TextView tvAgain = findViewById(RUtil.id("sdk7477_dialog_message_again"));
        TextView tvTitle = findViewById(RUtil.id("sdk7477_dialog_message_title"));
        TextView tvMessage = findViewById(RUtil.id("sdk7477_dialog_message_message"));
        TextView tvClose = findViewById(RUtil.id("sdk7477_dialog_message_close"));

        // The message view is only ever made visible here; when the flag is false, its visibility
        // stays as the layout defines it.
        if(mIsHaveMessage) {
            tvMessage.setVisibility(View.VISIBLE);
        }
        // The flag drives the close button and the separator view. When it is false the separator
        // is hidden, but the close button keeps its layout visibility.
        if (mIsHaveCancel){
            tvClose.setVisibility(View.VISIBLE);
            findViewById(RUtil.id("sdk7477_dialog_message_view")).setVisibility(View.VISIBLE);
        }else {
            findViewById(RUtil.id("sdk7477_dialog_message_view")).setVisibility(View.GONE);
        }

        tvTitle.setText(mTitle);
        tvMessage.setText(mMessage);
        tvClose.setText(mNavTxt);
        tvAgain.setText(mPosTxt);
        tvClose.setOnClickListener(v -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            mClickListener.onNavClick();
            dismiss();
        });
        tvAgain.setOnClickListener(v -> {
            mClickListener.onPosClick();
            dismiss();

        });
    }

    @Override
    public void show() {
        super.show();


    }


    /**
     * 对话框按钮的点击回调
     */

    public interface OnDialogClickListener {


        void onPosClick();

        void onNavClick();
    }

}
