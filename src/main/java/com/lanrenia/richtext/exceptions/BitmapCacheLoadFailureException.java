/*
 * Checked exception for a failed bitmap cache load; every constructor uses the same fixed message,
 * with an optional cause.
 */
package com.lanrenia.richtext.exceptions;

import android.annotation.TargetApi;
import android.os.Build;

public class BitmapCacheLoadFailureException extends Exception{
    private static final String MESSAGE = "Bitmap 缓存加载失败";
    public BitmapCacheLoadFailureException(){
        super(MESSAGE);
    }
    public BitmapCacheLoadFailureException(Throwable t){
        super(MESSAGE,t);
    }
    /**
     * Marked for API level N because it calls the superclass constructor that sets suppression and
     * stack-trace writability.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public BitmapCacheLoadFailureException(Throwable t,boolean enableSuppression, boolean isWritableStackTrace){
        super(MESSAGE,t,enableSuppression,isWritableStackTrace);
    }
}
