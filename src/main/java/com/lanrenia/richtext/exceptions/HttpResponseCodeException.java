/*
 * Unchecked exception whose message reports the unexpected HTTP status code.
 */
package com.lanrenia.richtext.exceptions;

public class HttpResponseCodeException extends RuntimeException{
    public HttpResponseCodeException(int code){
        super("Http Response Code is :"+code);
    }
}
