package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.startGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitScreensTest {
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
        policy.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(policy.isFinishing());
        click(policy, "sdk7477_policy_confirm_tv");
        assertTrue(policy.isFinishing());
        Activity redPacket = nextScreen();
        waitFor(() -> "5".contentEquals(((TextView) view(redPacket, "red_packet_amount")).getText()));
        assertFalse(inited[0]);
        click(redPacket, "red_packet_btn");
        assertTrue(inited[0] && redPacket.isFinishing());
    }
}
