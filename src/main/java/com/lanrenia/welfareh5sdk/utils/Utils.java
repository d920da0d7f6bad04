package com.lanrenia.welfareh5sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class Utils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts to the main thread, also when called from it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Never runs inline, even on the main thread; it waits for the current message to finish.
        handler.post(runnable);
    }
}
