package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.clickInDialog;
import static com.lanrenia.welfareh5sdk.ui.Screens.initedGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.listen;
import static com.lanrenia.welfareh5sdk.ui.Screens.loggedIn;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.role;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.ContactUsView;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {
    private static View find(Dialog dialog, String idName) {
        return dialog.findViewById(RUtil.id(idName));
    }

    @Test
    public void logoutSwitchAccountAndExitDialog() throws Exception {
        Activity game = initedGame();
        Screens.Heard heard = loggedIn();
        String account = heard.login.getUsername();
        WelfareH5SDK.getSDK().logout(game);
        assertEquals(1, heard.logouts);
        assertEquals(CacheHelper.LoginStatus.NONE, CacheHelper.getCache().getLoginStatus());

        WelfareH5SDK.getSDK().login();
        Activity login = nextScreen();
        assertEquals(account, ((TextView) view(login, "et_account_login_account")).getText().toString());
        heard.login = null;
        click(login, "btn_account_login");
        clickInDialog("sdk7477_login_policy_agree_tv");
        waitFor(() -> heard.login != null);
        WelfareH5SDK.getSDK().switchAccount(game);
        assertEquals(2, heard.logouts);
        Activity again = nextScreen();
        assertEquals(account, ((TextView) view(again, "et_account_login_account")).getText().toString());

        Screens.Heard exit = listen();
        WelfareH5SDK.getSDK().exit(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertEquals("您确定要退出？", ((TextView) find(dialog, "sdk7477_dialog_message_message")).getText().toString());
        click(find(dialog, "sdk7477_dialog_message_close"));
        assertEquals("stay", exit.exit);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void roleReportsReachTheServerWithRedPacketLevels() throws Exception {
        Activity game = initedGame();
        loggedIn();
        WelfareH5SDK.getSDK().reportRoleData(game, role(5));
        waitFor(() -> "5".equals(CacheHelper.getCache().getRedPacketLevel()));
        // Level 12 passes the red-packet level 10 of the game's list "10,30,50".
        WelfareH5SDK.getSDK().reportRoleData(game, role(12));
        waitFor(() -> "10".equals(CacheHelper.getCache().getRedPacketLevel()));
        String[] kept = new String[1];
        new WelfareController().getRedPacketLevel(game, role(12), new WelfareController.ResultCallback<UserLevelBean>() {
            @Override
            public void onSuccess(UserLevelBean data) {
                kept[0] = String.valueOf(data.level);
            }

            @Override
            public void onFailed(int code, String msg) {
                kept[0] = msg;
            }
        });
        waitFor(() -> kept[0] != null);
        assertEquals("10", kept[0]);
    }

    @Test
    public void emulatorIsStoppedWithItsCodeAndContactPage() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:15");
        initedGame();
        Screens.Heard heard = listen();
        WelfareH5SDK.getSDK().login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IntercepterView);
        Dialog stop = ShadowDialog.getLatestDialog();
        String tips = ((TextView) find(stop, "tv_tips")).getText().toString();
        assertTrue(tips, tips.startsWith("游戏暂不支持模拟器运行"));
        click(find(stop, "tv_copy"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(tips.endsWith(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        click(find(stop, "tv_contact_us"));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact instanceof ContactUsView);
        assertEquals("demo_game", ((TextView) find(contact, "tv_wechat_official_account")).getText().toString());
        click(find(contact, "iv_back"));
        assertFalse(contact.isShowing());
        assertNull(heard.login);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void imageNoticeAfterLoginOpensItsLinkAndCanBeMutedForToday() throws Exception {
        Activity game = initedGame();
        loggedIn();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeHelper.ImageDialog
                && ((ImageView) find(ShadowDialog.getLatestDialog(), "iv_notice")).getDrawable() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        click(find(notice, "iv_notice"));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("center?page=event"));
        click(find(notice, "sdk7477_dont_reminds_today"));
        click(find(notice, "iv_close"));
        assertFalse(notice.isShowing());

        WelfareH5SDK.getSDK().switchAccount(game);
        Activity login = nextScreen();
        Screens.Heard heard = listen();
        click(login, "btn_account_login");
        clickInDialog("sdk7477_login_policy_agree_tv");
        waitFor(() -> heard.login != null);
        int[] polls = {0};
        waitFor(() -> ++polls[0] > 50);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeHelper.ImageDialog).count());
    }
}
