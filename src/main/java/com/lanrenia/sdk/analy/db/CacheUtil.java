/*
 * Process-wide static key-value store. ConcurrentHashMap rejects null keys and null values, so put
 * with a null argument throws, and so does get with a null key.
 */
package com.lanrenia.sdk.analy.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存，只在内存中，重启后为空；计时器线程与上报线程同时读写
 */
public class CacheUtil {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	public static void put(String key, Object value) {
		CACHE.put(key, value);
	}

	/**
	 * 没有该键时返回 null
	 */
	public static Object get(String key) {
		return CACHE.get(key);
	}

	public static void clear() {
		CACHE.clear();
	}
}
