/*
 * Stand-in for Kuaishou's TurboAgent ad-attribution SDK, which is not available here. It accepts
 * the calls and reports nothing; the OAID listener is never called back.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

public class TurboAgent {
    public static void init(TurboConfig config) {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }

    public static void registerOAIDListener(Context context, OAIDListener listener) {
    }

    public static void unRegisterOAIDListener() {
    }

    public static void onAppActive() {
    }

    public static void onRegister() {
    }

    public static void onPay(double amount) {
    }

    public static void onGameUpgradeRole(int level) {
    }
}
