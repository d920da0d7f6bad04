/*
 * Dispatches work between threads: Runnables are queued onto the main thread, while
 * ExecutorHandler jobs run on a PriorityExecutor and their result is handed back to the main
 * thread.
 */
package com.lanrenia.welfareh5sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrenia.welfareh5sdk.thread.PriorityExecutor;

public class ThreadManager {
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private PriorityExecutor executor = new PriorityExecutor(true);

    /**
     * Posting with zero delay still queues the runnable behind pending main-thread messages, even
     * when called from the main thread.
     */
    public void execute(Runnable runnable) {
        if (handler != null) {
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     * <功能描述> 执行异步线程，结果回调到主线程
     *
     * @param executorHandler 回调
     */
    public void execute(ExecutorHandler executorHandler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The result is held in a final local so the posted Runnable can pass exactly the
                // value execute returned to onResult.
                final Object object = executorHandler.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executorHandler.onResult(object);
                    }
                });
            }
        };
        executor.execute(runnable);
    }


    /**
     * 带数据返回的主子线程回调处理
     */
    public interface ExecutorHandler<T> {
        T execute();

        void onResult(T t);
    }
}
