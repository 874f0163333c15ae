/*
 * Writes error logs only in debug builds. A null message is logged as the text "null".
 */
package com.norrarel.common.utils;

import android.util.Log;

import com.norrarel.BuildConfig;

/**
 * 日志输出，仅调试版本输出
 *
 */
public class LogCatUtil {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
