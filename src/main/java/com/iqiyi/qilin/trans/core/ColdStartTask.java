package com.iqiyi.qilin.trans.core;

import com.iqiyi.qilin.trans.log.TransConfig;

/**
 * Reports activation and cold start later, when no valid qilinId was there at init.
 */
class ColdStartTask implements Runnable {

    private final TransCore core;

    ColdStartTask(TransCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        // The context is read when the task runs, not when it is created.
        core.reportActive(TransConfig.appContext);
    }
}
