package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.prilelor.S7477.ProxyPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the example game under Robolectric with the stand-in server and plays it as a player would, through the
 * SDK's own screens; the game prints each result it receives ("game received: code data"). Two sessions: a full one
 * (init, login, role reports, an Alipay pay that the stand-in leaves unpaid, a cancelled pay, logout, back) and one of
 * a game the platform does not know (init fails). Nothing is paid here: only a test's own call pays an order. Run from the project root:
 * mvn -B -q test -Dtest=GameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class GameRun {
    /**
     * The game's application as a fresh process starts it: the SDKs' singletons from an earlier run in this JVM are
     * dropped, and the stand-in server that the SDKs' URL settings point at runs before the game starts, given the
     * game's analytics key as a run alone is given it.
     */
    public static class App extends GameApp {
        @Override
        public void onCreate() {
            // Runs before GameApp.onCreate, so the game starts without singletons left by an
            // earlier test in this JVM.
            forgetSdk();
            // The "app_id:key" pair matches the app_id and tg_key values that GameApp puts into
            // the meta-data.
            System.setProperty("analy.keys", "1001:example-tg-key");
            // The server is started before the framework starts, so the framework's first requests
            // find it running.
            StubServer.shared();
            super.onCreate();
        }
    }

    /** Drops the SDKs' and the plug-in's process-wide singletons and the framework's flags, as a process ends. */
    public static void forgetSdk() {
        // Only static fields typed as their own class are cleared, which are the singletons. The
        // next getInstance builds a new one, and other static state is left as it is.
        for (Class<?> c : new Class<?>[]{CacheHelper.class, WelfareH5SDK.class, WelfateApi.class, YXNotifier.class,
                GameHelper.class, DialogHelper.class, FloatHelper.class, NoticeHelper.class, AnalysisHelper.class,
                YXKeyboard.class, SDKConfig.class, ProxyPluginSDK.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    try {
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // The framework's init and login flags live on its config instance, which the loop above
        // does not clear.
        PrileLorConfig.getInstance().setIsInit(false);
        PrileLorConfig.getInstance().setIsLogin(false);
    }

    /** A game whose id the platform does not know. */
    public static class UnknownGame extends App {
        @Override
        public void onCreate() {
            // The meta-data is replaced before GameApp.onCreate. Its containsKey checks then keep
            // "9999" and add only tg_key.
            getApplicationInfo().metaData = new Bundle();
            getApplicationInfo().metaData.putString("app_id", "9999");
            super.onCreate();
        }
    }

    @Test
    public void play() {
        GameActivity game = start().get();
        initAndLogin(game);
        tap(game, "创建角色");
        tap(game, "进入游戏");
        tap(game, "升级");
        tap(game, "支付6元");
        // The pay tap starts the SDK's order screen. A payment method is picked before the pay
        // button is pressed.
        Activity pay = nextScreen();
        click(pay, "sdk7477_create_order_alipay_ll");
        click(pay, "sdk7477_create_order_pay_btn");
        // Waits only for code 11 to reach the game. Nothing pays the order here.
        waitFor(() -> game.codes.contains(11));
        // A second order, which is closed from its screen without paying.
        tap(game, "支付6元");
        click(nextScreen(), "sdk7477_create_order_close_iv");
        tap(game, "注销");
        // Logout starts a screen. Building it takes its intent off the started-activity queue.
        nextScreen();
        game.onBackPressed();
        // This prints instead of asserting. getLatestDialog is null if no dialog was ever shown,
        // and then this line throws.
        System.out.println("back pressed, exit dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(application = UnknownGame.class)
    public void unknownGame() {
        GameActivity game = start().get();
        tap(game, "初始化");
        waitFor(() -> game.codes.contains(2));
    }

    /** The game as a player opens it, who has granted the device permissions the SDK asks for. */
    public static ActivityController<GameActivity> start() {
        // Permissions are granted before the activity is built, so the SDK's checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() runs create, start and resume, so JyslSDK.onCreate and onResume have both run
        // when this returns.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Init with the policy agreed, then login as a new player, until the game has its login result (code 3). */
    public static void initAndLogin(GameActivity game) {
        tap(game, "初始化");
        agreePolicy();
        tap(game, "登录");
        register();
        waitFor(() -> game.codes.contains(3));
    }

    /** Taps the game's button with this text. */
    public static void tap(GameActivity game, String text) {
        // Relies on GameActivity's layout: the content view's first child is the LinearLayout,
        // with the buttons as its direct children.
        ViewGroup root = (ViewGroup) game.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            // getText returns a CharSequence, so contentEquals is used. Every button with this
            // text is clicked, and no match does nothing.
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) click(v);
        }
    }

    /** After init: reads the notice, agrees to the policy and takes the red packet. */
    public static void agreePolicy() {
        Activity policy = nextScreen();
        click(policy, "sdk7477_policy_confirm_tv");
        Activity redPacket = nextScreen();
        // The amount is filled in later, so the wait holds until it is shown before the packet is
        // taken.
        waitFor(() -> ((TextView) view(redPacket, "red_packet_amount")).length() > 0);
        click(redPacket, "red_packet_btn");
    }

    /** On the login screen: registers the offered account, agrees to the terms, verifies a real name, enters the game. */
    public static void register() {
        register(null);
    }

    /** The same, with this account typed over the offered one unless it is null. */
    public static void register(String account) {
        Activity screen = nextScreen();
        click(screen, "ll_switch_register");
        // The account is typed after switching to register and before submitting, so it replaces
        // the offered one.
        if (account != null) ((TextView) view(screen, "et_register_account")).setText(account);
        click(screen, "btn_account_register");
        // The terms dialog is the latest one, opened by the register tap. SDK view ids are
        // resolved by name through RUtil.
        click(ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_login_policy_agree_tv")));
        // The verify fields exist only once the register request has completed.
        waitFor(() -> view(screen, "ed_verify_id_num") != null);
        ((TextView) view(screen, "ed_verify_name")).setText("张三");
        ((TextView) view(screen, "ed_verify_id_num")).setText("11010519491231002X");
        click(screen, "btn_certification");
        waitFor(() -> view(screen, "btn_entry_game") != null);
        click(screen, "btn_entry_game");
    }

    /** The next screen the SDK starts, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen() {
        // A one-slot array lets the lambda hand out the intent it took.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call gets the next started
        // screen in order.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when the screen has no view with that id.
     */
    public static <T extends View> T view(Activity screen, String idName) {
        return screen.findViewById(RUtil.id(idName));
    }

    public static void click(Activity screen, String idName) {
        click(view(screen, idName));
    }

    /** A tap a second after the last one, as a player taps (the SDK ignores taps within a second, by the wall clock). */
    public static void click(View view) {
        // Moves the looper clock forward a second before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The SDK measures the tap gap by the wall clock, which idling the looper does not move.
        // Resetting lastClickTime to 0 lets this tap through.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        view.performClick();
        // Runs what the click posted.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep between them come to about 10 s. The sleeps let background
        // threads progress, and idling the looper delivers their results.
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (i == 500) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
