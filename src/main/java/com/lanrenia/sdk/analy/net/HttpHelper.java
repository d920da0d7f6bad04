/*
 * Performs one blocking HTTP exchange per call through HttpURLConnection and reports the outcome
 * on the calling thread. All three public entry points feed into request, which gets the bare url
 * as the tag and the url to fetch as the target. A non-null body switches the request to POST.
 * Each call invokes exactly one of onResponse or onFailure.
 */
package com.lanrenia.sdk.analy.net;

import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.welfareh5sdk.net.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步 HTTP 请求（AsynHttpHelper 在新线程中调用）。2xx 时 onResponse(url, 正文)，
 * 其余状态或 IO 异常时 onFailure(url, 异常)
 */
public class HttpHelper {

    public static void get(String url, Map<String, String> params, ResultCallback callback) {
        String query = URLUtil.map2get(params);
        // When map2get returns null the bare url is fetched. Otherwise its result is appended
        // directly, with nothing inserted between.
        request(url, query == null ? url : url + query, null, callback);
    }

    public static void get(String url, ResultCallback callback) {
        request(url, url, null, callback);
    }

    public static void post(String url, String content, ResultCallback callback) {
        request(url, url, content, callback);
    }

    private static void request(String tag, String url, String content, ResultCallback callback) {
        String body;
        try {
            // The url goes through HttpRequest.escape before parsing. A malformed result throws
            // here and is reported through onFailure.
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequest.escape(url)).openConnection();
            // Config.mTimeout applies separately to connecting and to each read, in milliseconds.
            conn.setConnectTimeout(Config.mTimeout);
            conn.setReadTimeout(Config.mTimeout);
            if (content != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Integer division keeps the hundreds digit, so only 200 to 299 pass. For example, 404
            // / 100 is 4, which becomes an IOException and then an onFailure call.
            if (status / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies the body in 4096-byte chunks until read reports no more bytes, then
                // decodes everything as UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                body = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            callback.onFailure(tag, e);
            return;
        }
        // This call sits outside the try, so an exception thrown by onResponse propagates to the
        // caller instead of being turned into onFailure.
        callback.onResponse(tag, body);
    }
}
