/*
 * A callback for one log file upload, giving the path and the outcome.
 */
package com.iqiyi.qilin.trans.logupload;

public interface UploadListener {

    void onUploadResult(String path, boolean success);
}
