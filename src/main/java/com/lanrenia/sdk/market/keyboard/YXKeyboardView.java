/*
 * Builds a digit keypad from layout and id resources found by name in the host app's package, and
 * shows it by adding it over the current Activity's content. The delete key is forwarded as
 * onClickDelete and every other key as onClickWord with its label, so a blanked x key sends an
 * empty string. show and dismiss are guarded by isShow, set and clear FLAG_SECURE on the window
 * and notify the optional show listener.
 */
package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘，显示时通过addContentView添加到Activity中
 */

public class YXKeyboardView implements View.OnClickListener {

    private final YXKeyboardListener keyboardListener;
    private boolean isShow = false; // 是否展示
    private LinearLayout.LayoutParams layoutParams;
    private View keyboardView;
    private Activity context;
    private YXKeyboard.OnKeyboardShowListener onKeyboardShowListener;
    private CharSequence xLabel; // 叉键的原文字

    public YXKeyboardView(Activity context, YXKeyboardListener listener) {
        this.context = context;
        keyboardListener = listener;
        initView();
    }

    public void setOnKeyboardShowListener(YXKeyboard.OnKeyboardShowListener onKeyboardShowListener) {
        this.onKeyboardShowListener = onKeyboardShowListener;
    }

    private void initView() {
        final int id = context.getResources().getIdentifier("sdk7477_keyboard", "layout", context.getPackageName());
        // Inflated with no parent because show attaches it later through addContentView.
        keyboardView = LayoutInflater.from(context).inflate(id, null);

        nameGetView("sdk7477_keyboard_btn_1").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_2").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_3").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_4").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_5").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_6").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_7").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_8").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_9").setOnClickListener(this);
        nameGetView("sdk7477_keyboard_btn_x").setOnClickListener(this);
        // Saved before any removeX can blank it, so showX has the original label to restore.
        xLabel = ((TextView) nameGetView("sdk7477_keyboard_btn_x")).getText();
        nameGetView("sdk7477_keyboard_btn_0").setOnClickListener(this);

        nameGetView("sdk7477_keyboard_btn_delete").setOnClickListener(this);

        // Only hides the view; the bound field keeps focus, so clicking the field shows it again.
        nameGetView("sdk7477_keyboard_clear_iv").setOnClickListener(v -> dismiss());
        // 解决穿透
        nameGetView("sdk7477_keyboard_ll").setOnClickListener(v -> {
        });

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
    }

    public void setContext(Activity context) {
        // Taken off a screen it is still shown on, so it can be added to this one.
        if (this.context != context) {
            // dismiss acts on the old Activity's window and parent, so it must run before the
            // context is replaced.
            dismiss();
        }
        this.context = context;
    }


    private View nameGetView(String name) {
        // Resolved by name on every call against the current context's package.
        final int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return keyboardView.findViewById(id);
    }

    public void removeX() {
        ((TextView) nameGetView("sdk7477_keyboard_btn_x")).setText("");
    }

    /**
     * Puts back the label that removeX blanked.
     */
    public void showX() {
        ((TextView) nameGetView("sdk7477_keyboard_btn_x")).setText(xLabel);
    }


    @Override
    public void onClick(View view) {
        // Only the delete key is matched; every other key, the x key included, is sent as text.
        if (view.getId() == context.getResources().getIdentifier(
                "sdk7477_keyboard_btn_delete", "id", context.getPackageName())) {
            keyboardListener.onClickDelete();
        } else {
            keyboardListener.onClickWord(((TextView) view).getText().toString());
        }
    }

    public void show() {
        if (!isShow) {
            // 键盘显示期间禁止截屏
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            isShow = true;
            // Adding a view that already has a parent throws, which the isShow guard prevents.
            context.addContentView(keyboardView, layoutParams);
            if (onKeyboardShowListener != null) {
                onKeyboardShowListener.onKeyboardShow();
            }
        }
    }

    public void dismiss() {
        if (isShow) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            // Taken out of the container addContentView put it in, so a later show can add it
            // again.
            isShow = false;
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
            if (onKeyboardShowListener != null) {
                onKeyboardShowListener.onKeyboardDismiss();
            }
        }
    }

}
