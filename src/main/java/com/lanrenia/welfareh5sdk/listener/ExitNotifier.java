/*
 * Game-side callback for the exit request, which ends either confirmed or cancelled.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();
}
