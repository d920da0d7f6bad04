/*
 * Renders HTML into a TextView through a small builder: from keeps the text, urlClick sets an
 * optional listener, and into parses the HTML, rewires the links and sets the result. Each URLSpan
 * is replaced by one that asks the listener first. Each image gets a placeholder drawable whose
 * bitmap HttpUtil fetches and then resizes to the view's width. Setting the text again after a
 * load is what lets the lines grow. The listener field is read at click time, so a urlClick call
 * made after into still takes effect.
 */
package com.lanrenia.richtext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.richtext.callback.OnUrlClickListener;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;

/**
 * 把 HTML 显示到 TextView 中，链接点击先交给 OnUrlClickListener；图片在后台加载，到达后按 TextView 宽度缩放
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

    public void into(final TextView textView) {
        // A null text renders as empty; the SpannableStringBuilder copy gives a mutable Spannable
        // whose spans can be swapped, and the null last argument means no custom tag handler.
        SpannableStringBuilder spanned = new SpannableStringBuilder(
                Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        return image(textView, source);
                    }
                }, null));
        // Start, end and flags are read before the span is removed, so the new span covers exactly
        // the same text with the same behaviour.
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            int flags = spanned.getSpanFlags(span);
            spanned.removeSpan(span);
            // getURL keeps the original target, which is both passed to the listener and used by
            // the default open.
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
        // Without LinkMovementMethod, taps on the TextView would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A grey square a line high holds the image's place until its bitmap arrives; the bitmap then
     * takes the view's width (once it is laid out) and the text is set again so that its lines make room. A failed load
     * (a reply that isn't 200 raises HttpResponseCodeException in the loader) leaves the square.
     */
    private static Drawable image(final TextView textView, String source) {
        // A LevelListDrawable lets the same drawable object switch from the placeholder at level 0
        // to the bitmap at level 1, so the span never has to be replaced.
        final LevelListDrawable image = new LevelListDrawable();
        image.addLevel(0, 0, new ColorDrawable(Color.LTGRAY));
        // The placeholder is a square sized by the line height, so a 48 px line gives a 48 by 48
        // grey box.
        image.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight());
        HttpUtil.loadImg(source, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap bitmap) {
                // A null bitmap leaves the placeholder in place.
                if (bitmap == null) {
                    return;
                }
                if (textView.getWidth() == 0) {
                    // Arrived before the view has its width: shown once the view is laid out.
                    textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The listener is removed first so that it fires only once; the
                            // callback then runs again with the width now known.
                            v.removeOnLayoutChangeListener(this);
                            onResult(bitmap);
                        }
                    });
                    return;
                }
                // The width available to the text is the view width less its total padding; for
                // example, 1080 - 40 - 40 = 1000.
                int width = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                image.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                image.setLevel(1);
                // The height keeps the bitmap's aspect ratio: a 500 by 250 bitmap at width 1000
                // gets 250 * 1000 / 500 = 500. The multiplication comes before the integer
                // division so no precision is lost.
                image.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
                // Setting the same text again makes the TextView measure its spans afresh, so the
                // lines make room for the new bounds.
                textView.setText(textView.getText());
            }
        });
        return image;
    }
}
