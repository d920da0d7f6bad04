/*
 * Shared setup for the welfareh5sdk tests. app() writes app_id and tg_key into the Robolectric
 * package info's meta-data and then builds SDKConfig from it. await polls a condition for about 10
 * s at most but asserts nothing, so callers check the outcome themselves.
 */
package com.lanrenia.welfareh5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The game's manifest meta-data (app_id 1001 is a game of the stand-in platform) and a bounded wait. */
public final class CoreTestSetup {

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("app_id", "1001");
        meta.putString("tg_key", "tg-key");
        // The meta-data must be in place before initSDKConfig reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SDKConfig.initSDKConfig(app);
        return app;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs callbacks posted by the last check or left when the loop timed out.
        ShadowLooper.idleMainLooper();
    }
}
