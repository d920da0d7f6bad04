/*
 * Sends one analytics upload off the main thread and reports its outcome to an UploadListener.
 * doInBackground builds a JSON payload from the task arguments and stored config, stamps it with a
 * fresh request id and timestamp, and passes it to postData. postData encrypts the payload into a
 * form body keyed by that id, opens the connection through openConnection and reads the reply
 * through readResponse and readStream. The outcome is mapped to a status (0 success, 1701 network,
 * 1702 timeout, 1703 parse, or the server's own status) before the listener is called. The
 * requestId and responseCode fields carry state from postData back to doInBackground, and an
 * AsyncTask instance runs only once.
 */
package com.iqiyi.qilin.trans.upload;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.config.JsonCrypto;
import com.iqiyi.qilin.trans.pingback.config.RequestBuilder;
import com.iqiyi.qilin.trans.pingback.crypto.PayloadCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class UploadTask extends AsyncTask {

    /**
     * Called with the final status after the request loop; runs that stop at argument checks, JSON
     * parsing or an empty URL never reach it.
     */
    private UploadListener listener;
    /**
     * Last HTTP status read in postData; it stays 0 when no attempt got a status back, and
     * doInBackground treats that as a network error.
     */
    private int responseCode = 0;
    /**
     * Regenerated on every attempt and read by postData, which sends it as rid and derives the
     * encryption key from its last 20 characters.
     */
    private String requestId = "";
    /**
     * Supplies the connect and read timeouts and the Content-Type used for every attempt.
     */
    private final ConnectionConfig connectionConfig = new ConnectionConfig();

    public UploadTask(UploadListener uploadListener){
        listener = uploadListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        // Expected params are user id, URL, trans type, param JSON string and an optional
        // penetrate JSON string; fewer than four or an empty user id ends the task without
        // notifying the listener.
        if (args.length < 4 || !TransUtils.isNotEmpty(args[0])) {
            return null;
        }
        String userId = args[0];
        String urlString = args[1];
        String transType = args[2];
        JSONObject paramJson;
        JSONObject uploadPenetrateJson;
        try {
            // A failure to parse either JSON string ends the task with only a log line, so the
            // listener is not called.
            paramJson = TransUtils.parseJson(args[3]);
            uploadPenetrateJson = TransUtils.parseJson(args.length > 4 ? args[4] : null);
        } catch (Exception e) {
            FileLogger.error("string to json object error");
            return null;
        }
        // An empty URL skips both the upload and the listener.
        if (TransUtils.isNotEmpty(urlString)) {
            // The start time is taken before the loop, so the 10 s timeout check below covers both
            // attempts together.
            long upload_start = System.currentTimeMillis();
            int retryTimes = 0;
            // With a limit of 1 the loop runs at most twice: after a first empty response
            // retryTimes is 1 and the condition holds; after the second it is 2 and the loop ends.
            int DEF_RETRY_TIMES = 1;
            String response;
            String logMsg;
            do {
                logMsg = "trans upload, type: "
                        + transType + ", param : " + paramJson.toString();
                FileLogger.debug(logMsg);
                try {
                    // The same uploadPenetrateJson is updated on each attempt; put replaces
                    // existing keys, so a retry overwrites them rather than adding copies.
                    uploadPenetrateJson.put("uu", userId);
                    String sdp = ConfigStore.getInstance().getSdp();
                    if (TransUtils.isNotEmpty(sdp)) {
                        uploadPenetrateJson.put("sdp", sdp);
                    }
                    if (TransUtils.isNonEmptyJsonObject(paramJson)) {
                        uploadPenetrateJson.put("p", paramJson);
                    }
                    String encodedPenetrate = ConfigStore.getInstance().getUploadPenetrate();
                    if (TransUtils.isNotEmpty(encodedPenetrate)) {
                        uploadPenetrateJson.put("edp", encodedPenetrate);
                    }
                    JSONObject requestParam = RequestBuilder
                            .build(transType, paramJson, uploadPenetrateJson);
                    long currentTime = TransUtils.currentTimeMillis();
                    // The request id is the MD5 of device tag, current time and a random number in
                    // 0–9999, so each attempt gets a new id and key.
                    Random random = new Random();
                    int randomInt = random.nextInt(10000);
                    requestId = TransUtils.md5(
                            TransConfig.getDeviceTag() + currentTime + randomInt);
                    // rid and ts go inside the encrypted JSON and are also sent again as plain
                    // form fields by postData.
                    requestParam.put("rid", requestId);
                    requestParam.put("ts", String.valueOf(currentTime));
                    response = postData(urlString, requestParam, "UTF-8",
                            connectionConfig.getConnectTimeout(), connectionConfig.getReadTimeout(),
                            currentTime);
                } catch (Exception e) {
                    // Any failure, including the IOException readResponse throws for an error
                    // status, becomes an empty response, which triggers the retry.
                    FileLogger.errorWithCause("post request error: ", e);
                    response = "";
                }
                retryTimes++;
            } while (!TransUtils.isNotEmpty(response) && retryTimes <= DEF_RETRY_TIMES);
            String status;
            String message;
            long upload_end = System.currentTimeMillis();
            try {
                // The checks run in a fixed order: a missing or ≥400 status comes before the
                // elapsed-time check, which comes before body parsing. For example, a 500 reply
                // after 12 s is reported as 1701, not 1702.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST || responseCode == 0) {
                    logMsg = "upload transType " + transType + " failed with network error";
                    FileLogger.debug(logMsg);
                    status = "1701";
                    message = "network error";
                } else if ((upload_end - upload_start) > 10000) {
                    logMsg = "upload transType " + transType + " failed with timeout error, time = "
                            + (upload_end - upload_start);
                    FileLogger.debug(logMsg);
                    status = "1702";
                    message = "timeout";
                } else {
                    try {
                        // status and message are taken from the response body; an empty or
                        // unreadable status becomes 1703.
                        status = JsonCrypto.extractField(response, "status");
                        message = JsonCrypto.extractField(response, "message");
                        if (!TransUtils.isNotEmpty(status)) {
                            status = "1703";
                            message = "parse error";
                            logMsg = "upload transType " + transType + " failed with parse params error";
                            FileLogger.debug(logMsg);
                        }
                    } catch (Exception e) {
                        status = "1703";
                        message = "parse error";
                        logMsg = "upload transType " + transType + " failed with parse params error";
                        FileLogger.debug(logMsg);
                    }
                    // The server's 200 becomes the listener's 0; any other server status is passed
                    // through unchanged.
                    if ("200".equals(status)) {
                        status = "0";
                        message = "success";
                        logMsg = "upload transType " + transType + " success";
                        FileLogger.debug(logMsg);
                    }
                    logMsg = "upload transType = " + transType + ", get response from upload engine "
                            + response;
                    FileLogger.debug(logMsg);
                }
                // Network and timeout results get an empty body; every other status, including
                // parse errors and non-200 server statuses, gets the raw response.
                if ("1701".equals(status) || "1702".equals(status)) {
                    listener.onUploadResult(status, message, "", transType,
                            requestId, TransConfig.getDeviceTag());
                } else {
                    // active_app marks the app as activated for any status that reaches this
                    // branch, not only for success.
                    if ("active_app".equals(transType)) {
                        ConfigStore.getInstance().setActivateApp("1");
                    }
                    listener.onUploadResult(status, message, response, transType,
                            requestId, TransConfig.getDeviceTag());
                }
                try {
                    // When the response carries an sdp value it is stored for the next upload;
                    // otherwise, or when the body cannot be read, the stored value is cleared so
                    // the next payload omits it.
                    String tagSdp = JsonCrypto.extractField(response, "sdp");
                    if (TransUtils.isNotEmpty(tagSdp)) {
                        ConfigStore.getInstance().setSdp(tagSdp);
                    } else {
                        ConfigStore.getInstance().setSdp("");
                    }
                } catch (Exception e) {
                    ConfigStore.getInstance().setSdp("");
                }
            } catch (Exception e) {
                logMsg = "upload transType " + transType + " failed";
                FileLogger.error(logMsg);
                if (upload_end - upload_start > 10000) {
                    listener.onUploadResult("1702", "timeout", "", transType,
                            requestId, TransConfig.getDeviceTag());
                } else {
                    listener.onUploadResult("1701", "network error", "", transType,
                            requestId, TransConfig.getDeviceTag());
                }
            }
        }
        return null;
    }

    /**
     * Builds a key=value body of sid, rid, ost, sv, ts and ecv, appends the encrypted JSON as e,
     * and POSTs it. When param is empty or encryption fails, encryptParams stays null and an empty
     * body is sent.
     */
    private String postData(String urlString, JSONObject param, String charSet, int connectTimeout,
                        int readTimeout, long currentTime) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("sid=").append(TransConfig.getDeviceTag())
                .append(TransUtils.buildParam("rid", requestId))
                .append(TransUtils.buildParam("ost", "a"))
                .append(TransUtils.buildParam("sv", "1.0.11"))
                .append(TransUtils.buildParam("ts", String.valueOf(currentTime)))
                .append(TransUtils.buildParam("ecv", "1"));
        String encryptParams = null;
        if (TransUtils.isNonEmptyJsonObject(param)) {
            try {
                // The key is the last 20 characters of requestId; an id shorter than 20 makes
                // substring throw, and the catch then leaves the body empty.
                String key = requestId.substring(requestId.length() - 20);
                encryptParams = builder.append(TransUtils.buildParam("e",
                        JsonCrypto.encrypt(param.toString(), key))).toString();
            } catch (Exception e) {
                FileLogger.error("post data encrypt error");
            }
        }
        byte[] postBytes = new byte[0];
        if (encryptParams != null) {
            postBytes = encryptParams.getBytes(charSet);
            // The full encoded body is cached; the empty-body case is posted without being cached.
            PayloadCache.store(PayloadCache.cache, encryptParams);
        }
        OutputStream outputStream = null;

        String result;
        HttpURLConnection conn;
        try {
            URL url = new URL(urlString);
            conn = openConnection(url, "POST", connectionConfig.getContentType());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
        } catch (IOException e) {
            FileLogger.errorWithCause("upload trans error", e);
            throw e;
        }
        try {
            outputStream = conn.getOutputStream();
            outputStream.write(postBytes);
            outputStream.flush();
            // responseCode is read before the body so doInBackground can still classify the
            // attempt when readResponse throws for an error status.
            responseCode = conn.getResponseCode();
            result = readResponse(conn);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }

        }
        return result;
    }

    /**
     * HTTPS connections get a fresh TLS context with no client keys and null trust managers, so
     * JSSE falls back to its default trust managers to check the server.
     */
    private HttpURLConnection openConnection(URL url, String method, String contentType) throws IOException {
        HttpURLConnection conn;
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx;
            try {
                ctx = SSLContext.getInstance("TLS");
                ctx.init(new KeyManager[0], null, new SecureRandom());
            } catch (Exception e) {
                // Context setup failures are wrapped as IOException so callers handle them like
                // any other connection error.
                throw new IOException(e);
            }
            HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();
            connHttps.setSSLSocketFactory(ctx.getSocketFactory());
            conn = connHttps;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestProperty("Accept",
                "text/xml,text/javascript,text/html");
        conn.setRequestProperty("User-Agent", Build.MODEL);
        // Content-Type comes from ConnectionConfig, and the User-Agent matches the one
        // RequestHeaders uses.
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    /**
     * Takes the charset from the response Content-Type and defaults to UTF-8; for example,
     * "text/html; charset=GBK" yields GBK. Only the first charset parameter is examined, and an
     * empty value keeps UTF-8.
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        String charSet = "UTF-8";
        String contentType = conn.getContentType();
        if (TransUtils.isNotEmpty(contentType)) {
            String[] params = contentType.split(";");
            for (String param : params) {
                param = param.trim();
                if (param.startsWith("charset")) {
                    String[] pair = param.split("=", 2);
                    if (pair.length == 2 && TransUtils.isNotEmpty(pair[1])) {
                        charSet = pair[1].trim();
                    }
                    break;
                }
            }
        }
        // getErrorStream is non-null only after an error status that carries data; that body, or
        // "code:message" when it reads empty, is thrown as an IOException instead of being
        // returned.
        InputStream inputStream = conn.getErrorStream();
        if (inputStream == null) {
            return readStream(conn.getInputStream(), charSet);
        } else {
            String errorMsg = readStream(inputStream, charSet);
            if (!TransUtils.isNotEmpty(errorMsg)) {
                throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
            } else {
                throw new IOException(errorMsg);
            }
        }
    }

    /**
     * Reads the whole stream in 256-char chunks until read returns -1, and closes the stream in
     * finally even when decoding fails.
     */
    private static String readStream(InputStream inputStream, String charSet) throws IOException {
        String result;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, charSet));
            StringWriter writer = new StringWriter();
            char buf[] = new char[256];
            for (int len; (len = in.read(buf)) > 0;) {
                writer.write(buf, 0, len);
            }
            result = writer.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return result;
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
