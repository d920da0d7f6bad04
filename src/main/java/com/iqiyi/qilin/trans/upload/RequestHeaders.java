/*
 * Holds a mutable map of HTTP header names to values, seeded with the device model as User-Agent
 * and a form-encoded content type, which callers can extend.
 */
package com.iqiyi.qilin.trans.upload;

import java.util.HashMap;
import java.util.Map;

class RequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    RequestHeaders() {
        headers.put("User-Agent", android.os.Build.MODEL);
        headers.put("content-type", "application/x-www-form-urlencoded");
    }

    void putHeader(String key, String value) {
        headers.put(key, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
