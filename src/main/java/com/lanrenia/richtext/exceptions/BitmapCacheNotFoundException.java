/*
 * Checked exception for a bitmap cache entry that does not exist; every constructor uses one fixed
 * message.
 */
package com.lanrenia.richtext.exceptions;

import android.annotation.TargetApi;
import android.os.Build;

public class BitmapCacheNotFoundException extends Exception{
    private static final String MESSAGE = "Bitmap 缓存不存在";
    public BitmapCacheNotFoundException(){
        super(MESSAGE);
    }
    public BitmapCacheNotFoundException(Throwable t){
        super(MESSAGE,t);
    }
    /**
     * Marked for API level N because it calls the superclass constructor that sets suppression and
     * stack-trace writability.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public BitmapCacheNotFoundException(Throwable t,boolean enableSuppression, boolean isWritableStackTrace){
        super(MESSAGE,t,enableSuppression,isWritableStackTrace);
    }
}
