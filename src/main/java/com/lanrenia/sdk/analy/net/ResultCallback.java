/*
 * Receives the single outcome of each HttpHelper request, keyed by its tag.
 */
package com.lanrenia.sdk.analy.net;

/**
 * 请求结果回调，在工作线程中调用。tag 是请求时传入的 url（不含参数），response 是应答正文（String）
 */
public interface ResultCallback {
    void onResponse(String tag, Object response);

    void onFailure(String tag, Throwable t);
}
