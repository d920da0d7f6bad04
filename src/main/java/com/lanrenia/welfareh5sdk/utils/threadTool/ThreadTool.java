/*
 * Runs a caller's task on the shared normal pool after an optional delay, then hands its result to
 * the task's compare callback on the main thread. The worker stores the result in a field and
 * posts a message flagged SUCCESS or 0, and the main-looper handler reads that field.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a task on the normal thread pool and reports its result on the main thread.
 */
public class ThreadTool<P> {

    private int delay = 0;
    private P result;
    static final int SUCCESS = 1;

    public ThreadTool setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    private RxRunnable<P> task;

    public void dispose(RxRunnable<P> run) {
        task = run;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    // task and result are instance fields shared with the handler, so one
                    // ThreadTool should carry one task at a time.
                    result = task.run();
                    Message message = new Message();
                    // A null result counts as failure: "ok" gives compare("ok", true), while null
                    // gives compare(null, false).
                    message.what = result != null ? SUCCESS : 0;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    // When run throws, result keeps its previous value, null on a first run, and
                    // is passed with false.
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                task.compare(result, true);
            } else {
                task.compare(result, false);
                super.handleMessage(msg);
            }
        }
    };

    public interface RxRunnable<P> {
        P run();

        void compare(P p, boolean success);
    }
}
