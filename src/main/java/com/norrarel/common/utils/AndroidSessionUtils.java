/*
 * Forwards a process-wide key/value store to the MyApplication singleton, so a value put from one
 * screen can be read or cleared from any other.
 */
package com.norrarel.common.utils;

import com.lx.helper.MyApplication;

/**
 * 全局session工具类
 * 
 */
public class AndroidSessionUtils {

	public static void put(String key, Object value) {
		MyApplication.getInstance().put(key, value);
	}

	@SuppressWarnings({ "unchecked" })
	public static <T> T get(final String key) {
		// The cast is unchecked, so a type mismatch shows up as ClassCastException where the
		// caller assigns the result.
		return (T) MyApplication.getInstance().get(key);
	}

	public static void clear() {
		MyApplication.getInstance().clear();
	}

}
