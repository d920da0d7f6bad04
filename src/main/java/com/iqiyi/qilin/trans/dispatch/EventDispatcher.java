package com.iqiyi.qilin.trans.dispatch;

import com.iqiyi.qilin.trans.core.UploadManager;

import org.json.JSONObject;

/**
 * Hands each checked event to the upload; every event is sent at once.
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(String transType, JSONObject param, boolean immediate) {
        // immediate is not used: every event goes to the upload at once.
        UploadManager.getInstance().upload(transType, param);
    }
}
