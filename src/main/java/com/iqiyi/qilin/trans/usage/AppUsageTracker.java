/*
 * Tracks how long the app stays in the foreground from activity lifecycle callbacks and turns
 * those transitions into analytics events. Returning from background sends a throttled hot-start
 * event and starts a new UsageTimer. Leaving for background pauses that timer, adds the elapsed
 * span to the usage counters, and may send a duration event and start a LogUploadTask. Intervals
 * come from the encrypted cloud config keys hbi, mbi and uli, and TransConfig values override
 * them. Flags and running totals shared by all instances are static, while the session counters
 * and the current timer belong to the instance whose start and stop callbacks pair up.
 */
package com.iqiyi.qilin.trans.usage;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.core.EventReporter;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.logupload.LogUploadTask;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;

import org.json.JSONObject;

public class AppUsageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Foreground milliseconds summed over every background transition since process start; each
     * new UsageTimer receives this value.
     */
    private static long totalUseTime = 0;
    /**
     * Time of the last hot-start report, 0 until the first one; setLastUploadTime lets other code
     * move the 30 s throttle point.
     */
    private static long lastUploadTime = 0;
    /**
     * Starts false, so the first onActivityStarted does not call onEnterForeground; only an
     * earlier background transition arms it.
     */
    private static boolean isInBackground = false;
    /**
     * Set through setReportPending; the log upload on background runs only while it is true.
     */
    private static boolean reportPending = false;
    /**
     * Sent as interval_time: total use minus what the timer had already reported.
     */
    private static long backgroundInterval = 0;
    /**
     * Set on each foreground entry; every counted stop subtracts it to get the span that just
     * ended.
     */
    private long foregroundStartTime = 0;
    /**
     * Foreground time not yet covered by a duration event; it is reset to 0 only after one is
     * sent, so short sessions accumulate.
     */
    private long sessionDuration = 0;
    /**
     * Foreground time summed for the log-upload threshold; nothing here resets it.
     */
    long totalDuration = 0;

    private UsageTimer usageTimer = null;


    /**
     * Reads hbi (seconds) from the decrypted cloud config and returns milliseconds, for example
     * 120 → 120000; it returns -1 when the config is empty, lacks the key, or fails to decrypt or
     * parse.
     */
    private static int getHeartbeatIntervalMs() {
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConf)) {
                cloudConf = RequestSigner.decrypt(cloudConf, TransConfig.getAppId());
                JSONObject jsonObject = new JSONObject(cloudConf);
                if (jsonObject.has("hbi")) {
                    return jsonObject.getInt("hbi") * 1000;
                }
            }
        } catch (Exception e) {
            FileLogger.error("get shared preference url error");
        }

        return -1;
    }

    /**
     * Same lookup as getHeartbeatIntervalMs but for mbi, which sets the duration-event threshold
     * and enables the uli lookup.
     */
    private static int getSessionReportInterval() {
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(cloudConf)) {
                cloudConf = RequestSigner.decrypt(cloudConf, TransConfig.getAppId());
                JSONObject jsonObject = new JSONObject(cloudConf);
                if (jsonObject.has("mbi")) {
                    return jsonObject.getInt("mbi") * 1000;
                }
            }
        } catch (Exception e) {
            FileLogger.error("get shared preference url error");
        }

        return -1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A foreground entry counts only when this app is on top and a background transition was
        // recorded.
        if (!TransUtils.isOtherAppOnTop(activity)) {
            if (isInBackground) {
                onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    public void onEnterForeground() {
        long curTime = System.currentTimeMillis();

        FileLogger.debug("app enter Foreground " +
                "isEnterBackground = " + isInBackground + ", uploadLastTime = " + lastUploadTime
                + ", curTime = " + curTime);

        // The hot start is reported at most once per 30 s: coming back 20 s after the last report
        // sends nothing, though the timer below is still restarted.
        if (isInBackground && ((curTime - lastUploadTime >= 30000) || lastUploadTime == 0)) {
            try {
                JSONObject param = new JSONObject();
                param.put("cold_start", "0");
                EventReporter.getInstance().report("start_app", param, false);
                lastUploadTime = curTime;
            } catch (Exception e) {
                FileLogger.error("report hot start error with parse json object");
            }
        }
        // Tick period: 3 min by default, replaced by a positive hbi, and both replaced by
        // TransConfig.getBatchSize() in seconds, for example 60 → 60000 ms.
        int heartbeatInterval = 3 * 60 * 1000;
        if (getHeartbeatIntervalMs() > 0) {
            heartbeatInterval = getHeartbeatIntervalMs();
        }
        int uploadInterval = heartbeatInterval;
        if (TransConfig.getBatchSize() > 0) {
            uploadInterval = TransConfig.getBatchSize() * 1000;
        }

        // A new timer is created on every foreground entry and is given the accumulated
        // totalUseTime.
        foregroundStartTime = System.currentTimeMillis();
        usageTimer = new UsageTimer(uploadInterval, foregroundStartTime, totalUseTime);
        usageTimer.start();

        isInBackground = false;
        FileLogger.debug("App enter foreground");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Only a stop that leaves another app on top while not already in background counts as
        // leaving; stops between this app's own activities are ignored.
        if (TransUtils.isOtherAppOnTop(activity)) {
            if (!isInBackground) {
                isInBackground = true;
                if (sessionDuration == 0) {
                    sessionDuration = System.currentTimeMillis() - foregroundStartTime;
                } else {
                    sessionDuration = sessionDuration + System.currentTimeMillis() - foregroundStartTime;
                }
                totalUseTime = totalUseTime + System.currentTimeMillis() - foregroundStartTime;

                if (usageTimer != null) {
                    usageTimer.setPaused(true);
                }
                FileLogger.debug("App enter background");

                try {
                    JSONObject param = new JSONObject();
                    if (usageTimer != null) {
                        // Example: 300 000 ms total with 180 000 already reported by the timer
                        // sends 120 000; the reported amount is then zeroed.
                        backgroundInterval = totalUseTime - usageTimer.getReportedIntervalTime();
                    } else {
                        backgroundInterval = totalUseTime;
                    }

                    param.put("interval_time", String.valueOf(backgroundInterval));
                    param.put("total_time", String.valueOf((int) totalUseTime));

                    if (usageTimer != null) {
                        usageTimer.setReportedIntervalTime(0);
                    }
                    // Duration threshold: 30 s by default, replaced by a positive mbi, and both
                    // replaced by TransConfig.getUploadInterval() in seconds.
                    long reportInterval = 30000L;
                    if (getSessionReportInterval() > 0) {
                        reportInterval = getSessionReportInterval();
                    }
                    if (TransConfig.getUploadInterval() > 0) {
                        reportInterval = TransConfig.getUploadInterval() * 1000;
                    }
                    // Example: sessions of 20 s and then 15 s; the first stays below 30 000, the
                    // second brings sessionDuration to 35 000, which is reported and reset.
                    if (sessionDuration >= reportInterval) {
                        EventReporter.getInstance().report("duration", param, false);
                        sessionDuration = 0;
                    }

                    if (totalDuration == 0) {
                        totalDuration = System.currentTimeMillis() - foregroundStartTime;
                    } else {
                        totalDuration = totalDuration + System.currentTimeMillis() - foregroundStartTime;
                    }
                    // Log-upload threshold in seconds: 60 when mbi is absent;
                    // TransConfig.getMaxCacheSize() overrides every cloud-derived value.
                    int minInterval = 60;
                    if (getSessionReportInterval() > 0) {
                        // -1 unless the cloud config supplies "uli"
                        minInterval = -1;
                        try {
                            String cloudConf = ConfigStore.getInstance().getCloudConf();
                            if (TransUtils.isNotEmpty(cloudConf)) {
                                cloudConf = RequestSigner.decrypt(cloudConf, TransConfig.getAppId());
                                JSONObject confObject = new JSONObject(cloudConf);
                                if (confObject.has("uli")) {
                                    minInterval = confObject.getInt("uli");
                                }
                            }
                        } catch (Exception e) {
                            FileLogger.error("get shared preference min interval error");
                        }
                    }
                    if (TransConfig.getMaxCacheSize() > 0) {
                        minInterval = TransConfig.getMaxCacheSize();
                    }
                    // When minInterval is -1 the threshold is -1000 ms, so any pending report
                    // starts the upload.
                    if (reportPending && (totalDuration >= minInterval * 1000)) {
                        new LogUploadTask(new UsageUploadCallback(this))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } catch (Exception e) {
                    FileLogger.error("count use app time with json parsing error");
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isInBackground() {
        return isInBackground;
    }

    public static void setLastUploadTime(long lastUploadTime) {
        AppUsageTracker.lastUploadTime = lastUploadTime;
    }

    /**
     * Instance method that writes the static flag, so the change applies to every tracker.
     */
    public void setReportPending(boolean pending) {
        AppUsageTracker.reportPending = pending;
    }
}
