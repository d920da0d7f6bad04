/*
 * Robolectric tests of the SDK's pay page, opened with WelfareH5SDK.pay after Screens.loggedIn has
 * logged in a new account. They cover paying with coins, including setting and then typing a pay
 * password on the SDK keyboard, closing the password page and then the order page, an unpaid
 * Alipay order, and the web pay page with its JavaScript bridge. Outcomes are read from the pay
 * notifier in Screens.Heard, as "paid", "cancelled" or "failed" plus the game's order id, and from
 * the cached user info.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.initedGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.loggedIn;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.order;
import static com.lanrenia.welfareh5sdk.ui.Screens.role;
import static com.lanrenia.welfareh5sdk.ui.Screens.type;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.PlatformEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    @After
    public void settle() throws ReflectiveOperationException {
        Screens.settle();
    }

    /**
     * Tops up 30 coins and pays an order of 6 with coins, setting the pay password on first use. A
     * wrong password is tried, then the right one, leaving 24 coins.
     */
    @Test
    public void coinPaySetsPasswordThenPaysWithKeyboard() throws Exception {
        Activity game = initedGame();
        Screens.Heard heard = loggedIn();
        // 30 coins bought and paid at the provider.
        String[] topUp = new String[1];
        // The top-up order is created through the API directly rather than through a screen. Only
        // its order id is kept; onFailed does nothing, so a failure ends in the waitFor timeout.
        WelfateApi.getApi().pay(game, "alipay", "1", "", "", role(1), order("top", 30), new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onSuccess(CreateOrderResult data) {
                topUp[0] = data.order_id;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        waitFor(() -> topUp[0] != null);
        // Marks the top-up paid on the stub server, which plays the payment provider; this is what
        // the 30 coins below come from.
        PlatformEndpoints.markPaid(topUp[0]);

        WelfareH5SDK.getSDK().pay(game, role(5), order("cp1", 6));
        Activity screen = nextScreen();
        // Waits until the cached user info shows the 30 coins, so the balance is known before the
        // coin option is used.
        waitFor(() -> CacheHelper.getCache().getmUserInfo().hand_coin == 30);
        // order("cp1", 6) sets an amount of 6.0, which the pay button shows as its price.
        assertEquals("确认充值 ￥6.0", ((TextView) view(screen, "sdk7477_create_order_pay_btn")).getText().toString());
        click(screen, "sdk7477_create_order_game_ll");
        // Paying with coins while no pay password is set opens the set-password page.
        click(screen, "sdk7477_create_order_pay_btn");
        type(screen, "sdk7477_pay_set_coin_pwd_et", "123456");
        type(screen, "sdk7477_pay_set_coin_pwd_re_et", "123456");
        click(screen, "sdk7477_pay_set_coin_pwd_btn");
        // Waits until the order page is back and the cached pay_pwd_status reads 1, meaning the
        // password was set.
        waitFor(() -> view(screen, "sdk7477_create_order_pay_btn") != null && CacheHelper.getCache().getmUserInfo().pay_pwd_status == 1);
        click(screen, "sdk7477_create_order_pay_btn");
        // Focusing the code field is what brings up the SDK keyboard, so its keys can only be
        // found afterwards.
        view(screen, "et_pay_code").requestFocus();
        waitFor(() -> view(screen, "sdk7477_keyboard_btn_1") != null);
        // Each click resets the tap throttle, so all six digits register. The wrong password then
        // shows the error hint and empties the field.
        for (char key : "654321".toCharArray()) click(screen, "sdk7477_keyboard_btn_" + key);
        waitFor(() -> "wrong pay password".contentEquals(((TextView) view(screen, "pay_err_hint")).getText()));
        assertEquals("", ((TextView) view(screen, "et_pay_code")).getText().toString());
        // The 7th key comes while the check of the 6 digits is out: no looper runs between the keys to answer it.
        for (char key : "1234567".toCharArray()) view(screen, "sdk7477_keyboard_btn_" + key).performClick();
        waitFor(() -> heard.pay != null);
        assertEquals("paid cp1", heard.pay);
        // 30 coins minus the 6 paid leaves 24.
        waitFor(() -> CacheHelper.getCache().getmUserInfo().hand_coin == 24);
    }

    /**
     * Closing the set-password page returns to the order page instead of ending the pay. Only
     * closing the order page cancels, and an order passed as null fails at once.
     */
    @Test
    public void passwordPagesGoBackToTheOrderWhoseCloseCancels() throws Exception {
        Activity game = initedGame();
        Screens.Heard heard = loggedIn();
        WelfareH5SDK.getSDK().pay(game, role(5), order("cp4", 6));
        Activity screen = nextScreen();
        click(screen, "sdk7477_create_order_game_ll");
        click(screen, "sdk7477_create_order_pay_btn");
        click(screen, "sdk7477_pay_set_coin_pwd_close_iv");
        waitFor(() -> view(screen, "sdk7477_create_order_pay_btn") != null);
        // The activity is still open, so closing the password page has not ended the pay.
        assertFalse(screen.isFinishing());
        click(screen, "sdk7477_create_order_close_iv");
        assertTrue(screen.isFinishing());
        assertEquals("cancelled cp4", heard.pay);
        // An order the game did not pass: the page closes and the pay fails.
        WelfareH5SDK.getSDK().pay(game, role(5), null);
        // The page finishes during setup, and the failure carries a null order id, which the
        // string concatenation prints as "null".
        assertTrue(nextScreen().isFinishing());
        assertEquals("failed null", heard.pay);
    }

    @Test
    public void alipayUnpaidEndsAsFailed() throws Exception {
        Activity game = initedGame();
        Screens.Heard heard = loggedIn();
        WelfareH5SDK.getSDK().pay(game, role(5), order("cp2", 6));
        Activity screen = nextScreen();
        // Alipay is chosen and nothing is paid, and the game hears that the pay failed for cp2.
        click(screen, "sdk7477_create_order_alipay_ll");
        click(screen, "sdk7477_create_order_pay_btn");
        waitFor(() -> heard.pay != null);
        assertEquals("failed cp2", heard.pay);
    }

    /**
     * Paying with the option selected by default opens a web page. The URL starts with the base
     * URL from the welfare.base_url system property, followed by pay?order_id=P. The bridge then
     * gives the auth to that page only.
     */
    @Test
    public void wechatOpensThePayPage() throws Exception {
        Activity game = initedGame();
        loggedIn();
        WelfareH5SDK.getSDK().pay(game, role(5), order("cp3", 6));
        Activity screen = nextScreen();
        click(screen, "sdk7477_create_order_pay_btn");
        Activity page = nextScreen();
        String url = shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.startsWith(System.getProperty("welfare.base_url") + "pay?order_id=P"));
        // The pay page gets the user's auth; a page it links to elsewhere does not.
        WebView web = view(page, "web_view");
        Object bridge = shadowOf(web).getJavascriptInterface("7477H5SDK");
        Method getAuth = bridge.getClass().getMethod("getAuth", String.class);
        getAuth.invoke(bridge, "{\"callback\":\"auth\"}");
        // The bridge answers by loading a javascript: URL that calls the named callback. A token
        // in that URL shows the auth was handed over.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("\"token\":"));
        web.loadUrl("https://elsewhere.example/");
        getAuth.invoke(bridge, "{\"callback\":\"auth\"}");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // After the page moved to another host, the same call answers with an empty object.
        assertEquals("javascript:window['auth']({})", shadowOf(web).getLastLoadedUrl());
        // A cancelable screen closes on a tap outside its content, as a dialog does.
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(page.isFinishing());
    }
}
