/*
 * Runs the example game end to end through GameRun helpers: tap presses a game button by its
 * label, click presses a view by its id name, nextScreen takes the next started Activity, and
 * waitFor polls a condition. The game records each callback as a code in game.codes and its JSON
 * at the same index in game.data. The tests expect 1 for init, 2 for an unknown game, 3 for login,
 * 7 for logout, 9 for pay success, 11 for pay failure and 13 for a closed pay screen. Stub
 * endpoints record host orders and mark platform orders paid.
 */
package com.prilelor.S7477;

import static com.example.game.GameRun.click;
import static com.example.game.GameRun.initAndLogin;
import static com.example.game.GameRun.nextScreen;
import static com.example.game.GameRun.start;
import static com.example.game.GameRun.tap;
import static com.example.game.GameRun.view;
import static com.example.game.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.PlatformConfig;
import com.example.game.GameActivity;
import com.example.game.GameRun;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.Screens;
import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.HostEndpoints;
import stubserver.PlatformEndpoints;

/** The plug-in's jobs, from the example game through the channel framework's stand-in to the SDK and the servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class PluginJobsTest {
    /** Other tests in this JVM find the SDK as a new process would. */
    @After
    public void forgetSdk() throws ReflectiveOperationException {
        Screens.settle();
        GameRun.forgetSdk();
    }

    private static JSONObject received(GameActivity game, int code) {
        // codes and data are parallel lists, so this returns the data of the first callback with
        // that code; when the code is absent, indexOf gives -1 and get throws.
        return game.data.get(game.codes.indexOf(code));
    }

    @Test
    public void initGivesCode1WithTheGameIdsOnceThePolicyIsAgreed() throws Exception {
        GameActivity game = start().get();
        tap(game, "初始化");
        // Code 1 only arrives once the policy dialog has been agreed to.
        GameRun.agreePolicy();
        waitFor(() -> game.codes.contains(1));
        JSONObject data = received(game, 1);
        assertEquals("1001", data.getString("game_id"));
        assertEquals("7477", data.getString("partner_id"));
        assertEquals("9130", data.getString("channel_id"));
        assertEquals(game.getPackageName(), data.getString("game_pkg"));
        assertTrue(PrileLorConfig.getInstance().isInit());
    }

    @Test
    @Config(application = GameRun.UnknownGame.class)
    public void initOfAGameThePlatformDoesNotKnowGivesCode2() {
        GameActivity game = start().get();
        tap(game, "初始化");
        waitFor(() -> game.codes.contains(2));
        // Exactly one callback arrived: 2, and never 1.
        assertEquals(List.of(2), game.codes);
        assertFalse(PrileLorConfig.getInstance().isInit());
    }

    @Test
    public void loginIsVerifiedByTheFrameworkServerAndHandedToTheGame() throws Exception {
        GameActivity game = start().get();
        initAndLogin(game);
        JSONObject data = received(game, 3);
        assertEquals(CacheHelper.getCache().getUid(), data.getString("user_id"));
        assertEquals(data.getString("user_id"), PrileLorConfig.sUid);
        assertEquals(data.getString("token"), PrileLorConfig.sToken);
        // The token the game receives is not the SDK's own login auth.
        assertFalse(data.getString("token").equals(CacheHelper.getCache().getLoginBean().getAuth()));
        assertTrue(PrileLorConfig.getInstance().isLogin());
    }

    /**
     * Asks the server for the level of role r1001 on server 1 and returns it as a string, or the
     * failure message. The one-element array lets the anonymous callback write a result that the
     * enclosing method can read.
     */
    private static String serverLevel(Activity game) {
        String[] level = new String[1];
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setGameRoleID("r1001");
        new WelfareController().getRedPacketLevel(game, role, new WelfareController.ResultCallback<UserLevelBean>() {
            @Override
            public void onSuccess(UserLevelBean data) {
                level[0] = String.valueOf(data.level);
            }

            @Override
            public void onFailed(int code, String message) {
                level[0] = message;
            }
        });
        waitFor(() -> level[0] != null);
        return level[0];
    }

    @Test
    public void roleReportsReachTheServerWithTheirFlags() {
        GameActivity game = start().get();
        initAndLogin(game);
        tap(game, "创建角色");
        // The flags the tests expect are 1 after creating a role, 2 after a level-up and 3 after
        // entering the game.
        assertEquals(1, CacheHelper.getCache().getGameRoleInfo().getCurrentFlag());
        assertEquals("1700000000000", CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime());
        // Each poll calls serverLevel again, so a new request goes out until the server reports
        // level 1.
        waitFor(() -> "1".equals(serverLevel(game)));
        // Nine taps, one per level from 2 to 10; the server is then expected to report 10.
        for (int level = 2; level <= 10; level++) tap(game, "升级");
        assertEquals(2, CacheHelper.getCache().getGameRoleInfo().getCurrentFlag());
        waitFor(() -> "10".equals(serverLevel(game)));
        tap(game, "进入游戏");
        assertEquals(3, CacheHelper.getCache().getGameRoleInfo().getCurrentFlag());
    }

    /** A callback that sets done[0] when the request succeeds. */
    private static WelfareController.ResultCallback<Object> succeeded(boolean[] done) {
        return new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        };
    }

    /** The player has bought 6 coins (paid at the pay provider) and set the coin pay password 123456. */
    private static void coinsAndPayPassword(Activity game) {
        // The coin order and the password request run at the same time; coin ownership needs both
        // the platform stub's paid mark and an updateUserInfo refresh before the cached balance
        // reaches 6.
        String[] order = new String[1];
        boolean[] pwd = new boolean[1];
        OrderInfo coins = new OrderInfo();
        coins.setAmount(6);
        coins.setProductName("6 coins");
        WelfateApi.getApi().pay(game, "alipay", "1", "", "", new GameRoleInfo(), coins,
                new WelfareController.ResultCallback<CreateOrderResult>() {
                    @Override
                    public void onSuccess(CreateOrderResult data) {
                        order[0] = data.order_id;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                    }
                });
        new WelfareController().setCoinPwd(game, "123456", succeeded(pwd));
        waitFor(() -> order[0] != null && pwd[0]);
        PlatformEndpoints.markPaid(order[0]);
        WelfateApi.getApi().updateUserInfo();
        waitFor(() -> CacheHelper.getCache().getmUserInfo().hand_coin >= 6);
    }

    @Test
    public void payMakesTheHostOrderThenCoinPayOnTheSdkScreenGivesCode9() throws Exception {
        GameActivity game = start().get();
        initAndLogin(game);
        coinsAndPayPassword(game);
        tap(game, "支付6元");
        Activity pay = nextScreen();
        // The last host order recorded is the one this tap created.
        Map<String, String> order = HostEndpoints.orders.get(HostEndpoints.orders.size() - 1);
        assertEquals(PrileLorConfig.sUid, order.get("userID"));
        assertEquals("6", order.get("money"));
        assertEquals("p6", order.get("productId"));
        // The pay screen receives the order as JSON under order_info; its CP order id matches the
        // host order.
        OrderInfo info = new Gson().fromJson(pay.getIntent().getStringExtra("order_info"), OrderInfo.class);
        assertEquals(order.get("orderId"), info.getcPOrderID());
        assertEquals(6, (int) info.getAmount());
        // Chooses the game-coin option, whose pay button brings up the pay-password field.
        click(pay, "sdk7477_create_order_game_ll");
        click(pay, "sdk7477_create_order_pay_btn");
        waitFor(() -> view(pay, "et_pay_code") != null);
        ((TextView) view(pay, "et_pay_code")).setText("123456");
        waitFor(() -> game.codes.contains(9));
        assertEquals("支付成功", received(game, 9).getString("msg"));
        // Success comes without a failure code alongside it.
        assertFalse(game.codes.contains(11));
    }

    @Test
    public void unpaidAlipayGivesCode11NotCode9AndClosingThePayScreenGivesCode13() throws Exception {
        GameActivity game = start().get();
        initAndLogin(game);
        tap(game, "支付6元");
        Activity pay = nextScreen();
        click(pay, "sdk7477_create_order_alipay_ll");
        click(pay, "sdk7477_create_order_pay_btn");
        waitFor(() -> game.codes.contains(11));
        assertEquals("支付失败", received(game, 11).getString("msg"));
        // A second pay screen is closed with its close icon, which gives 13; 9 must never appear.
        tap(game, "支付6元");
        click(nextScreen(), "sdk7477_create_order_close_iv");
        waitFor(() -> game.codes.contains(13));
        assertFalse(game.codes.contains(9));
    }

    /** Pays 6 yuan by WeChat: the pay page opens, the order is paid there or not, the page is closed; then the result dialog's close. */
    private static void wechatPay(GameActivity game, boolean paid, int code) {
        tap(game, "支付6元");
        Activity pay = nextScreen();
        click(pay, "sdk7477_create_order_wechat_ll");
        click(pay, "sdk7477_create_order_pay_btn");
        Activity page = nextScreen();
        // Only the paid case marks the order, using the order_id the pay page was started with.
        if (paid) PlatformEndpoints.markPaid(page.getIntent().getStringExtra("order_id"));
        click(page, "ll_back");
        // The page's result is handed to the pay screen by hand as cancelled, so the paid and
        // unpaid cases differ only in the platform's order state.
        shadowOf(pay).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> game.codes.contains(code));
        // Closing the result dialog must also finish the pay screen.
        click(ShadowDialog.getLatestDialog().findViewById(RUtil.id("pay_result_close_iv")));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatPayGivesCode9OnceThePlatformHasItPaidAndCode11WhenNot() {
        GameActivity game = start().get();
        initAndLogin(game);
        wechatPay(game, true, 9);
        wechatPay(game, false, 11);
        // Exactly these codes, in this order: the two WeChat attempts give no 13 and no extra
        // codes.
        assertEquals(List.of(1, 3, 9, 11), game.codes);
    }

    @Test
    public void payTypes2And3EndAfterTheHostOrder() {
        GameActivity game = start().get();
        initAndLogin(game);
        try {
            for (int type = 2; type <= 3; type++) {
                // payType is static and shared by every test, so the finally block below sets it
                // back to 1.
                HostEndpoints.payType = type;
                int orders = HostEndpoints.orders.size();
                tap(game, "支付6元");
                waitFor(() -> HostEndpoints.orders.size() > orders);
                // After the host order is made, a second of main-looper time passes and no screen
                // may start for these pay types.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        } finally {
            HostEndpoints.payType = 1;
        }
        // No pay code of any kind is sent for types 2 and 3.
        assertEquals(List.of(1, 3), game.codes);
    }

    @Test
    public void anOrderBeforeLoginIsRefusedWithCode11() throws Exception {
        GameActivity game = start().get();
        tap(game, "支付6元");
        waitFor(() -> game.codes.contains(11));
        // Without a login, the order request fails before any pay screen opens.
        assertEquals("获取订单号失败", received(game, 11).getString("msg"));
    }

    /** After the SDK's requests have answered: one login screen was started, on which a new player registers. */
    private static void oneLoginScreenRegisters(GameActivity game, String account) throws Exception {
        Screens.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // peek leaves the intent queued for GameRun.register to take; the null check below then
        // shows no second login screen was started.
        assertEquals("LoginFragment", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("fragment_tag"));
        // Counts the earlier logins so that exactly one more is expected.
        int logins = Collections.frequency(game.codes, 3);
        GameRun.register(account);
        waitFor(() -> Collections.frequency(game.codes, 3) > logins);
        Screens.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(logins + 1, Collections.frequency(game.codes, 3));
        // The newest login's data carries the account that was just registered.
        assertEquals(account, game.data.get(game.codes.lastIndexOf(3)).getString("username"));
    }

    @Test
    public void eachLogoutFromTheGameTheCentreOrTheRealNamePageGivesCode7AndOneLoginScreen() throws Exception {
        GameActivity game = start().get();
        initAndLogin(game);
        tap(game, "注销");
        // Logout follows init and login; only further 7s may come after them.
        assertEquals(List.of(1, 3, 7), game.codes.subList(0, 3));
        assertTrue(game.codes.stream().skip(3).allMatch(code -> code == 7));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        oneLoginScreenRegisters(game, "player2a");
        // Opens the user centre dialog and calls logoutSuccess on its WebView's "7477H5SDK"
        // JavaScript bridge by reflection, as the page would.
        DialogHelper.getInstance().showCenterDialog(game, null);
        WebView centre = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(RUtil.id("container"))).getChildAt(0);
        Object bridge = shadowOf(centre).getJavascriptInterface("7477H5SDK");
        bridge.getClass().getMethod("logoutSuccess", String.class).invoke(bridge, "{}");
        oneLoginScreenRegisters(game, "player3b");
        boolean[] made = new boolean[1];
        // Registered straight through the controller, so the account exists without the game being
        // logged in to it.
        new WelfareController().register(game, "noname4c", "pw123456", succeeded(made));
        waitFor(() -> made[0]);
        tap(game, "注销");
        Activity login = nextScreen();
        ((TextView) view(login, "et_account_login_account")).setText("noname4c");
        ((TextView) view(login, "et_account_login_password")).setText("pw123456");
        click(login, "btn_account_login");
        // The login screen asks for policy agreement before it logs in.
        click(ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_login_policy_agree_tv")));
        waitFor(() -> view(login, "btn_exit_login") != null);
        int logouts = Collections.frequency(game.codes, 7);
        click(login, "btn_exit_login");
        // The exit button on the page reached after login must send at least one more 7.
        assertTrue(Collections.frequency(game.codes, 7) > logouts);
        oneLoginScreenRegisters(game, "player5d");
    }

    @Test
    public void logoutOfAGameThatIsNotH5OpensNoLoginScreen() {
        GameActivity game = start().get();
        initAndLogin(game);
        // With Game_Type set to "native", a logout must open no login screen.
        PlatformConfig.getInstance().setData("Game_Type", "native");
        tap(game, "注销");
        assertTrue(game.codes.contains(7));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static boolean floatBallShown(Activity game) {
        // Lets pending main-looper work run before the window manager's views are searched for a
        // FloatView.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        return windows.getViews().stream().anyMatch(v -> v instanceof FloatView);
    }

    @Test
    public void theFloatBallShowsOnResumeOnlyAfterLogin() {
        ActivityController<GameActivity> controller = start();
        GameActivity game = controller.get();
        tap(game, "初始化");
        GameRun.agreePolicy();
        // Resuming after init alone must not show the ball; only after the login below may it
        // appear.
        controller.pause().resume();
        assertFalse(floatBallShown(game));
        tap(game, "登录");
        GameRun.register();
        waitFor(() -> game.codes.contains(3));
        controller.pause().resume();
        assertTrue(floatBallShown(game));
    }

    @Test
    public void backPressShowsTheExitDialog() {
        GameActivity game = start().get();
        // Back press must show the exit dialog rather than finish the game.
        game.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(game.isFinishing());
    }
}
