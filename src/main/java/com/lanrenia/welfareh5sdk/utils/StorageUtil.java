/*
 * Writes a bitmap as a PNG into the app's own pictures folder and reports success as a boolean;
 * each failure path returns false rather than throwing.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtil {

    /**
     * 把图片存为应用图片目录下的PNG文件，成功返回true
     */
    public static boolean saveImage2AppPictures(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // When external app storage is unavailable, a Pictures folder under the internal files
        // directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The name carries the current milliseconds; the stream is closed on success and on
        // failure.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "sdk7477_" + System.currentTimeMillis() + ".png"))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.e("saveImage2AppPictures: " + e.getMessage());
            return false;
        }
    }
}
