/*
 * Lazily builds two shared ThreadPoolProxy singletons, one with (5, 8) and one with (5, 5), and
 * returns the same instance on every later call.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

/**
 * 获取网络请求的线程池代理
 *
 */
public class ThreadPoolProxyFactory {

	static volatile ThreadPoolProxy mNetThreadPoolProxy;             /// 普通线程
	static volatile ThreadPoolProxy mCPSThreadPoolProxy;          /// CPS线程

	public static ThreadPoolProxy getNormalThreadPoolProxy(){
		if (mNetThreadPoolProxy == null) {
			synchronized (ThreadPoolProxyFactory.class) {
				// Rechecks under the class lock so that racing threads build only one pool;
				// volatile publishes the instance fully built.
				if (mNetThreadPoolProxy == null) {
					mNetThreadPoolProxy = new ThreadPoolProxy(5, 8);//5，8
				}
			}
		}
		return mNetThreadPoolProxy;
	}

	public static ThreadPoolProxy getCPSThreadPoolProxy(){
		if(mCPSThreadPoolProxy==null){
			synchronized (ThreadPoolProxyFactory.class) {
				if(mCPSThreadPoolProxy==null){
					mCPSThreadPoolProxy= new ThreadPoolProxy(5, 5);
				}
			}
		}
		return mCPSThreadPoolProxy;
	}

}
