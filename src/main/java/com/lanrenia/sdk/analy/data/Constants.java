/*
 * Chooses the portal host when the class loads and again on every reset() call.
 */
package com.lanrenia.sdk.analy.data;

import com.lanrenia.sdk.analy.api.AnalyAgent;

/**
 * CPS 服务器地址（协议 + 域名 + "/"）。系统属性 analy.portal_host 给出时用它，
 * 否则按 AnalyAgent.isTest（"1" 为测试环境）选正式或测试域名
 */
public class Constants {

    private final static String mPortalHost_Release = "https://api.analytics.example/";
    private final static String mPortalHost_Test = "https://test-api.analytics.example/";

    /**
     * Public and mutable, and reset() rewrites it. Any URL built by concatenating it earlier keeps
     * the old host.
     */
    public static String mPortalHost;

    static {
        reset();
    }

    public static void reset() {
        // isTest is read at call time, so reset() must run again after isTest changes. A null
        // isTest selects the release host because "1".equals(null) is false.
        mPortalHost = System.getProperty("analy.portal_host",
                "1".equals(AnalyAgent.isTest) ? mPortalHost_Test : mPortalHost_Release);
    }
}
