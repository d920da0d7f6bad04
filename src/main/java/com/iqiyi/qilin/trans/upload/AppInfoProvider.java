package com.iqiyi.qilin.trans.upload;

import android.content.Context;

import com.iqiyi.qilin.trans.log.TransConfig;

/**
 * Gives the app id the reports are made for: the QiLin app id given to init, which is also the
 * key of the cloud config.
 */
public class AppInfoProvider {

    /**
     * The context is not kept.
     */
    public AppInfoProvider(Context context) {
    }

    public String getAppInfo() {
        // Read on each call, so it reflects the app id as set at that moment.
        return TransConfig.getAppId();
    }
}
