/*
 * Walks the user-centre flow opened from the float ball, using the Screens helpers to start an
 * initialised, logged-in game and to wait and click. The ball's view is read from FloatHelper's
 * private mFloatView by reflection. Clicking it opens a CenterDialog whose WebView exposes a JS
 * bridge, and the test calls that bridge directly with JSON. Through the bridge it checks that
 * auth goes only to the centre URL, opens the coin, coupon and card pages inside the dialog, pays
 * by each route and opens the settings dialog. It ends by checking that dismissing the centre
 * resumes the ball.
 */
package com.lanrenia.welfareh5sdk.ui;

import static com.lanrenia.welfareh5sdk.ui.Screens.click;
import static com.lanrenia.welfareh5sdk.ui.Screens.initedGame;
import static com.lanrenia.welfareh5sdk.ui.Screens.loggedIn;
import static com.lanrenia.welfareh5sdk.ui.Screens.nextScreen;
import static com.lanrenia.welfareh5sdk.ui.Screens.view;
import static com.lanrenia.welfareh5sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    @After
    public void settle() throws ReflectiveOperationException {
        Screens.settle();
    }

    private static View find(Dialog dialog, String idName) {
        // Ids are resolved by name through RUtil; the result is null while a page is not yet
        // inflated, which the waits check for.
        return dialog.findViewById(RUtil.id(idName));
    }

    /** Calls the user centre page's JS bridge as its script would. */
    private static void js(Object bridge, String method, String json) throws Exception {
        // Finds a public method by name that takes one String and invokes it with the JSON.
        bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
    }

    @Test
    public void floatBallOpensCentreWhoseWalletOpensCoinAndCardPages() throws Exception {
        Activity game = initedGame();
        Screens.Heard heard = loggedIn();
        // The game's ball is the animated wallet (pattern 2); it pauses while the centre is open.
        CacheHelper.getCache().getAppInfo().setFloating_ball_pattern("2");
        WelfareH5SDK.getSDK().onResume(game);
        // mFloatView is private and is set once the ball has been shown after onResume, so the
        // wait polls it for non-null.
        Field held = FloatHelper.class.getDeclaredField("mFloatView");
        held.setAccessible(true);
        waitFor(() -> {
            try {
                return held.get(FloatHelper.getInstance()) != null;
            } catch (IllegalAccessException e) {
                // A lambda here cannot throw a checked exception, so a reflection failure is
                // rethrown as an AssertionError to fail the test.
                throw new AssertionError(e);
            }
        });
        // The ball's first child takes the click.
        click(((ViewGroup) held.get(FloatHelper.getInstance())).getChildAt(0));
        Dialog centre = ShadowDialog.getLatestDialog();
        assertTrue(centre instanceof CenterDialog);
        assertTrue(FloatHelper.getInstance().isPaused());
        WebView web = (WebView) ((ViewGroup) find(centre, "container")).getChildAt(0);
        assertEquals(APIs.CENTER_URL, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("7477H5SDK");
        // The centre page gets the user's auth; a page it links to elsewhere does not.
        js(bridge, "getAuth", "{\"callback\":\"auth\"}");
        // The auth reply comes back as a loaded javascript: URL, which must contain a token.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("\"token\":"));
        web.loadUrl("https://elsewhere.example/");
        js(bridge, "getAuth", "{\"callback\":\"auth\"}");
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // On any page other than the centre, the callback receives an empty object.
        assertEquals("javascript:window['auth']({})", shadowOf(web).getLastLoadedUrl());
        // Reloading the centre URL puts later bridge calls back on the centre page.
        web.loadUrl(APIs.CENTER_URL);

        // Type 1 opens the coin page, and the wait needs its amount grid to show three cells.
        js(bridge, "walletOption", "{\"payload\":{\"type\":1}}");
        waitFor(() -> find(centre, "sdk7477_create_coin_order_money_gv") != null
                && ((GridView) find(centre, "sdk7477_create_coin_order_money_gv")).getChildCount() == 3);
        GridView amounts = (GridView) find(centre, "sdk7477_create_coin_order_money_gv");
        // Picking the cell at position 1 sets the cost to "￥30".
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        waitFor(() -> "￥30".contentEquals(((TextView) find(centre, "sdk7477_create_coin_order_cost_tv")).getText()));
        click(find(centre, "sdk7477_create_coin_order_alipay_ll"));
        // The test expects this payment to end in the result dialog with its fail panel visible.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        assertEquals(View.VISIBLE, find(ShadowDialog.getLatestDialog(), "sdk7477_pay_result_fail_ll").getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Back hides raw_page, so the next bridge call starts from the centre again.
        click(find(centre, "sdk7477_base_view_back"));
        assertEquals(View.GONE, find(centre, "raw_page").getVisibility());
        // Type 2 opens the coupon list, which must show one coupon usable from 30.
        js(bridge, "walletOption", "{\"payload\":{\"type\":2}}");
        waitFor(() -> find(centre, "sdk7477_pay_coupon_lv") != null
                && ((ListView) find(centre, "sdk7477_pay_coupon_lv")).getChildCount() == 1);
        assertEquals("满30元可用", ((TextView) find(centre, "sdk7477_pay_coupon_item_min_pay")).getText().toString());
        click(find(centre, "sdk7477_pay_coupon_item_use"));
        // The coupon's page preselects the first amount it allows: 30 less 5.
        waitFor(() -> find(centre, "sdk7477_create_coin_order_cost_tv") != null
                && "￥25".contentEquals(((TextView) find(centre, "sdk7477_create_coin_order_cost_tv")).getText()));
        click(find(centre, "sdk7477_base_view_back"));
        // Type 3 passes card info in the payload, and the card page shows its name.
        js(bridge, "walletOption", "{\"payload\":{\"type\":3,\"cardinfo\":{\"id\":\"month\",\"name\":\"Month card\",\"price\":\"30\"}}}");
        waitFor(() -> find(centre, "sdk7477_create_card_order_name_tv") != null);
        assertEquals("Month card", ((TextView) find(centre, "sdk7477_create_card_order_name_tv")).getText().toString());
        // The wechat_ll route opens a new activity whose web view loads the centre URL with
        // "center" replaced by a pay path whose order id starts with "P".
        click(find(centre, "sdk7477_create_card_order_wechat_ll"));
        Activity payPage = nextScreen();
        String url = shadowOf((WebView) view(payPage, "web_view")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(APIs.CENTER_URL.replace("center", "pay?order_id=P")));
        click(find(centre, "sdk7477_create_card_order_alipay_ll"));
        // The alipay_ll route shows a second PayResultDialog, so two are counted across every
        // dialog shown.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayResultDialog).count() == 2);

        // openDebugMode shows the SettingDialog, which must display the logged-in uid.
        js(bridge, "openDebugMode", "{}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SettingDialog);
        assertEquals(heard.login.getUid(), ((TextView) find(ShadowDialog.getLatestDialog(), "tv_uid")).getText().toString());
        centre.dismiss();
        // Dismissing the centre must unpause the ball.
        assertFalse(FloatHelper.getInstance().isPaused());
    }
}
