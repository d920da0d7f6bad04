package com.iqiyi.qilin.trans.log;

import com.iqiyi.qilin.trans.logupload.UploadListener;

/**
 * Result of the upload started when the log file grows past its size limit.
 */
class LogUploadCallback implements UploadListener {

    @Override
    public void onUploadResult(String path, boolean success) {
        // Only logged, whether the upload succeeded or failed.
        FileLogger.debug("log upload " + (success ? "success: " : "failed: ") + path);
    }
}
