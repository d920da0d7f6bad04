/*
 * Third-party channel report URLs, all built on one base that is read once from Config. Unlike
 * GlobalAPI, no portal path is appended to the base.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * 第三方渠道接口
 */
public interface TpartyAPI extends RemoteAPI {
    String baseUrl = Config.getUrlTparty();

    String deviceCount = baseUrl + "user/install";
    String loginCount = baseUrl + "user/login";
    String logoutCount = baseUrl + "user/logout";
    String payCount = baseUrl + "pay/paylog";
    String roleInfoUpload = baseUrl + "user/roleinfo_v1";
    String versionCount = baseUrl + "index/sdk";
}
