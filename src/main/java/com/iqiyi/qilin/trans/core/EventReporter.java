/*
 * Decides whether an analytics event may be sent and passes accepted events to EventDispatcher.
 * report first checks that TransCore has finished init and that the type and parameters pass
 * TransUtils validation. It then checks the type against a block list: the local TransConfig rules
 * if they are non-empty, otherwise the "ebl" array in the decrypted cloud config from ConfigStore.
 * After dispatching an event, report tracks retention. The first active_app records the current
 * day, and a start_app or duration event exactly one day later sends one "retained" event and
 * stores the flag. reportStartApp sends a warm start_app when the app comes back from the
 * background.
 */
package com.iqiyi.qilin.trans.core;

import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.dispatch.EventDispatcher;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;
import com.iqiyi.qilin.trans.usage.AppUsageTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Lazily created shared instance. Its public methods are synchronized, so events are checked
     * and dispatched one at a time.
     */
    private static volatile EventReporter instance;

    /**
     * 获取单例实例
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Always true; no state in this class can make the reporter unready.
     */
    public synchronized boolean isReady() {
        return true;
    }


    /**
     * 上报开始事件
     */
    public synchronized boolean reportStartApp() {
        // Only a return from the background counts as a new start here. In the foreground nothing
        // is sent and true is returned as if the event had been reported. Cold starts come from
        // TransCore with cold_start "1".
        if (!AppUsageTracker.isInBackground()) {
            return true;
        }
        //重新回到前台
        try {
            JSONObject param = new JSONObject();
            param.put("cold_start", "0");
            // The last upload time is stamped before report runs, so it changes even if report
            // then rejects the event.
            AppUsageTracker.setLastUploadTime(System.currentTimeMillis());
            // 数据上报
            return report("start_app", param, true);
        } catch (Exception e) {
            // JSON or reporting errors are swallowed and returned as success.
            return true;
        }
    }

    /**
     * 数据上报接口
     *
     * @param transType  数据上报类型
     * @param transParam 数据上报参数
     * @param immediate  是否立即上报
     * @return 数据上报结果
     */
    public synchronized boolean report(String transType, JSONObject transParam, boolean immediate) {
        // TransCore sets its initialized flag before sending its own first events, so reports made
        // during init still pass this check.
        if (!TransCore.getInstance().isInitialized()) {
            FileLogger.error("QiLinTrans SDK 数据上报失败，SDK未被初始化");
            return false;
        }

        if (!TransUtils.isValidTransType(transType)) {
            FileLogger.error("QiLinTrans SDK 数据上报失败，transType命名不符合规范");
            return false;
        }

        // A null parameter object becomes an empty one, so a missing payload is accepted while an
        // invalid one is rejected.
        if (transParam == null) {
            transParam = new JSONObject();
        } else if (!TransUtils.isValidTransParam(transParam)) {
            FileLogger.error("QiLinTrans SDK 数据上报失败，transParam不符合规范");
            return false;
        }

        /**
         * read from shared preference
         */
        boolean transTypeBlocked = false;
        JSONArray rules = new JSONArray();//规避规则集

        try {
            // The cached config is ciphertext keyed by the app id, and only its "ebl" array is
            // read here. A decrypt or parse failure leaves the rule list empty.
            String spValue = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmpty(spValue)) {//shared preference存在
                spValue = RequestSigner.decrypt(spValue, TransConfig.getAppId());
                JSONObject local = new JSONObject(spValue);
                if (local.has("ebl")) {//云端过滤规则
                    rules = local.getJSONArray("ebl");
                }
            }
        } catch (Exception exp) {
            FileLogger.error("get shared preference url error");
        } finally {//本地规则非空时以本地的规则为准
            // This finally block runs even when decryption or parsing failed, so a non-empty local
            // list still applies. The local list replaces the cloud list completely; the two are
            // never merged.
            JSONArray localRules = TransConfig.getRules();
            if (TransUtils.isNonEmptyJsonArray(localRules)) {
                rules = localRules;
            }
            try {
                // Matching uses case-sensitive equals on the whole type name. An exception during
                // the scan stops it, so only entries checked before the failure can block the
                // type.
                for (int i = 0; i < rules.length(); ++i) {
                    if (rules.getString(i).equals(transType)) {
                        transTypeBlocked = true;
                        break;
                    }
                }
            } catch (Exception e) {
                FileLogger.error("get JSONArray error");
            }
        }

        /**
         * 增加是否可用的判断
         */
        if (transTypeBlocked) {//ignore this trans type
            // A blocked type returns false and nothing is dispatched.
            FileLogger.error("QiLinTrans SDK 当前TransType = " + transType + "由云端规避不可用");
            return false;
        }
        /**
         * 数据上报
         */
        EventDispatcher.getInstance().dispatch(transType, transParam, immediate);

        /**
         * Data Retain
         */
        if ("active_app".equals(transType)) {
            // work flow:
            // 上报active_app时,若尚未记录,记录当前的那一天作为激活标示
            if (TransConfig.timestamp == 0) {
                //设置为本机当前时间
                TransConfig.timestamp = TransUtils.currentDay();
                // 设置此flag
                ConfigStore.getInstance().setFirstInDay(TransConfig.timestamp);
            }
        } else if ("start_app".equals(transType) || "duration".equals(transType)) {
            // The retained event fires only when today's day value is exactly one more than the
            // stored one. For example, a stored day D and today D+1 give a difference of 1 and the
            // event fires; D+2 gives 2 and it never does. switchOn then keeps it from being sent
            // again.
            if (!TransConfig.switchOn
                    && (TransUtils.currentDay() - TransConfig.timestamp == 1)) {
                // work flow:
                // 在其他事件发生时,即start_app和duration, 判断距离设置的flag是否已经过了一天
                // 只有满足一天,才可转发存留
                // 设置开关为开
                EventDispatcher.getInstance().dispatch("retained", new JSONObject(), false);
                // The flag is set in memory and also persisted, so later events in this process
                // skip the check without reading preferences.
                TransConfig.switchOn = true;
                // 设置此flag
                ConfigStore.getInstance().setRetainSend(true);
            }
        }
        // true means the event passed every check and was handed to the dispatcher, not that it
        // was delivered.
        return true;
    }
}
