/*
 * Argument error with a fixed message stating that exactly one of a GifDrawable and a Bitmap must
 * be null.
 */
package com.lanrenia.richtext.exceptions;

public class ImageWrapperMultiSourceException extends IllegalArgumentException {
    private static final String MESSAGE = "GifDrawable和Bitmap有且只有一个为null";
    public ImageWrapperMultiSourceException(){
        super(MESSAGE);
    }
    public ImageWrapperMultiSourceException(Throwable t){
        super(MESSAGE,t);
    }
}
