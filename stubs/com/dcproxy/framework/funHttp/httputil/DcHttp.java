/*
 * Stand-in for the channel framework's HTTP client (host program, cannot be had). It POSTs the parameters as a form
 * on a worker thread; the reply is {"code": 0 for success, "msg": text, "data": object or array}. The handler is
 * called on the main thread: onSuccess(data), or onFail(reply, or null without a reply) then onMessage(msg) when
 * there is one; onComplete last.
 */
package com.dcproxy.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class DcHttp {
    private final String url;
    private final Map<String, String> params = new TreeMap<>();

    private DcHttp(String url) {
        this.url = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public void post(final BaseJsonResponse response) {
        new Thread(() -> {
            JSONObject reply = null;
            String msg;
            try {
                reply = new JSONObject(request());
                msg = reply.optString("msg");
            } catch (Exception e) {
                msg = "网络错误: " + e.getMessage();
            }
            final JSONObject result = reply;
            final String message = msg;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null && result.optInt("code", -1) == 0) {
                    Object data = result.opt("data");
                    if (data instanceof JSONArray) response.onSuccess((JSONArray) data);
                    else response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                } else {
                    response.onFail(result);
                    if (!message.isEmpty()) response.onMessage(message);
                }
                response.onComplete();
            });
        }).start();
    }

    private String request() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return body.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
