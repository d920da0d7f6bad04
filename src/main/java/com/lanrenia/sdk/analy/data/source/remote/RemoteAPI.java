package com.lanrenia.sdk.analy.data.source.remote;

/**
 * 各统计后台接口地址的共同标记
 */
public interface RemoteAPI {
}
