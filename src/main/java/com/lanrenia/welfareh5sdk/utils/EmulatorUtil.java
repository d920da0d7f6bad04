package com.lanrenia.welfareh5sdk.utils;

/**
 * The analytics SDK's DeviceUtil.isEmulator does the check; it needs no Context.
 */
public class EmulatorUtil {
    public static boolean isEmulator() {
        // The null Context is passed as is, so the check must not touch it.
        return com.lanrenia.sdk.analy.util.DeviceUtil.isEmulator(null);
    }
}
