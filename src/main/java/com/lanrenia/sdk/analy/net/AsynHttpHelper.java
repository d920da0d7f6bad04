package com.lanrenia.sdk.analy.net;

import java.util.Map;

/**
 * Each call starts a new thread with no pooling, and the callback runs on that worker thread, not
 * the main thread.
 */
public class AsynHttpHelper {
	
	public static final String TAG = "AsynHttpHelper"; 
    
    /**
     * 异步访问服务器的get方法
     * @param url 
     * @param callback 访问到服务器之后运行的方法
     */
    public static void get(final String url , final ResultCallback callback){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.get(url, callback);
			}
		}).start();
   }
	
	/**
	 * 异步访问服务器的post方法
	 * @param url
	 * @param content 向服务器上传时的数据信息
	 * @param callback 访问到服务器之后运行的方法
	 */
	public static void post(final String url , final String content, final ResultCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.post(url, content, callback);
			}
		}).start();
	}
	
	/**
	 * 异步访问服务器
	 * @param url
	 * @param params
	 * @param callback 访问到服务器之后运行的方法
	 */
	public static void get(final String url , final Map<String, String> params, final ResultCallback callback){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.get(url, params, callback);
			}
		}).start();
	}
	
}
