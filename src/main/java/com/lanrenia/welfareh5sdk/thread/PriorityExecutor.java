package com.lanrenia.welfareh5sdk.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Small pool for the network requests. Waiting tasks run in arrival order when fifo is true,
 * newest first otherwise.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    private static final int POOL_SIZE = 5;

    public PriorityExecutor(boolean fifo) {
        // Core size equals max and the queue is unbounded, so five threads run at most and extra
        // tasks wait.
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, fifo ? new LinkedBlockingDeque<Runnable>() : new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                // ThreadPoolExecutor queues tasks through offer, so this puts new tasks at the
                // head.
                return offerFirst(runnable);
            }
        });
        // Idle threads, core ones included, end after 30 seconds.
        allowCoreThreadTimeOut(true);
    }
}
