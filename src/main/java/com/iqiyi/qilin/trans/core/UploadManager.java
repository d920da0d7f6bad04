/*
 * A lazily created singleton that stores the context and ping config given to init and starts one
 * UploadTask per event on AsyncTask's shared thread pool. Results return to onUploadResult, which
 * only logs them.
 */
package com.iqiyi.qilin.trans.core;

import android.content.Context;
import android.os.AsyncTask;

import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.config.PingConfig;
import com.iqiyi.qilin.trans.upload.UploadListener;
import com.iqiyi.qilin.trans.upload.UploadTask;

import org.json.JSONObject;

/**
 * Keeps what the uploads need and sends each event with an UploadTask.
 */
public class UploadManager implements UploadListener {

    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile UploadManager instance;
    private Context context;
    private PingConfig config;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, PingConfig config) {
        this.context = context;
        this.config = config;
    }

    public void upload(String transType, JSONObject param) {
        // The task takes five positional arguments: uid, server URL, event type, the param as JSON
        // text, and a null last slot; param must not be null, because its toString is called here.
        String[] args = {TransConfig.getUid(), TransConfig.getServerUrl(), transType, param.toString(), null};
        // Running on THREAD_POOL_EXECUTOR lets uploads proceed in parallel instead of on
        // AsyncTask's serial default.
        new UploadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) args);
    }

    @Override
    public void onUploadResult(String status, String message, String response, String transType,
                               String requestId, String deviceTag) {
        FileLogger.debug("upload result, type: " + transType + ", status: " + status + ", message: " + message);
    }
}
