/*
 * Synchronous HTTP helper built on HttpURLConnection. Each call escapes the URL and opens a
 * connection with a 15-second connect and read timeout. GET and form POST then read the body as
 * UTF-8 text, while the image call checks the status itself and decodes the stream as a Bitmap.
 * The connection is disconnected once the body has been read.
 */
package com.lanrenia.welfareh5sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrenia.richtext.exceptions.HttpResponseCodeException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls; HttpUtil runs them on a worker thread. A status of 400 or more throws; an
 * image throws for any status but 200.
 */
public class HttpRequest {
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public String doGet(String url) throws Exception {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("GET");
        return read(conn);
    }

    public String doPost(String url, String formBody) throws Exception {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream. The body is sent as already-encoded form
        // text, because this class does not encode the pairs.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the stream ends the request body; getInputStream in read then waits for the
        // reply.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(formBody.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    public Bitmap getImageBitmap(String url) throws Exception {
        HttpURLConnection conn = open(url);
        // The status is checked before reading, so an error page never reaches the decoder;
        // decodeStream returns null for data it cannot decode as an image.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new HttpResponseCodeException(code);
        }
        try (InputStream in = conn.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private String read(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops at end of stream, when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding only after all bytes are collected keeps intact a multi-byte UTF-8
            // character split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Some parameters reach the URL unencoded (Chinese role names, spaces): percent-encodes the
     * characters a URL can't hold and leaves "?&=%" and the rest alone.
     */
    public static String escape(String url) {
        // Works on the UTF-8 bytes, so a non-ASCII character becomes one %XX per byte. For
        // example, a space becomes %20, and é (bytes C3 A9) becomes %C3%A9. An existing %20 is
        // left as is, and the output holds no escapable characters, so running it twice gives the
        // same text.
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Masks to 0-255 because Java bytes are signed; otherwise 0xC3 would be -61 and be
            // formatted as FFFFFFC3.
            int c = b & 0xff;
            // The two range tests catch control characters, space, DEL and every byte of a
            // multi-byte character; the listed characters are the printable ASCII ones not allowed
            // unencoded in a URL.
            if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '\\' || c == '^' || c == '`' || c == '{' || c == '|' || c == '}') {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
