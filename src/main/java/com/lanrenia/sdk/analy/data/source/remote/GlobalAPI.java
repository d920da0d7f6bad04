/*
 * Overseas report endpoints, each built from Config's global URL plus the portal path.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * 海外接口；每个地址同时是失败补传的存储键
 */
public interface GlobalAPI extends RemoteAPI {
    /**
     * Interface fields are implicitly static final, so baseUrl and every URL below are computed
     * once when the interface initializes. Later changes to Config's values do not alter them.
     */
    String baseUrl = Config.getUrlGlobal() + Config.mPortalAddressGlobal;

    String DEVICE = baseUrl + "user/install";
    String REGISTER = baseUrl + "user/register";
    String RGT_TOURIST = baseUrl + "user/login_trial";
    String LOGIN = baseUrl + "user/login";
    String LOGOUT = baseUrl + "user/logout";
    String PAYMENT = baseUrl + "pay/paylog";
    String ROLE_INFO = baseUrl + "user/roleinfo_v1";
    String VERSION_INFO = baseUrl + "index/sdk";
    String ACTIVE = baseUrl + "user/active";
}
