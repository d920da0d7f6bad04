/*
 * Starts the SDK and configures its logging. init validates its arguments, points TransConfig and
 * ConfigStore at the application context and loads the config. A repeated call only refreshes the
 * write-permission flag and queries device ids again. The first call creates lasting session and
 * start ids, registers the lifecycle tracker and switches on file debug logging if the cached
 * cloud config asks for it. It then builds the shared TransConfig payload, initializes
 * UploadManager and sets the initialized flag that EventReporter.report needs. Finally it sends
 * either an activation plus a cold start, possibly after a 5-second delay, or only a cold start.
 */
package com.iqiyi.qilin.trans.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.ServerUrls;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.PermissionChecker;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.upload.AppInfoProvider;
import com.iqiyi.qilin.trans.pingback.DeviceIdentity;
import com.iqiyi.qilin.trans.pingback.config.PingConfig;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;
import com.iqiyi.qilin.trans.task.TaskScheduler;
import com.iqiyi.qilin.trans.usage.AppUsageTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TransCore {
    /**
     * Lazily created shared instance, guarded by double-checked locking on the class.
     */
    private static volatile TransCore instance;
    /**
     * Set only near the end of a first init, after UploadManager is initialized.
     * EventReporter.report rejects every event until it is true.
     */
    private static volatile boolean initialized;
    /**
     * Created during the first init; its values fill payload, and the same object is passed to
     * UploadManager.
     */
    private static volatile PingConfig sdkConfig;
    /**
     * Upload settings built during the first init. reportActive later updates its app id and uid,
     * and a repeated init refreshes only its enabled flag.
     */
    private static volatile TransConfig payload;
    /**
     * Registered as lifecycle callbacks on the Application. It stays null below
     * ICE_CREAM_SANDWICH, which is why applyLogConfig checks it before use.
     */
    private static volatile AppUsageTracker activityTracker;

    public static TransCore getInstance() {
        if (instance == null) {
            synchronized (TransCore.class) {
                if (instance == null) {
                    instance = new TransCore();
                }
            }
        }
        return instance;
    }

    /**
     * cold_start "1" marks a launch from process start, as opposed to the "0" that
     * EventReporter.reportStartApp sends on a return from the background. The event is queued
     * rather than sent at once, and the upload time is stamped whatever report returns.
     */
    private void reportColdStart() {
        JSONObject param = new JSONObject();
        try {
            param.put("cold_start", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance().report("start_app", param, false);
        AppUsageTracker.setLastUploadTime(System.currentTimeMillis());
    }

    /**
     * Requires a non-null context and a non-empty appId; otherwise it logs an error and returns
     * before any state is touched.
     */
    public synchronized void init(Context context,
                                  String appId,
                                  String channel,
                                  String oaid,
                                  QiLinTrans.IQiLinTransCallback callback) {
        if (context == null) {
            FileLogger.error("QiLinTrans SDK 初始化失败，context不能为null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            FileLogger.error("QiLinTrans SDK 初始化失败, appId参数不能为空");
            return;
        }//appid check end

        DeviceInfo.init();

        /**
         * Initialize App Context First
         */
        TransConfig.appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        /**
         * Initialize ConfigStore
         */
        ConfigStore.getInstance().setAppContext(TransConfig.appContext);
        /**
         * Load config
         */
        TransConfig.loadConfig();
        // A second call rebuilds nothing. It re-checks write permission, which may have been
        // granted since the first call, then queries the device ids and returns.
        if (isInitialized()) {
            // set enable if write permission is granted
            if (payload != null) {
                payload.setEnabled(DeviceInfo.hasWritePermission(TransConfig.appContext));
            }
            Context cxt = TransConfig.appContext;
            DeviceInfo.getImei(cxt);
            DeviceInfo.getAndroidId(cxt);
            DeviceInfo.getMacAddress(cxt);
            FileLogger.warn("QiLinTrans SDK 已经初始化完成，不需要再次初始化");
            return;
        }

        /**
         * 保证sessionId常驻
         * gen sessionId
          */
        if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getSessionId())) {
            // Both ids are created only when absent, so they survive across launches and repeated
            // inits.
            ConfigStore.getInstance().generateSessionId();
        }
        //gen startId
        if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getStartId())) {
            ConfigStore.getInstance().generateStartId();
        }

        /**
         * Initialize App Usage Tracker
         * after AppContext Initialized if successfully
         */
        if (TransConfig.appContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // onEnterForeground is called right away so that the tracker starts in the foreground
            // state without waiting for a lifecycle callback.
            activityTracker = new AppUsageTracker();
            ((Application) TransConfig.appContext).registerActivityLifecycleCallbacks(activityTracker);
            activityTracker.onEnterForeground();
        }

        /**
         * check log config string, if has debug action, output debug log
         */
        {
            // Only a non-zero "d" value turns debug file logging on; a 0 or a missing key keeps
            // the default logging.
            int isDebug = 0;
            try {
                // This decrypt uses appId as the key, while later reads use
                // TransConfig.getAppId(). Any failure, including a missing config, leaves debug
                // logging off.
                String spValue = RequestSigner.decrypt(ConfigStore.getInstance().getCloudConf(), appId);
                JSONObject local = new JSONObject(spValue);
                if (local.has("d")) {
                    if (0 != local.getInt("d")) {
                        isDebug = 1;
                    }
                }
            } catch (Exception exp) {
                FileLogger.error("get shared preference error");
            }
            if (0 != isDebug) {
                applyLogConfig(TransParam.LogLevel.LOG_DEBUG, true, "", true);
            }
        }
        // check permission
        if (!PermissionChecker.hasPermissions(TransConfig.appContext)) {
            FileLogger.warn("AndroidManifest.xml未包含QiLinTrans SDK所需的权限");
        }
        //从本地更新qilinId
        DeviceInfo.updateQilinId(oaid, TransConfig.appContext);
        //update config
        sdkConfig = new PingConfig();
        //初始化上报参数
        if (null != sdkConfig) {
            payload = new TransConfig();
            payload.setAppId(appId);
            payload.setChannel(channel);
            // set enable if write permission is granted
            payload.setEnabled(DeviceInfo.hasWritePermission(context));
            // The device tag is the MD5 of the current time, the IMEI, the appId and a hyphen-free
            // UUID joined together, so each first init produces a new tag.
            payload.setDeviceTag(
                    TransUtils.md5(TransUtils.currentTimeMillis()
                            + DeviceInfo.getImei(context) + appId
                            + UUID.randomUUID().toString().replaceAll("-", "")));
            AppInfoProvider appInfoProvider = new AppInfoProvider(context);
            payload.setAppId(appInfoProvider.getAppInfo());
            String defaultUrl = ServerUrls.DEFAULT_PINGBACK_URL;
            // ping back url from the cached cloud config, if any
            String pingBackUrl = null;
            try {
                String spValue = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmpty(spValue)) {
                    String decrypted = RequestSigner.decrypt(spValue, TransConfig.getAppId());
                    JSONObject local = new JSONObject(decrypted);
                    if (local.has("u")) {
                        JSONObject urls = local.getJSONObject("u");
                        if (urls.has("pb")) {
                            pingBackUrl = urls.getString("pb");
                        }
                    }
                }
            } catch (Exception exp) {
                FileLogger.error("get shared preference url error");
                pingBackUrl = null;
            }
            // The server URL is chosen in this order: the PingConfig domain if it is non-empty,
            // then the cached cloud "u"."pb" value, then ServerUrls.DEFAULT_PINGBACK_URL. For
            // example, an empty domain and no cached "pb" fall through to the default.
            String fallbackUrl = TransUtils.isNotEmpty(pingBackUrl) ? pingBackUrl : defaultUrl;
            payload.setServerUrl(
                    TransUtils.isNotEmpty(sdkConfig.getDomain())
                            ? sdkConfig.getDomain()
                            : fallbackUrl
            );
            payload.setUid(DeviceIdentity.from(context).toString());
            payload.setLogUploadUrl(sdkConfig.getLogUrl());
            payload.setMaxRetry(sdkConfig.getMaxDuration());
            payload.setRules(sdkConfig.getPingList());
            payload.setBatchSize(sdkConfig.getRetryCount());
            payload.setMaxCacheSize(sdkConfig.getRequestCount());
            payload.setUploadInterval(sdkConfig.getPingCount());
            payload.setLogMode(sdkConfig.getHttpStatus());
            payload.setUploadThreshold(sdkConfig.getConnectTimeout());
        }
        //保存上传所需要的所有参数
        UploadManager.getInstance().init(context, sdkConfig);
        // Set before the reports below, because EventReporter.report rejects every event while
        // this flag is false.
        initialized = true;
        //数据上传的时候此flag必须为true
        try {
            // not activated yet
            if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getActivateApp()) && TransUtils.isDayStampValid()) {
                // check device identifiers
                String qilinId = DeviceInfo.getQilinId();
                // With a valid qilin id, activation is reported at once; otherwise ColdStartTask
                // is scheduled to run after 5000 ms.
                if (TransUtils.isValidUuid(qilinId)) {
                    reportActive(TransConfig.appContext);
                } else {
                    // If qilinId is not valid (like null), wait for 5s before reporting
                    TaskScheduler.instance.schedule(new ColdStartTask(this), 5000L);
                }
            } else { // report cold start
                reportColdStart();
            }
        } catch (Exception exception) {
            // Failures here are only logged; initialized stays true.
            FileLogger.error("report cold start error with parse json object");
        } //finish cold start

        FileLogger.debug("QiLinTrans SDK 初始化成功");
    }


    /**
     * With isFile set, logLevel, secondaryLogEnabled and pathName are ignored: the level is forced
     * to 1 and logging goes to a file under external storage.
     */
    public synchronized void applyLogConfig(TransParam.LogLevel logLevel,
                                            boolean secondaryLogEnabled, String pathName, boolean isFile) {
        if (isFile) {
            /**
             * trick way to change log level to DEBUG,
             * only for log file
             */
            FileLogger.setLevel(1);
            FileLogger.setSecondaryEnabled(true);
            Date currentTime = new Date();
            String fileName = null;
            // The file name is created once and then reused: "qllog" plus a 14-digit timestamp
            // plus ".log", 23 characters in all. Later launches therefore point at the same file.
            if (!TransUtils.isNotEmpty(ConfigStore.getInstance().getLogFileName())) {// not exists
                fileName = "qllog" + new SimpleDateFormat("yyyyMMddHHmmss").format(currentTime) + ".log";
                ConfigStore.getInstance().setLogFileName(fileName);
            } else {
                fileName = ConfigStore.getInstance().getLogFileName();
            }
            FileLogger.setPath(
                    Environment.getExternalStorageDirectory().getPath()
                            + "/QiLinTrans/"
                            + fileName
            );
            FileLogger.setFileEnabled(true);
            if (activityTracker != null) {
                // Marks the tracker so it has a report pending once file logging is on.
                activityTracker.setReportPending(true);
            }

        } else {
            // The switch uses the enum's ordinal, not value(). Ordinal 0 sets level 0 and leaves
            // the secondary settings untouched. Ordinals 1 to 3 use the level's own value(). Any
            // higher ordinal falls back to level 0 but still applies the secondary settings.
            switch (logLevel.ordinal()) {
                case 0:
                    FileLogger.setLevel(0);
                    break;

                case 1:
                case 2:
                case 3:
                    FileLogger.setLevel(logLevel.value());
                    FileLogger.setSecondaryEnabled(secondaryLogEnabled);
                    FileLogger.setSecondaryPath(pathName);
                    break;

                default:
                    // 配置异常时使用默认方案
                    FileLogger.setLevel(0);
                    FileLogger.setSecondaryEnabled(secondaryLogEnabled);
                    FileLogger.setSecondaryPath(pathName);
                    break;
            }
        }
    }

    /**
     * Package-private; EventReporter reads it on every report.
     */
    boolean isInitialized() {
        return initialized;
    }

    /**
     * Refreshes the payload's app id, and its uid only when an IMEI is available. It then sends
     * active_app, which makes EventReporter record the first day, followed by a cold start, so an
     * activating launch sends both events. It is called directly from init or later by
     * ColdStartTask.
     */
    final void reportActive(Context context) {
        AppInfoProvider appInfoProvider = new AppInfoProvider(context);
        //设置appId
        if (payload != null) {
            payload.setAppId(appInfoProvider.getAppInfo());
        }
        //设置uid
        if (payload != null && TransUtils.isNotEmpty(DeviceInfo.getImei(context))) {
            payload.setUid(DeviceIdentity.from(context).toString());
        }
        JSONObject param = new JSONObject();
        EventReporter.getInstance().report("active_app", param, false);
        reportColdStart();
    }

}
