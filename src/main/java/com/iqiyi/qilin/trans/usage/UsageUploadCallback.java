package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.logupload.UploadListener;

/**
 * Result of the log upload started on going to the background: the use time counts again from
 * zero, and a successful upload ends the pending request.
 */
class UsageUploadCallback implements UploadListener {

    private final AppUsageTracker tracker;

    UsageUploadCallback(AppUsageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onUploadResult(String path, boolean success) {
        FileLogger.debug("usage log upload " + (success ? "success: " : "failed: ") + path);
        // Reset whether or not the upload succeeded. After a failure the report stays pending.
        tracker.totalDuration = 0;
        if (success) {
            tracker.setReportPending(false);
        }
    }
}
