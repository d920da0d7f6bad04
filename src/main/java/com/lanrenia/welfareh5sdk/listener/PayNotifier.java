/*
 * Payment outcome keyed by the game's order number; success also returns the extras and the SDK
 * order number.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PayNotifier {
    void onSuccess(String cpOrderId, String extrasParams, String sdkOrderId);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String msg, String extra);
}
