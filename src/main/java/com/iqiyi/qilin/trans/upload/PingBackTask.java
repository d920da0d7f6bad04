/*
 * Sends one ping-back as a POST body on an AsyncTask background thread and reports the outcome to
 * a PingListener as a map of strings. doInBackground first checks two switches, the cloud config's
 * ps flag and TransConfig's log mode. It then opens an HTTP or HTTPS connection through
 * openConnection, writes the UTF-8 content, times the attempt and reads the status code. The
 * report uses status 0 for a response below 400, 1 for connection or socket errors, and 2 for
 * error statuses or other exceptions. The caller supplies the ConnectionConfig, which is prepared
 * before each connection.
 */
package com.iqiyi.qilin.trans.upload;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class PingBackTask extends AsyncTask<String, Integer, String> {

    private PingListener listener;

    /**
     * Shared with the caller; doInBackground calls prepare() before openConnection reads
     * isDoInput().
     */
    private final ConnectionConfig config;

    public PingBackTask(PingListener listener, ConnectionConfig config) {
        this.config = config;
        this.listener = listener;
    }

    public class PingTrustManager implements X509TrustManager {

        // 委托给系统默认的证书校验
        private final X509TrustManager systemTrustManager;

        public PingTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store. With no
            // X509TrustManager the constructor throws, and openConnection then returns null.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("no X509TrustManager available");
            }
            systemTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return systemTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Returns an unconnected connection with method, DoInput, DoOutput, Host and User-Agent set,
     * or null when the TLS setup fails.
     */
    private HttpURLConnection openConnection(URL url, String method) throws IOException {

        FileLogger.debug("get async url.getProtocol: " + url.getProtocol());
        HttpURLConnection conn = null;

        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(new KeyManager[0], new TrustManager[]{new PingTrustManager()}, new SecureRandom());
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)conn)
                        .setHostnameVerifier(new PingHostnameVerifier(this));
            } catch (Exception e) {
                FileLogger.errorWithCause("getConnect error: ", e);
                conn = null;
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        if (conn != null) {
            conn.setRequestMethod(method);
            conn.setDoInput(config.isDoInput());
            // Forced on because doInBackground always writes a body, even an empty one.
            conn.setDoOutput(true);
            // Headers are gathered in a RequestHeaders object, then copied one by one onto the
            // connection.
            final RequestHeaders headers = new RequestHeaders();
            headers.putHeader("Host", url.getHost());
            headers.putHeader("User-Agent", Build.MODEL);
            for(Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    /**
     * Expects params[0] as the URL and params[1] as the body. params[0] is read before the length
     * check, so at least one argument must be passed; with fewer than two, nothing is sent. Always
     * returns null.
     */
    @Override
    protected String doInBackground(String... params) {

        if (TransUtils.isNotEmpty(params[0]) && params.length >= 2) {
            String pingBackUrl = params[0];
            String pingBackContent = params[1];

            // switchSet stays -1 when the cloud config is missing or can't be decrypted or parsed,
            // which leaves ping-back on; only an explicit ps of 0, or local log mode 0, turns it
            // off.
            int switchSet = -1;
            boolean isTurnOnPingBack = true;
            try {
                String info = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmpty(info)) {
                    info = RequestSigner.decrypt(info, TransConfig.getAppId());
                    JSONObject infoObj = new JSONObject(info);
                    if (infoObj.has("ps")) {
                        switchSet = infoObj.getInt("ps");
                    }
                }
            } catch (Exception e) {
                FileLogger.error("get ping back switch error");
            }

            if (switchSet == 0) {
                //0：开关关闭
                isTurnOnPingBack = false;
            }
            if (TransConfig.getLogMode() == 0) {
                //本地开关
                isTurnOnPingBack = false;
            }

            if (TransUtils.isNotEmpty(pingBackUrl) && isTurnOnPingBack) {
                int retry = 0;
                int pingBackTime = 0;
                // The first pass sets retry to 1 right after the connect timeout, so the loop ends
                // after that pass; continue on an error status only reruns the test and exits.
                while (retry <= 0) {
                    try {
                        // begin is taken before the URL is parsed and end right after the body is
                        // written. The duration therefore covers setup, connect and upload but not
                        // the wait for the status code. E.g. begin 1000 ms and end 1250 ms give
                        // 250.
                        long begin = new Date().getTime();

                        URL url = new URL(pingBackUrl);
                        byte[] data = new byte[0];
                        // A null body is sent as zero bytes rather than failing.
                        if (pingBackContent != null) {
                            data = pingBackContent.getBytes("UTF-8");
                        }

                        config.prepare();
                        HttpURLConnection connection = openConnection(url, "POST");

                        if (retry == 0) {
                            connection.setConnectTimeout(10000);
                        } else {
                            connection.setConnectTimeout(20000);
                        }
                        retry++;

                        // getOutputStream connects, so connect failures are thrown here and reach
                        // the ConnectException or SocketException handlers.
                        OutputStream os = connection.getOutputStream();
                        os.write(data);
                        os.flush();
                        os.close();

                        long end = new Date().getTime();
                        pingBackTime = (int)(end - begin);

                        int responseCode = connection.getResponseCode();

                        int requestCount = pingBackTime > 0 ? -1 : pingBackTime;

                        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {//4xx, 5xx

                            // retry is already 1, so an error status is reported as status 2 with
                            // request count -1, and continue then leaves the loop.
                            if (retry > 0) {
                                reportPingResult(pingBackUrl, pingBackContent, 2/*其他错误*/, -1, pingBackTime);
                            }

                            connection.disconnect();

                            continue;
                        } else {
                            FileLogger.debug("send ping back success");
                            // 发送ping back成功
                            reportPingResult(pingBackUrl, pingBackContent, 0/*无错误*/, requestCount, pingBackTime);
                            connection.disconnect();
                            return null;
                        }
                    } catch (ConnectException e) {
                        // Reports status 1 with request count -1. pingBackTime is still 0 when the
                        // failure came before end was measured, as it does when getOutputStream
                        // fails to connect.
                        if (retry > 0) {
                            reportPingResult(pingBackUrl, pingBackContent, 1/*网络错误*/, -1, pingBackTime);
                        }
                        FileLogger.errorWithCause("async get request ConnectException error: ", e);
                    } catch (SocketException e) {
                        if (retry > 0) {
                            reportPingResult(pingBackUrl, pingBackContent, 1/*网络错误*/, -1, pingBackTime);
                        }

                        FileLogger.errorWithCause("async get request SocketException error: ", e);
                    } catch (Exception e) {
                        // Other exceptions end the task and are reported only when thrown after
                        // retry was incremented, so a malformed URL is just logged.
                        if (retry > 0) {
                            reportPingResult(pingBackUrl, pingBackContent, 2/*其他错误*/, -1, pingBackTime);
                        }
                        FileLogger.errorWithCause("async get request Exception error: ", e);
                        return null;
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a fresh map on each call, with every number converted to a string; pingBackContent
     * may be null in it. Nothing is built when there is no listener.
     */
    private void reportPingResult(String pingBackUrl, String pingBackContent, int status, int requestCount, int requestDuration) {
        if (null != listener) {
            Map<String, String> report = new HashMap<>();
            report.put("pingBackUrl", pingBackUrl);
            report.put("pingBackContent", pingBackContent);
            report.put("pingBackStatus", String.valueOf(status));
            report.put("requestCount", String.valueOf(requestCount));
            report.put("requestDuration", String.valueOf(requestDuration));

            listener.onPingResult(pingBackUrl, report);
        }
    }
}
