/*
 * Fixed connection settings for the upload tasks: input and output both on, 5000 ms connect and
 * read timeouts, a form-encoded body, and a prepare step that does nothing.
 */
package com.iqiyi.qilin.trans.upload;

/**
 * Connection settings shared by the upload tasks.
 */
public class ConnectionConfig {

    public boolean isDoInput() {
        return true;
    }

    public boolean isDoOutput() {
        return true;
    }

    public void prepare() {
    }

    public int getConnectTimeout() {
        return 5000;
    }

    public int getReadTimeout() {
        return 5000;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
