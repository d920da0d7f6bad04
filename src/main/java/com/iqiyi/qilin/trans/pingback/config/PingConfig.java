/*
 * Holds ping-back settings as plain fields; -1 and empty values are the starting state until a
 * setter runs. Most setters are package-private, so only classes in this package can fill the
 * object, while every getter and the fileName and logUrl setters are public.
 */
package com.iqiyi.qilin.trans.pingback.config;

import org.json.JSONArray;

public class PingConfig {

    /**
     * For each int field, -1 marks it as not set; a caller cannot tell a value explicitly set to
     * -1 from this default.
     */
    private int pingSwitch = -1;
    private String pingUrl = "";
    private String pingContent = "";
    private String logUrl = "";
    private String domain = "";
    private int connectTimeout = -1;
    private int maxDuration = -1;
    private int requestCount = -1;
    private String fileName = "";

    private int httpStatus = -1;

    /**
     * Starts as an empty array rather than null, so getPingList can be iterated before setPingList
     * runs.
     */
    private JSONArray pingList = new JSONArray();
    private int retryCount = -1;
    private int pingCount = -1;


    public int getPingSwitch() {
        return this.pingSwitch;
    }

    void setPingSwitch(int pingSwitch) {
        this.pingSwitch = pingSwitch;
    }

    public String getPingUrl() {
        return this.pingUrl;
    }

    void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl;
    }

    void setPlaceholder(String p) {
    }

    public String getDomain() {
        return this.domain;
    }

    void setDomain(String domain) {
        this.domain = domain;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getRequestCount() {
        return this.requestCount;
    }

    void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLogUrl() {
        return this.logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it alter this config.
     */
    public JSONArray getPingList() {
        return this.pingList;
    }

    void setPingList(JSONArray pingList) {
        // Stores the caller's array reference, so later changes by the caller show here; passing
        // null makes getPingList return null.
        this.pingList = pingList;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getPingCount() {
        return this.pingCount;
    }

    void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    public int getMaxDuration() {
        return this.maxDuration;
    }

    void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getHttpStatus() {
        return this.httpStatus;
    }

    void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getPingContent() {
        return this.pingContent;
    }

    void setPingContent(String pingContent) {
        this.pingContent = pingContent;
    }
}
