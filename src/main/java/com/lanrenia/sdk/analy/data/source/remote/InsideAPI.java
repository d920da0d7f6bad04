/*
 * Holds the internal endpoint URLs as interface constants, each built from a shared base plus a
 * path.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * 内部接口
 * Name: InsideAPI
 */
public interface InsideAPI extends RemoteAPI {
    /**
     * Read once when the interface is initialised, so every URL stays fixed afterwards; for
     * example, payCount is this base plus "pay/paylog".
     */
    String baseUrl = Config.getUrlTG();

    String testApi = baseUrl + "testapi";

    String deviceCount = baseUrl + "user/install";
    String rgtCount = baseUrl + "user/register";
    String loginCount = baseUrl + "user/login";
    String deviceLoginCount = baseUrl + "user/tryplay";
    String logoutCount = baseUrl + "user/logout";
    String payCount = baseUrl + "pay/paylog";
    String roleInfoUpload = baseUrl + "user/roleinfo_v1";
    String touristCount = baseUrl + "user/login_trial";
    String versionCount = baseUrl + "index/sdk";
    String loginByPhone = baseUrl + "user/phoneLogin";
}
