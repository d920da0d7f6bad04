/*
 * Uploads the current local log file to a log server as a multipart/form-data POST, on an
 * AsyncTask background thread. doInBackground picks the upload URL, renames the log file so its
 * name carries the app id and device tag, then calls openConnection. openConnection builds an HTTP
 * or HTTPS connection whose Content-type names the same per-task boundary that the body later
 * writes. Below 400 the file is deleted and the listener hears of success; on an error status or a
 * network error the file is renamed by renameForRetry and the listener hears of failure.
 */
package com.iqiyi.qilin.trans.logupload;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.ServerUrls;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.upload.ConnectionConfig;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class LogUploadTask extends AsyncTask<Void, Integer, Long> {

    /**
     * One random value per task, used in two places: openConnection puts it in the Content-type
     * header, and doInBackground writes it as the part delimiter and the closing '--boundary--'
     * line. The two must match or the server can't split the body.
     */
    private final String boundary = UUID.randomUUID().toString();

    private UploadListener listener;

    /**
     * Created here and reused by every attempt; doInBackground calls prepare() before
     * openConnection reads isDoOutput().
     */
    private final ConnectionConfig config;

    public LogUploadTask(UploadListener listener) {
        config = new ConnectionConfig();
        this.listener = listener;
    }

    public class UploadTrustManager implements X509TrustManager {

        // 委托给系统默认的证书校验
        private final X509TrustManager systemTrustManager;

        public UploadTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store. The first
            // X509TrustManager it offers receives every check. With none, a KeyStoreException is
            // thrown, which openConnection catches and turns into a null connection.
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
     * Returns a configured but not yet connected connection, or null when building the TLS context
     * or its trust manager fails. For https it installs a TLS socket factory and a hostname
     * verifier; any other protocol uses the default handler. The file argument only supplies the
     * fileName header.
     */
    private HttpURLConnection openConnection(URL url, String method, File file) throws IOException {

        FileLogger.debug("post log url.getProtocol: " + url.getProtocol());
        HttpURLConnection conn = null;

        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(new KeyManager[0], new TrustManager[]{new UploadTrustManager()}, new SecureRandom());
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)conn)
                        .setHostnameVerifier(new UploadHostnameVerifier(this));
            } catch (Exception e) {
                FileLogger.errorWithCause("getConnect error: ", e);
                conn = null;
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        if (conn != null) {
            conn.setRequestMethod(method);
            // The value comes from the shared config; getOutputStream in doInBackground needs
            // output enabled.
            conn.setDoOutput(config.isDoOutput());
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("User-Agent", Build.MODEL);
            conn.setRequestProperty("Content-type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("fileName", file.getName());
        }
        return conn;
    }

    /**
     * Always returns null; callers learn the outcome only through the listener.
     */
    @Override
    protected Long doInBackground(Void... params) {

        // URL precedence is the default, then the cloud config's u.lu value, then
        // TransConfig.getLogUploadUrl(), with each later non-empty value replacing the earlier
        // one.
        String uploadUrl = ServerUrls.DEFAULT_LOG_UPLOAD_URL;//读取配置前，先使用默认配置
        String configUrl = null;
        try {
            // The cloud config is stored encrypted under a key derived from the app id. Any
            // failure to read, decrypt or parse it is logged and leaves configUrl null, so the
            // earlier URL stays.
            String info = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(info)) {
                info = RequestSigner.decrypt(info, TransConfig.getAppId());
                JSONObject infoObj = new JSONObject(info);
                if (infoObj.has("u")) {
                    JSONObject urls = infoObj.getJSONObject("u");
                    if (urls.has("lu")) {
                        configUrl = urls.getString("lu");
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.error("get Log upload domain error");
        }

        if (TransUtils.isNotEmpty(configUrl)) {
            uploadUrl = configUrl;
        }

        //使用TransConfig中的日志上传地址替代默认配置
        String logUploadUrl = TransConfig.getLogUploadUrl();
        if (TransUtils.isNotEmpty(logUploadUrl)) {
            uploadUrl = logUploadUrl;
        }

        if (TransUtils.isNotEmpty(uploadUrl)) {
            String path = FileLogger.getPath();
            if (TransUtils.isNotEmpty(path)) {
                File log = new File(path);
                String fileName = log.getName();
                // Inserts '_appId_deviceTag_' after the first five characters of the name; e.g.
                // with app id A and tag D, 'abcdeXYZ.log' becomes 'abcde_A_D_XYZ.log'. The name
                // needs at least five characters. If renameTo fails, the upload goes on with the
                // old path.
                String renamedPath = log.getParent()
                        + File.separator
                        + fileName.substring(0, 5)
                        + "_"
                        + TransConfig.getAppId()
                        + "_"
                        + TransConfig.getDeviceTag()
                        + "_"
                        + fileName.substring(5);
                File file = new File(renamedPath);
                if (log.renameTo(file)) {
                    path = renamedPath;
                }
            } else {
                path = "";
            }
            if (TransUtils.isNotEmpty(path)) {
                int retry = 0;
                // On its first pass the loop sets retry to 1 right after the connect timeout,
                // which fails the loop test afterwards. A ConnectException or SocketException
                // thrown before that increment would run the loop again.
                while (retry <= 0) {
                    try {
                        URL url = new URL(uploadUrl);
                        config.prepare();

                        HttpURLConnection connection = openConnection(url, "POST", new File(path));

                        if (retry == 0) {
                            connection.setConnectTimeout(10000);
                        } else {
                            connection.setConnectTimeout(20000);
                        }
                        retry++;

                        // getOutputStream opens the connection, so connect failures surface here.
                        DataOutputStream os = new DataOutputStream(connection.getOutputStream());

                        File file = new File(path);
                        // If the file is gone, nothing is sent and the task ends without telling
                        // the listener.
                        if (file.exists()) {

                            // Header of the single part named uploadFile: a boundary line,
                            // Content-Disposition with the file name, Content-Type, then a blank
                            // line (two CRLFs) before the raw bytes.
                            StringBuilder attachBuilder = new StringBuilder();
                            attachBuilder.append("--");
                            attachBuilder.append(boundary);
                            attachBuilder.append("\r\n");
                            attachBuilder.append("Content-Disposition: form-data; name=\"uploadFile\"; filename=\"" + file.getName() + "\"");
                            attachBuilder.append("\r\n");
                            attachBuilder.append("Content-Type: application/octet-stream; charset=UTF-8");
                            attachBuilder.append("\r\n");
                            attachBuilder.append("\r\n");
                            os.write(attachBuilder.toString().getBytes());
                            DataInputStream inputStream = new DataInputStream(new FileInputStream(file));
                            byte[] tempBytes = new byte[1024];
                            int byteCount = 0;
                            // read returns -1 at end of file, and only byteCount bytes of each
                            // 1024-byte chunk are written, so a short last read sends no stale
                            // bytes.
                            while ((byteCount = inputStream.read(tempBytes)) != -1) {
                                os.write(tempBytes, 0, byteCount);
                            }
                            inputStream.close();
                            // The CRLF ends the file data and the '--boundary--' line closes the
                            // multipart body.
                            os.write("\r\n".getBytes());
                            byte[] endData = ("--" + boundary + "--\r\n").getBytes();
                            os.write(endData);

                            os.flush();
                            os.close();

                            // getResponseCode waits for the status; 400 and above count as
                            // failure, anything lower as success.
                            int responseCode = connection.getResponseCode();

                            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {

                                // retry is already 1 here, so the file is renamed and failure is
                                // reported; continue then fails the loop test and the task ends.
                                if (retry > 0) {
                                    renameForRetry(path);
                                    notifyUploadResult(path, false);
                                }

                                connection.disconnect();

                                continue;
                            } else {
                                FileLogger.debug("send log success");
                                // 发送日志成功
                                notifyUploadResult(path, true);
                                // The log is deleted only after a status below 400, so a failed
                                // upload keeps its data on disk.
                                file.delete();
                                connection.disconnect();
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } catch (ConnectException e) {
                        // The file is renamed and failure is reported only once the counter has
                        // moved; the loop then ends because retry is 1.
                        if (retry > 0) {
                            renameForRetry(path);
                            notifyUploadResult(path, false);
                        }
                        FileLogger.errorWithCause("post log ConnectException error: ", e);
                    } catch (SocketException e) {
                        if (retry > 0) {
                            renameForRetry(path);
                            notifyUploadResult(path, false);
                        }

                        FileLogger.errorWithCause("post log SocketException error: ", e);
                    } catch (Exception e) {
                        // Any other exception ends the task and always renames the file, but
                        // reports failure only when retry is already 1; a malformed URL, thrown
                        // before the increment, is only logged.
                        if (retry > 0) {
                            notifyUploadResult(path, false);
                        }
                        FileLogger.errorWithCause("post log Exception error: ", e);
                        renameForRetry(path);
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
     * With a null listener, results are dropped.
     */
    private void notifyUploadResult(String path, boolean success) {
        if (null != listener) {
            listener.onUploadResult(path, success);
        }
    }

    /**
     * Keeps the first five and the last eighteen characters of the name and drops the middle. E.g.
     * if the part after the first five characters was 18 long before '_A_D_' was inserted, the
     * original name comes back. The name needs at least 18 characters. Returns the new path, the
     * old one if renameTo fails, or an empty string for an empty path.
     */
    private String renameForRetry(String path) {
        if (TransUtils.isNotEmpty(path)) {
            File fileFail = new File(path);
            String failName = fileFail.getName();
            String failNewName = fileFail.getParent() + File.separator + failName.substring(0, 5)
                    + failName.substring(failName.length() - 18);
            File fileFailRe = new File(failNewName);
            if (fileFail.renameTo(fileFailRe)) {
                return failNewName;
            }
            return path;
        } else {
            return "";
        }
    }
}
