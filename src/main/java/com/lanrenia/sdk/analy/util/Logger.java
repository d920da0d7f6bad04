/*
 * Writes log lines to android.util.Log under the public TAG, prefixing each message with the
 * calling thread, file, line and method found by walking the current stack. Single-argument
 * methods print only when their level constant is at least mLogLevel. Overloads taking a Boolean
 * mode ignore the level and print whenever mode is true. The Exception and Object-with-Throwable
 * forms without mode always print.
 */
package com.lanrenia.sdk.analy.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <b>功能描述：</b>
 * <ul>
 * <li>
 * Logger. 带调用位置信息的日志输出
 * </li>
 * <li>
 * 使用说明：使用前需要setLogLevel指定输出级别
 * </li>
 * </ul>
 */
public class Logger {
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	public static final int NOTPRINT = 8;

	/**
	 * Defaults to 0, so before setLogLevel every level passes; setting NOTPRINT (8) silences every
	 * level-checked method because ERROR is only 6.
	 */
	private static int mLogLevel ;
	public static String TAG = "Logger";

	public static void setLogLevel(int logLevel) {
		mLogLevel = logLevel;
	}

	public static String getLogLevel() {
		String logLV = "NULL";

		switch (mLogLevel) {
		case VERBOSE:
			logLV = "VERBOSE";
			break;
		case DEBUG:
			logLV = "DEBUG";
			break;
		case INFO:
			logLV = "INFO";
			break;
		case WARN:
			logLV = "WARN";
			break;
		case ERROR:
			logLV = "ERROR";
			break;
		case NOTPRINT:
			logLV = "NOTPRINT";
			break;
		// ASSERT and any value not listed, including the default 0, report "NULL".
		default:
			logLV = "NULL";
			break;
		}

		return logLV;
	}

	/**
	 * 获取方法的调用信息。
	 * 
	 * @return 调用的方法信息。
	 */
	private static String getFunctionInfo() {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();

		if (stackTraceElements == null) {
			return "";
		}

		// The loop skips native frames and those of Thread and Logger, leaving the first frame
		// outside this class, normally the method that called into Logger.
		for (StackTraceElement ste : stackTraceElements) {
			if (!ste.isNativeMethod()
					&& !ste.getClassName().equals(Thread.class.getName())
					&& !ste.getClassName().equals(Logger.class.getName())) {
				return Thread.currentThread().getName() + ":" + ste.getFileName() + " "
						+ ste.getLineNumber() + " " + ste.getMethodName();
			}
		}

		return "";

	}

	/**
	 * 获取当前格式化的时间。
	 * 
	 * @return 当前日期时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String getCurTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return sdf.format(new Date());
	}

	private String getComplexHead() {
		return "time:" + getCurTime() + "\n" + getFunctionInfo() + "\nlog:";
	}

	private static String getSimpleHead() {
		return getFunctionInfo() + "\nlog:";
	}

	public static void v(Object obj) {
		String head = getSimpleHead();
		// With mLogLevel at INFO (4), v (2) and d (3) are skipped while i, w and e print.
		if (VERBOSE >= mLogLevel) {
			Log.v(TAG, head + obj);
		}
	}

	public static void d(Object obj) {
		String head = getSimpleHead();
		if (DEBUG >= mLogLevel) {
			Log.d(TAG, head + obj);
		}
	}

	public static void i(Object obj) {
		String head = getSimpleHead();
		if (INFO >= mLogLevel) {
			Log.i(TAG, head + obj);
		}
	}

	public static void w(Object obj) {
		String head = getSimpleHead();
		if (WARN >= mLogLevel) {
			Log.w(TAG, head + obj);
		}
	}

	public static void e(Object obj) {
		String head = getSimpleHead();
		if (ERROR >= mLogLevel) {
			Log.e(TAG, head + obj);
		}
	}

	public static void v(Object obj, Boolean mode) {
		// mode is a boxed Boolean, so passing null throws NullPointerException on unboxing.
		if (mode) {
			String head = getSimpleHead();
			Log.v(TAG, head + obj);
		}
	}

	public static void d(Object obj, Boolean mode) {
		if (mode) {
			String head = getSimpleHead();
			Log.d(TAG, head + obj);
		}
	}

	public static void i(Object obj, Boolean mode) {
		if (mode) {
			String head = getSimpleHead();
			Log.i(TAG, head + obj);
		}
	}

	public static void w(Object obj, Boolean mode) {
		if (mode) {
			String head = getSimpleHead();
			Log.w(TAG, head + obj);
		}
	}

	public static void e(Object obj, Boolean mode) {
		if (mode) {
			String head = getSimpleHead();
			Log.e(TAG, head + obj);
		}
	}

	public static void e(Exception ex) {
		String head = getFunctionInfo();
		// Log.e appends the exception's stack trace itself, after the caller head.
		Log.e(TAG, head + "\nException:", ex);
	}

	public static void e(Exception ex, Boolean mode) {
		String head = getFunctionInfo();
		if (mode)
			Log.e(TAG, head + "\nException:", ex);
	}

	public static void e(Object obj, Throwable t) {
		String head = getFunctionInfo();
		Log.e(TAG, head + "\nThrowable:" + obj, t);
	}

	public static void e(Object obj, Throwable t, Boolean mode) {
		if (mode) {
			String head = getFunctionInfo();
			Log.e(TAG, head + "\nThrowable:" + obj, t);
		}
	}
}
