/*
 * Routes log messages to android.util.Log under one tag, printing only when debug mode was turned
 * on by the first initLog call. log(msg, level) maps the class's five level numbers onto v, d, i,
 * w and e, and any other number is dropped.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.util.Log;

public class LogUtils {

	/**
	 * 错误
	 */
	public final static int ERROR = 1;

	/**
	 * 警告
	 */
	public final static int WARN = 2;

	/**
	 * 信息
	 */
	public final static int INFO = 3;

	/**
	 * 调试
	 */
	public final static int DEBUG = 4;

	/**
	 * 啰嗦
	 */
	public final static int VERBOSE = 5;

	/**
	 * Stays false until initLog is called with true, so all output is suppressed before then.
	 */
	private static boolean MIsDebug = false;

	private static String MTAG = "LogUtils";

	private static volatile LogUtils utils;

	public static void initLog(boolean isDebug, Context application, String TAG) {
		// The application argument is unused; only the first call sets the debug flag and tag, and
		// later calls leave them unchanged.
		getInstance(isDebug, TAG);
	}

	private static LogUtils getInstance(boolean isDebug, String TAG) {
		if(utils == null) {
			synchronized (LogUtils.class) {
				if(utils == null) {
					utils = new LogUtils();
					MIsDebug = isDebug;
					MTAG = TAG;
				}
			}
		}
		return utils;
	}

	public static void log(String tag, Throwable tr, int level) {
		// The tag heads the message and the throwable's stack trace follows it.
		log(tag + "\n" + Log.getStackTraceString(tr), level);
	}

	public static void log(String msg, int level) {
		switch (level) {
		case ERROR:
			e(msg);
			break;
		case WARN:
			w(msg);
			break;
		case INFO:
			i(msg);
			break;
		case DEBUG:
			d(msg);
			break;
		case VERBOSE:
			v(msg);
			break;
		// An unknown level such as 0 or 6 logs nothing.
		default:
			break;
		}
	}

	/**
	 * 啰嗦
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if(MIsDebug) {
			Log.v(MTAG, msg);
		}
	}

	/**
	 * 调试
	 */
	public static void d(String msg) {
		if(MIsDebug) {
			Log.d(MTAG, msg);
		}
	}

	/**
	 * 信息
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if(MIsDebug) {
			Log.i(MTAG, msg);
		}
	}

	/**
	 * 警告
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if(MIsDebug) {
			Log.w(MTAG, msg);
		}
	}

	/**
	 * 错误
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if(MIsDebug) {
			Log.e(MTAG, msg);
		}
	}

}
