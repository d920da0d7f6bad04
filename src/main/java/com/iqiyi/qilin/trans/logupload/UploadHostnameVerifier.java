/*
 * A hostname verifier for log uploads that hands every check to HttpsURLConnection's default
 * verifier; the task passed to the constructor is not kept.
 */
package com.iqiyi.qilin.trans.logupload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Leaves the host name check to the system.
 */
class UploadHostnameVerifier implements HostnameVerifier {

    UploadHostnameVerifier(LogUploadTask task) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
