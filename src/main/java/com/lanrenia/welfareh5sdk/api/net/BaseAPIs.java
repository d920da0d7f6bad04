package com.lanrenia.welfareh5sdk.api.net;

/**
 * The welfare platform's base URL. It comes from the system property "welfare.base_url" when the
 * class loads (the real host when unset), so every URL built on it can point at another server.
 */
public class BaseAPIs {
    /**
     * Must end with "/", because every path is appended without a separator, as in CENTER_URL =
     * BASE_URL + "center".
     */
    public static final String BASE_URL = System.getProperty("welfare.base_url", "https://api.sdk-vendor.example/");
    //个人中心
    public static final String CENTER_URL = BASE_URL + "center";
}
