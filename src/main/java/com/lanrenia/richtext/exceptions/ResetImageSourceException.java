/*
 * Unchecked exception with a fixed message saying an ImageHolder source may only be changed during
 * the INIT stage.
 */
package com.lanrenia.richtext.exceptions;

import android.annotation.TargetApi;
import android.os.Build;

public class ResetImageSourceException extends RuntimeException {
    private static final String MESSAGE = "ImageHolder的source只能在INIT阶段修改";
    public ResetImageSourceException(){
        super(MESSAGE);
    }
    public ResetImageSourceException(Throwable t){
        super(MESSAGE,t);
    }
    /**
     * Marked for API level N because it calls the superclass constructor that sets suppression and
     * stack-trace writability.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public ResetImageSourceException(Throwable t, boolean enableSuppression, boolean isWritableStackTrace){
        super(MESSAGE,t,enableSuppression,isWritableStackTrace);
    }
}
