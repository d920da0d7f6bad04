package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.core.EventReporter;
import com.iqiyi.qilin.trans.log.FileLogger;

import org.json.JSONObject;

/**
 * Foreground heartbeat: reports the use time since the last report as a duration event; stops
 * its timer once the app went to the background.
 */
class UsageTickTask implements Runnable {

    private final UsageTimer timer;

    UsageTickTask(UsageTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Once paused, the whole scheduler is shut down, so later ticks need a new scheduler.
        if (timer.paused) {
            timer.scheduler.shutdown();
            return;
        }
        // For example, initialTotalTime 60000 with a start 30000 ms ago gives 90000. If 80000 was
        // reported last, the interval is 10000.
        long totalTime = timer.initialTotalTime + System.currentTimeMillis() - timer.startTime;
        try {
            JSONObject param = new JSONObject();
            param.put("interval_time", String.valueOf(totalTime - timer.reportedIntervalTime));
            param.put("total_time", String.valueOf(totalTime));
            EventReporter.getInstance().report("duration", param, false);
            // Advanced only when no exception is thrown, so a failed tick's time is added to the
            // next interval.
            timer.reportedIntervalTime = totalTime;
        } catch (Exception e) {
            FileLogger.error("report heartbeat error with parse json object");
        }
    }
}
