/*
 * A callback for one event upload's status, message, response and identifiers.
 */
package com.iqiyi.qilin.trans.upload;

public interface UploadListener {

    void onUploadResult(String status, String message, String response, String transType,
                        String requestId, String deviceTag);
}
