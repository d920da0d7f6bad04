/*
 * Logout result for the game: success, or failure with a message.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg);
}
