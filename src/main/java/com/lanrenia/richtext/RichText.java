package com.lanrenia.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.richtext.callback.OnUrlClickListener;

/**
 * 把 HTML 显示到 TextView 中，链接点击先交给 OnUrlClickListener
 */
public class RichText {

    private final String text;
    private OnUrlClickListener urlClickListener;

    private RichText(String text) {
        this.text = text;
    }

    public static RichText from(String text) {
        return new RichText(text);
    }

    public RichText urlClick(OnUrlClickListener listener) {
        urlClickListener = listener;
        return this;
    }

    public void into(TextView textView) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(
                Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            int flags = spanned.getSpanFlags(span);
            spanned.removeSpan(span);
            spanned.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    // 监听器未处理时才按普通链接打开
                    if (urlClickListener == null || !urlClickListener.urlClicked(getURL())) {
                        super.onClick(widget);
                    }
                }
            }, start, end, flags);
        }
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
