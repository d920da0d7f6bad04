package com.iqiyi.qilin.trans.device;

import com.iqiyi.qilin.trans.log.TransConfig;

/**
 * Applies the stored qilinId again when init was given none.
 */
class IdRefreshTask implements Runnable {

    @Override
    public void run() {
        // Reloads the whole stored config, not only the qilinId.
        TransConfig.loadConfig();
    }
}
