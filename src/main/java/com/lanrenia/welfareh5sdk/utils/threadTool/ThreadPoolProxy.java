/*
 * Wraps a ThreadPoolExecutor whose queue has no bound, so tasks beyond the core threads wait in
 * line rather than starting extra threads; idle threads above the core count stop after 30
 * seconds.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理
 */
public class ThreadPoolProxy {

	private final ThreadPoolExecutor mExecutor;

	public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
		mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}
}
