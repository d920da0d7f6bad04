package com.iqiyi.qilin.trans.log;

/**
 * Default server URLs; the system properties qilin.pingback_url and qilin.log_upload_url point
 * them elsewhere.
 */
public class ServerUrls {

    /**
     * Read once, when the class loads. Setting the property after that has no effect.
     */
    public static final String DEFAULT_PINGBACK_URL =
            System.getProperty("qilin.pingback_url", "https://trans.qilin.example/trans");

    public static final String DEFAULT_LOG_UPLOAD_URL =
            System.getProperty("qilin.log_upload_url", "https://trans.qilin.example/log/upload");
}
