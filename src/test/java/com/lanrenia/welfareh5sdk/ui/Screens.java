package com.lanrenia.welfareh5sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/** Drives the SDK as a game does: fresh SDK singletons, the game's activity, and the SDK's screens as they start. */
final class Screens {
    private Screens() {
    }

    /** A game's activity after the game's Application called initApplication, with the game's app_id (stand-in game 1001). */
    static Activity startGame() throws Exception {
        for (Class<?> c : new Class<?>[]{CacheHelper.class, WelfareH5SDK.class, WelfateApi.class, YXNotifier.class,
                GameHelper.class, DialogHelper.class, FloatHelper.class, NoticeHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("app_id", "1001");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        WelfareH5SDK.getSDK().initApplication(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (SystemClock.uptimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the SDK starts, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextScreen() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    static <T extends View> T view(Activity screen, String idName) {
        return screen.findViewById(RUtil.id(idName));
    }

    static void click(Activity screen, String idName) {
        view(screen, idName).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }
}
