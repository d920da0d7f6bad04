/*
 * Small UI helpers: a loading dialog with fixed text, and a span builder that turns the first
 * match of a keyword into a coloured, clickable part of a text.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanrenia.welfareh5sdk.helper.dialog.ProgressDialog;

public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        return new ProgressDialog(context, "正在加载");
    }

    /**
     * Colours the keyword inside text and makes it a link without underline that runs onClick.
     * The TextView needs LinkMovementMethod for the click.
     */
    public static CharSequence checkKeyWordWithoutWithClick(int color, String text, String keyword, Runnable onClick) {
        SpannableString spannable = new SpannableString(text);
        // Only the first match is marked, and a missing keyword returns the text unstyled. For
        // example, text "同意用户协议" with keyword "用户协议" gives start 2 and end 6.
        int start = text.indexOf(keyword);
        if (start < 0) {
            return spannable;
        }
        int end = start + keyword.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only removes the underline; the colour comes from the separate
                // ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
