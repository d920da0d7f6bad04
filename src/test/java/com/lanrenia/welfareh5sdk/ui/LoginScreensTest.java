/*
 * Robolectric tests that drive the SDK's login screens through the Screens helpers, the way a
 * player taps them. Each test starts a game with initedGame, sets the game's notifiers with
 * listen, calls login or switchAccount, and picks up the activity the SDK starts with nextScreen.
 * The assertions read what the notifiers heard, the screen's text views, the latest toast and the
 * SDK cache. The server's answers decide which accounts, passwords and SMS codes pass.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.clickInDialog;
import static com.lanrenia.welfareh5sdk.ui.Screens.initedGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.listen;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.type;
import static com.lanrenia.welfareh5sdk.ui.Screens.verifyId;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Screens.settle polls the SDK's request pool until nothing is active or queued, for about 10
     * s at most. Without it, a late answer from this test could land in the next test's freshly
     * reset SDK state.
     */
    @After
    public void settle() throws ReflectiveOperationException {
        Screens.settle();
    }

    /**
     * Looks the view up by resource name and casts it to TextView. It throws if the id is missing
     * from the screen or names another kind of view.
     */
    private static String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    /**
     * Registers with the account and password that the register page fills in by itself, and
     * checks that the real-name data stays out of the log. It then enters the game and shows that
     * registering the same account again is refused.
     */
    @Test
    public void registerWithGeneratedAccountVerifiesIdAndShowsIt() throws Exception {
        initedGame();
        Screens.Heard heard = listen();
        WelfareH5SDK.getSDK().login();
        Activity screen = nextScreen();
        // Switching to the register page fills both fields, so the test reads them instead of
        // typing its own; it requires an account of at least 6 characters and a non-empty
        // password.
        click(screen, "ll_switch_register");
        String account = text(screen, "et_register_account");
        assertTrue(account.length() >= 6 && !text(screen, "et_register_password").isEmpty());
        // The register tap first opens the policy dialog. clickInDialog taps its agree view in the
        // newest showing dialog that holds it, so a notice shown above the dialog does not get in
        // the way.
        click(screen, "btn_account_register");
        clickInDialog("sdk7477_login_policy_agree_tv");
        // The ID number and real name stay out of the log, even with the SDK's debug log on.
        Field debug = LogUtils.class.getDeclaredField("MIsDebug");
        debug.setAccessible(true);
        debug.set(null, true);
        try {
            // verifyId waits for the real-name page, types the name and ID number, and sends them.
            // The wait then holds until the game heard the login and the register-success view
            // with tv_account exists.
            verifyId(screen);
            waitFor(() -> heard.login != null && view(screen, "tv_account") != null);
        } finally {
            debug.set(null, false);
        }
        // ShadowLog keeps every android.util.Log call made in this test, so the check covers all
        // log output during verification.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("11010519491231002X") || log.msg.contains("张三")));
        assertEquals(account, heard.login.getUsername());
        assertEquals(account, text(screen, "tv_account"));
        click(screen, "btn_entry_game");
        assertTrue(screen.isFinishing());

        // After switchAccount, the same account with another password is sent to register again;
        // the server's account-exists toast is the expected outcome.
        WelfareH5SDK.getSDK().switchAccount(screen);
        Activity again = nextScreen();
        click(again, "ll_switch_register");
        type(again, "et_register_account", account);
        type(again, "et_register_password", "wrong123");
        click(again, "btn_account_register");
        clickInDialog("sdk7477_login_policy_agree_tv");
        waitFor(() -> "账号已存在！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The account is refused before it exists, then registered, then picked from the login history
     * to log in. Two further starts follow: in one the auto-login screen is destroyed at once, in
     * the other auto-login completes.
     */
    @Test
    public void accountLoginRefusesWrongPasswordThenLogsInAndAutoLogsInNextStart() throws Exception {
        initedGame();
        Screens.Heard heard = listen();
        WelfareH5SDK.getSDK().login();
        Activity screen = nextScreen();
        click(screen, "ll_switch_register");
        // The generated pair is read from the register page before switching away, so the failed
        // login and the later registration use the same credentials.
        String account = text(screen, "et_register_account");
        String password = text(screen, "et_register_password");
        click(screen, "ll_switch_account_login");
        type(screen, "et_account_login_account", account);
        type(screen, "et_account_login_password", password);
        // Not registered yet: the server refuses and the message is shown.
        click(screen, "btn_account_login");
        clickInDialog("sdk7477_login_policy_agree_tv");
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal only shows a toast; no login notice reaches the game.
        assertNull(heard.login);
        click(screen, "ll_switch_register");
        type(screen, "et_register_account", account);
        type(screen, "et_register_password", password);
        click(screen, "btn_account_register");
        clickInDialog("sdk7477_login_policy_agree_tv");
        verifyId(screen);
        // The account is remembered when the register-success screen shows, after the game heard the login.
        waitFor(() -> heard.login != null && view(screen, "tv_account") != null);

        WelfareH5SDK.getSDK().switchAccount(screen);
        Activity login = nextScreen();
        // The login page opens prefilled with the account remembered on the register-success
        // screen.
        assertEquals(account, text(login, "et_account_login_account"));
        // Both fields are emptied so that the values asserted after the history pick can only come
        // from the popup item.
        type(login, "et_account_login_account", "");
        type(login, "et_account_login_password", "");
        click(login, "sdk7477_login_account_more");
        ListPopupWindow history = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(history.isShowing());
        // Item 0 is the account registered above. Picking it must fill the password as well, which
        // shows the password is remembered too.
        history.performItemClick(0);
        assertEquals(account, text(login, "et_account_login_account"));
        assertEquals(password, text(login, "et_account_login_password"));
        // Cleared so that the wait below sees only this login and not the one from registration.
        heard.login = null;
        click(login, "btn_account_login");
        clickInDialog("sdk7477_login_policy_agree_tv");
        waitFor(() -> heard.login != null);
        assertEquals(account, heard.login.getUsername());
        assertTrue(login.isFinishing());

        // A next start whose auto-login screen closes at once logs nothing in.
        Screens.initedGame();
        Screens.Heard closed = listen();
        WelfareH5SDK.getSDK().login();
        // The intent is taken by hand instead of through nextScreen, so the activity can be set up
        // and destroyed in one step, before its auto-login request can answer.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Robolectric.buildActivity(SDKActivity.class, started[0]).setup().destroy();
        // Runs the main looper 4 s ahead on its clock. Any pending auto-login work has then had
        // its chance to run, so a null login shows that destroying the screen stopped it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(closed.login);

        Screens.initedGame();
        Screens.Heard auto = listen();
        WelfareH5SDK.getSDK().login();
        Activity autoScreen = nextScreen();
        // The third start logs the remembered account in with no tap, and its screen finishes by
        // itself.
        waitFor(() -> auto.login != null);
        assertEquals(account, auto.login.getUsername());
        waitFor(autoScreen::isFinishing);
    }

    /**
     * Phone login: the SMS code is taken from standard output, a wrong code is refused first, then
     * the right code logs in under a username built from the number.
     */
    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        initedGame();
        Screens.Heard heard = listen();
        WelfareH5SDK.getSDK().login();
        Activity screen = nextScreen();
        click(screen, "ll_switch_phone_login");
        type(screen, "et_phone_login_phone", "13800138000");
        // System.out is swapped for a buffer only while the code is sent, and the finally block
        // restores it even on a timeout; the sent code is matched from that printed text.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(screen, "btn_phone_login_send_code");
            waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("13800138000: code (\\d{6})").matcher(printed.toString());
        assertTrue(code.find());
        // Picks a code that surely differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        type(screen, "et_phone_login_code", code.group(1).equals("000000") ? "111111" : "000000");
        click(screen, "btn_phone_login");
        waitFor(() -> "wrong sms code".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, "et_phone_login_code", code.group(1));
        click(screen, "btn_phone_login");
        // A phone login also passes through the real-name page before the game hears of it.
        verifyId(screen);
        waitFor(() -> heard.login != null);
        // The username is "m" followed by the phone number, and the cache records the phone login
        // status.
        assertEquals("m13800138000", heard.login.getUsername());
        assertEquals(CacheHelper.LoginStatus.PHONE, CacheHelper.getCache().getLoginStatus());
        waitFor(screen::isFinishing);
    }
}
