/*
 * Persists the SDK's settings and identifiers in Android SharedPreferences. Most values go to the
 * "com.iqiyi.qilin.trans.constants" file, the session id to "com.iqiyi.qilin.trans.session" and
 * the start id to "com.iqiyi.qilin.trans.deviceId". One shared instance holds the context, and
 * setAppContext must supply it before any other call has an effect. Until then every getter
 * returns its default ("", false or 0) and every setter returns without writing. String setters
 * skip values that TransUtils.isNotEmpty rejects, so an empty value never clears an earlier one.
 * Writes go through apply, so they are visible in this process at once and reach disk later.
 */
package com.iqiyi.qilin.trans.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.FileLogger;

import java.util.UUID;

/**
 * Holds no values itself apart from the context: each getter reads its preferences file again, so
 * it sees what the matching setter wrote in the same process.
 */
public class ConfigStore {

    /**
     * Created lazily by getInstance and then shared by the whole SDK.
     */
    private static ConfigStore instance;
    /**
     * Context used to open the preference files; it is null until setAppContext runs, and every
     * method checks it first. TransCore.init passes the application context here.
     */
    private Context appContext;

    private ConfigStore() {
    }

    /**
     * Double-checked locking: the outer null check avoids taking the lock once the instance
     * exists, and the inner check stops two threads that both passed the outer one from creating
     * two instances.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * 设置appContext
     */
    public void setAppContext(Context context) {
        // Replaces any earlier context without a null check, so passing null makes every later
        // call a no-op again.
        this.appContext = context;
    }

    /**
     * 设置云端下发参数
     *
     * @param cloudConf 云端下发密文
     */
    public void setCloudConf(String cloudConf) {
        // The stored string is ciphertext. EventReporter.report and TransCore.init pass it to
        // RequestSigner.decrypt before parsing it as JSON, so it must be stored exactly as
        // received.
        if (appContext == null) return;
        if (!TransUtils.isNotEmpty(cloudConf)) {
            return;
        }

        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cloudConf", cloudConf);
        editor.apply();
        FileLogger.debug("setConstants cloudConf success");
    }

