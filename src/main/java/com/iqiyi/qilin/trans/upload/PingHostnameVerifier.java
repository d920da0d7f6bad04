/*
 * A hostname verifier for ping-back requests that sends each check to HttpsURLConnection's default
 * verifier; the given task is not stored.
 */
package com.iqiyi.qilin.trans.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Leaves the host name check to the system.
 */
class PingHostnameVerifier implements HostnameVerifier {

    PingHostnameVerifier(PingBackTask task) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
