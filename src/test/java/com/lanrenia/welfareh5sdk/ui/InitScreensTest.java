/*
 * Checks the screens that WelfareH5SDK.init shows before reporting success, and how the notice
 * draws its image. The first test follows the full sequence: a policy activity with the notice
 * dialog over it, a cancel and a touch that must not close the policy, a confirm that finishes it,
 * then a red-packet activity whose button finishes that screen and lets onSuccess fire. The second
 * test starts from an initialised game and checks the size of the notice's ImageSpan once its
 * drawable has been scaled.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.initedGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.startGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitScreensTest {
    @After
    public void settle() throws ReflectiveOperationException {
        Screens.settle();
    }

    @Test
    public void initShowsNoticePolicyAndRedPacketThenSucceeds() throws Exception {
        Activity game = startGame();
        boolean[] inited = new boolean[1];
        WelfareH5SDK.getSDK().init(game, new InitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        Activity policy = nextScreen();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RichTextNoticeDialog);
        assertEquals("Server maintenance", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                com.lanrenia.welfareh5sdk.utils.RUtil.id("tv_title"))).getText().toString());
        click(policy, "sdk7477_policy_cancel_tv");
        // After cancel, a touch at (1, 1) on the policy activity must still leave it open.
        policy.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(policy.isFinishing());
        click(policy, "sdk7477_policy_confirm_tv");
        assertTrue(policy.isFinishing());
        Activity redPacket = nextScreen();
        waitFor(() -> "5".contentEquals(((TextView) view(redPacket, "red_packet_amount")).getText()));
        // onSuccess must not fire while the red-packet screen is still showing.
        assertFalse(inited[0]);
        click(redPacket, "red_packet_btn");
        assertTrue(inited[0] && redPacket.isFinishing());
    }

    @Test
    public void noticeShowsItsImageAtTheTextWidth() throws Exception {
        initedGame();
        // The notice text is the one tv_content in the ScrollView beside the title (the list's rows hold a tv_content too).
        ViewGroup beside = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(RUtil.id("tv_title")).getParent();
        // Index 1 assumes the title is the first child of that parent and the ScrollView the
        // second.
        TextView content = (TextView) ((ViewGroup) beside.getChildAt(1)).getChildAt(0);
        Drawable image = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable();
        // The image is scaled after layout, so the wait runs until its bounds match the text
        // view's width.
        waitFor(() -> image.getBounds().width() == content.getWidth());
        // The text layout must be taller than the image, so the content holds more than the image
        // alone.
        assertTrue(content.getLayout().getHeight() > image.getBounds().height());
    }
}
