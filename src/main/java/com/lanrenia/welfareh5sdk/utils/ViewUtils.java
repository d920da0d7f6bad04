/*
 * Sets all three flags at once, replacing any system UI visibility flags the decor view had
 * before.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

public class ViewUtils {

    /**
     * 隐藏底部虚拟按键，滑动时临时显示
     */
    public static void hideBottomUIMenu(Context context, Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
