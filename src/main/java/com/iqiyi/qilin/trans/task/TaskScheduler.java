/*
 * A static single-thread scheduled executor shared by schedule and TaskRunner.execute, so tasks
 * from both run one at a time.
 */
package com.iqiyi.qilin.trans.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the SDK's delayed and one-off tasks.
 */
public class TaskScheduler {

    /**
     * Because the executor is static, one thread serves the whole process.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static final TaskScheduler instance = new TaskScheduler();

    public void schedule(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public static class TaskRunner {
        public static void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
