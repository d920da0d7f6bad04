/*
 * Checks that RichText renders an HTML notice into a TextView as plain text with its markup
 * stripped, keeps the single anchor as a clickable span, and passes that anchor's href to the
 * urlClick listener when the span is clicked.
 */
package com.lanrenia.richtext;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void noticeHtmlShowsWithLinksRoutedToListener() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the URL, because a lambda may only capture
        // effectively final locals.
        String[] clicked = new String[1];
        RichText.from("<p>Update <b>today</b>, see <a href=\"https://notice.example/x\">details</a></p>")
                .urlClick(url -> {
                    clicked[0] = url;
                    return true;
                })
                .into(view);
        assertEquals("Update today, see details", view.getText().toString().trim());
        ClickableSpan[] links = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        assertEquals("https://notice.example/x", clicked[0]);
    }
}
