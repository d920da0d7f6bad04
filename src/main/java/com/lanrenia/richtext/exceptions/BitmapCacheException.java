/*
 * Unchecked exception carrying one fixed message, optionally wrapping the cause of a bitmap cache
 * error.
 */
package com.lanrenia.richtext.exceptions;

public class BitmapCacheException extends RuntimeException{
    private static final String MESSAGE = "Bitmap缓存过程异常";
    public BitmapCacheException(){
        super(MESSAGE);
    }
    public BitmapCacheException(Throwable t){
        super(MESSAGE,t);
    }
}
