/*
 * Result of SDK initialization: success, or failure with a code and a message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface InitListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
