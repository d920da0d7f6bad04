/*
 * getViewBitmap draws a view into a new ARGB bitmap; isPad reads the screen's size class from the
 * configuration.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {

    /**
     * 把已布局的View画成图片
     */
    public static Bitmap getViewBitmap(View view) {
        // Bitmap.createBitmap rejects zero sizes, so a 0×0 view yields a blank 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isPad(Context context) {
        // Both the large and the extra-large size classes count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
