/*
 * Holds the state of one periodic usage tick: a single-thread scheduler, the tick period, a pause
 * flag, and a reported-interval counter that AppUsageTracker subtracts from its total and resets
 * when the app goes to background.
 */
package com.iqiyi.qilin.trans.usage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class UsageTimer{

    ScheduledExecutorService scheduler;
    long startTime;
    int periodMs;
    /**
     * volatile because the tracker writes it on the main thread while the scheduled ticks run on
     * the scheduler thread.
     */
    volatile boolean paused = false;
    long reportedIntervalTime = 0;
    long initialTotalTime = 0;

    UsageTimer(int periodMs, long startTime, long totalTime) {
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.startTime = startTime;
        this.periodMs = periodMs;
        this.initialTotalTime = totalTime;
    }

    void start() {
        // 30s 初始延迟，周期执行
        scheduler.scheduleAtFixedRate(new UsageTickTask(this), 30000, periodMs, TimeUnit.MILLISECONDS);
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    long getReportedIntervalTime() {
        return reportedIntervalTime;
    }

    void setReportedIntervalTime(long t) {
        this.reportedIntervalTime = t;
    }
}