    /**
     * 获取云端下发参数,密文
     *
     * @return 密文
     */
    public String getCloudConf() {

        // Returns "" both when no context is set and when nothing was stored, so callers cannot
        // tell those cases apart; they test the result with TransUtils.isNotEmpty before
        // decrypting it.
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("cloudConf", "");
        }
        return "";
    }

    /**
     * 设置sdp
     */
    public void setSdp(String sdp) {
        if (appContext == null) return;
        if (!TransUtils.isNotEmpty(sdp)) {
            return;
        }

        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sdp", sdp);
        editor.apply();
        FileLogger.debug("set engine sdp success");
    }

    /**
     * 获取sdp
     */
    public String getSdp() {

        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("sdp", "");
        }
        return "";
    }

    /**
     * 缓存oaid
     */
    public void setOaid(String oaid) {
        if (appContext == null) {
            return;
        }
        if (!TransUtils.isNotEmpty(oaid)) {
            return;
        }
        // Same checks and file as the other string setters, but no debug log line is written for
        // this value.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oaid", oaid);
        editor.apply();
    }

    /**
     * TransCore.applyLogConfig treats "" as "no log file yet" and then creates a name and stores
     * it through setLogFileName.
     */
    public String getLogFileName() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("logFileName", "");
        }
        return "";
    }

    /**
     * 获取已经缓存的oaid
     */
    public String getOaid() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("oaid", "");
        }
        return "";
    }

    /**
     * Get Ping Back Penetrate Value
     */
    public String getPingBackPenetrate() {
        if(appContext != null){
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("pingBackPenetrate", "");
        }
        return "";
    }


    /**
     * 获取data转发缓存,默认false
     */
    public boolean isRetainSend() {

        // Reads the flag written by setRetainSend. EventReporter sets it to true once the
        // "retained" event has been sent.
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("sk_retainSend", false);
        }
        return false;
    }

    /**
     * 获取sdk存储的sessionId
     *
     * @return sessionId
     */
    public String getSessionId() {
        if (appContext != null) {

            // The session id is kept in its own preferences file, apart from the constants file,
            // under the key "SessionId" with a capital S.
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.session", android.content.Context.MODE_PRIVATE);
            return sharedPreferences.getString("SessionId", "");
        }

        return "";
    }

    /**
     * 获取sdk存储的startId
     *
     * @return startId
     */
    public String getStartId() {
        if (appContext != null) {
            // Read from the deviceId file that generateStartId writes.
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.deviceId", android.content.Context.MODE_PRIVATE);
            return sharedPreferences.getString("startId", "");
        }
        return "";
    }

    /**
     * 获取缓存的数据上传Penetrate
     */
    public String getUploadPenetrate() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("uploadPenetrate", "");
        }
        return "";
    }

    /**
     * 使用uuid生成设备startId
     */
    public void generateStartId() {
        // Overwrites any existing start id without checking. TransCore.init calls it only when
        // getStartId returns an empty value, so the id stays the same across launches. A UUID's
        // 36-character text loses its 4 hyphens here, which leaves 32 hex characters.
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.deviceId", android.content.Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("startId", UUID.randomUUID().toString().replaceAll("-", ""));
            editor.apply();
            FileLogger.debug("setStartId success");
        }
    }

    /**
     * 生成sessionId
     * 尚未存在时，使用uuid生成sessionId
     */
    public void generateSessionId() {
        if (appContext == null) return;
        // Checks for an existing id first, so repeated calls keep the first session id. A new id
        // is 32 hex characters: a random UUID with its hyphens removed.
        if (!TransUtils.isNotEmpty(getSessionId())) {

            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.session", android.content.Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SessionId", UUID.randomUUID().toString().replaceAll("-", ""));
            editor.apply();
            FileLogger.debug("generate session id success");
        }
    }

    /**
     * Set Config Request Penetrate
     */
    public void setCloudConfPenetrate(String penetrate) {
        if (appContext == null) {
            return;
        }
        if (!TransUtils.isNotEmpty(penetrate)) {
            return;
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cloudConfPenetrate", penetrate);
        editor.apply();
        FileLogger.debug("set cloud Conf Penetrate success");
    }

    /**
     * 设置log文件名
     */
    public void setLogFileName(String fileName) {
        if (appContext == null) {
            return;
        }
        if (!TransUtils.isNotEmpty(fileName)) {
            return;
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("logFileName", fileName);
        editor.apply();
        FileLogger.debug("set log file name success");
    }

    /**
     * Set Send Log Request Penetrate
     */
    public void setUploadPenetrate(String penetrate) {
        if (appContext == null) {
            return;
        }
        if (!TransUtils.isNotEmpty(penetrate)) {
            return;
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("uploadPenetrate", penetrate);
        editor.apply();
        FileLogger.debug("set upload Penetrate success");
    }

    /**
     * 设置data转发缓存,默认false
     *
     * @param switchOn
     */
    public void setRetainSend(boolean switchOn) {

        // No validation is done, and false is stored just like true, so this call can also switch
        // the flag back off.
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sk_retainSend", switchOn);
            editor.apply();
        }
    }

    /**
     * 设置首次在新的一天
     */
    public void setFirstInDay(long firstInDayTimeStamp) {

        // Values of 0 or below are ignored, which keeps 0 free to mean "not set"; getFirstInDay
        // returns 0 when nothing is stored. EventReporter writes the current day value here when
        // active_app is first reported.
        if (appContext != null && firstInDayTimeStamp > 0) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("sk_firstInDay", firstInDayTimeStamp);
            editor.apply();
        }
    }

    /**
     * 设置激活成功标示
     */
    public void setActivateApp(String activateApp) {
        if (appContext == null) {
            return;
        }
        // Any non-empty string marks the app as activated. TransCore.init skips the activation
        // report whenever getActivateApp returns a non-empty value.
        if (!TransUtils.isNotEmpty(activateApp)) {
            return;
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("activateApp", activateApp);
        editor.apply();
    }

    public long getFirstInDay() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            // 0 means no first day has been recorded, either because no context is set or because
            // setFirstInDay never stored a positive value.
            return sharedPreferences.getLong("sk_firstInDay", 0);
        }
        return 0;
    }

    /**
     * 获取激活成功的标示
     */
    public String getActivateApp() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("activateApp", "");
        }
        return "";
    }

    /**
     * Get Config Request Penetrate
     */
    public String getCloudConfPenetrate() {
        // Returns the value stored by setCloudConfPenetrate, or "" when nothing has been stored.
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("cloudConfPenetrate", "");
        }
        return "";
    }

    /**
     * Set Ping Back Penetrate
     */
    public void setPingBackPenetrate(String penetrateValue) {
        // Same pattern as the other string setters: no context or an empty value leaves any
        // earlier stored value in place.
        if (appContext == null) {
            return;
        }
        if (!TransUtils.isNotEmpty(penetrateValue)) {
            return;
        }
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pingBackPenetrate", penetrateValue);
        editor.apply();
        FileLogger.debug("set ping back Penetrate success");
    }

}
