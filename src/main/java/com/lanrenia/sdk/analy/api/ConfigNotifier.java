package com.lanrenia.sdk.analy.api;

/**
 * 初始化结果回调；status 均为 0，以 message（"success" / "fail"）区分结果
 */
public interface ConfigNotifier {
    void onFinish(int status, String message);
}
