package com.lanrenia.welfareh5sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.CoreTestSetup;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.manager.ThreadManager;
import com.lanrenia.welfareh5sdk.ui.dialog.RichTextNoticeDialog;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the SDK as a game does: fresh SDK singletons, the game's activity, and the SDK's screens as they start. */
public final class Screens {
    /**
     * Only static helpers; no instances.
     */
    private Screens() {
    }

    /** Forgets the SDK's process-wide singletons, as a new game process would start without them. */
    static void forgetSdkState() throws IllegalAccessException {
        // Only static fields of the class's own type are nulled; other static fields keep their
        // values.
        for (Class<?> c : new Class<?>[]{CacheHelper.class, WelfareH5SDK.class, WelfateApi.class, YXNotifier.class,
                GameHelper.class, DialogHelper.class, FloatHelper.class, NoticeHelper.class, YXKeyboard.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A game's activity after the game's Application called initApplication, with the game's app_id (stand-in game 1001). */
    static Activity startGame() throws Exception {
        // Forgotten first, so initApplication builds fresh singletons.
        forgetSdkState();
        Application app = CoreTestSetup.app();
        // Granted up front, so the SDK finds these permissions already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WelfareH5SDK.getSDK().initApplication(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A started game whose init succeeded and showed its notice; the policy was agreed and the red packet seen at an earlier start. */
    static Activity initedGame() throws Exception {
        Activity game = startGame();
        // Saved before init, so init finds the policy agreed and the red packet seen.
        SPUtil.save(game, "SP_IS_AGREE_POLICY", true);
        SPUtil.save(game, "SP_IS_SHOW_RED_PACKET", true);
        boolean[] done = new boolean[1];
        WelfareH5SDK.getSDK().init(game, new InitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // Init is done only when the notice dialog has also shown; onFailed does nothing, so a
        // failed init times out here.
        waitFor(() -> done[0] && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RichTextNoticeDialog));
        return game;
    }

    /** What the game's notifiers heard. */
    static final class Heard {
        volatile LoginBean login;
        volatile String pay;
        volatile int logouts;
        volatile String exit;
    }

    /** Sets the game's notifiers, as a game does before it logs in. */
    static Heard listen() {
        // A new Heard starts empty: nulls and zero.
        Heard heard = new Heard();
        YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                heard.login = loginBean;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                heard.logouts++;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderId, String extrasParams, String sdkOrderId) {
                heard.pay = "paid " + cpOrderId;
            }

            @Override
            public void onCancel(String cpOrderId) {
                heard.pay = "cancelled " + cpOrderId;
            }

            @Override
            public void onFailed(String cpOrderId, String msg, String extra) {
                heard.pay = "failed " + cpOrderId;
            }
        });
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                heard.exit = "exit";
            }

            @Override
            public void onCancel() {
                heard.exit = "stay";
            }
        });
        return heard;
    }

    /** Logs a new account in as a player does: register screen, policy agreed, real name, into the game. */
    static Heard loggedIn() throws Exception {
        Heard heard = listen();
        WelfareH5SDK.getSDK().login();
        Activity screen = nextScreen();
        click(screen, "ll_switch_register");
        // Registers with the generated account and password the page is prefilled with.
        click(screen, "btn_account_register");
        clickInDialog("sdk7477_login_policy_agree_tv");
        verifyId(screen);
        // Logged in once the register-success screen and the user notice that the login opens have shown.
        waitFor(() -> heard.login != null && view(screen, "btn_entry_game") != null
                && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NoticeHelper.ImageDialog));
        click(screen, "btn_entry_game");
        return heard;
    }

    /**
     * Only the level varies; create time is in seconds and server start time in milliseconds:
     * 1700000000 and 1700000000000 name the same instant.
     */
    static GameRoleInfo role(int level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel(level);
        role.setCreateRoleTime("1700000000");
        role.setServerStartTime("1700000000000");
        return role;
    }

    /**
     * The amount is truncated for the product: 6.5 gives "gem6" and "6 gems".
     */
    static OrderInfo order(String cpOrderId, double amount) {
        OrderInfo order = new OrderInfo();
        order.setcPOrderID(cpOrderId);
        order.setAmount(amount);
        order.setProductID("gem" + (int) amount);
        order.setProductName((int) amount + " gems");
        order.setExtrasParams("x");
        return order;
    }

    /** Fills the real-name screen with a valid ID number and sends it. */
    static void verifyId(Activity screen) {
        // The real-name page shows only after the register answer, so it is waited for.
        waitFor(() -> view(screen, "ed_verify_id_num") != null);
        type(screen, "ed_verify_name", "张三");
        type(screen, "ed_verify_id_num", "11010519491231002X");
        click(screen, "btn_certification");
    }

    /** Runs the main looper, its clock going along, until the condition holds, at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        // Each pass runs 20 ms of looper time, then sleeps 20 ms so background requests can
        // answer.
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            // The check runs 501 times: about 10 s of looper time and at least 10 s of sleep.
            if (i == 500) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, at most 10 s, until the SDK's requests have answered, so that none answers into the next test. */
    public static void settle() throws ReflectiveOperationException {
        // The request pool is read from the static HttpUtil manager's private executor.
        Field manager = HttpUtil.class.getDeclaredField("manager");
        Field pool = ThreadManager.class.getDeclaredField("executor");
        manager.setAccessible(true);
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(manager.get(null));
        // A request queued after this check is not waited for.
        waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
    }

    /** The next activity the SDK starts, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextScreen() throws Exception {
        Intent[] started = new Intent[1];
        // Robolectric only records a started activity, so the test creates it from the intent.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The unchecked cast holds only if the caller's type matches the started class; otherwise
        // the use site throws.
        Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        // setup runs create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static <T extends View> T view(Activity screen, String idName) {
        // Null if the id is not on this screen.
        return screen.findViewById(RUtil.id(idName));
    }

    /** A click long after the last one, as a user taps (the SDK ignores a tap within a second of the last). */
    static void click(View view) {
        try {
            // lastClickTime is private and static; zeroing it keeps the one-second guard from
            // dropping this tap.
            Field last = Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs what the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity screen, String idName) {
        click(view(screen, idName));
    }

    /** Clicks a view of the newest showing dialog that holds it (a notice may show over it at any time). */
    static void clickInDialog(String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down, including dismissed ones, which are skipped; with
        // no showing match the index falls below 0 and get throws.
        for (int i = shown.size() - 1; ; i--) {
            View view = shown.get(i).findViewById(RUtil.id(idName));
            if (view != null && shown.get(i).isShowing()) {
                click(view);
                return;
            }
        }
    }

    /**
     * Runs no looper; listeners on the field see the text at once.
     */
    static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }
}
