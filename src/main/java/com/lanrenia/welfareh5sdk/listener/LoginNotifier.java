/*
 * Login result for the game: a LoginBean on success, a message on failure.
 */
package com.lanrenia.welfareh5sdk.listener;

import com.lanrenia.welfareh5sdk.data.LoginBean;

public interface LoginNotifier {
    void onSuccess(LoginBean loginBean);

    void onFailed(String msg);
}
