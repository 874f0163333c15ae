/*
 * Reports the total size of the app's internal and external cache directories and clears both,
 * walking each tree recursively. A null or missing directory counts as zero and is skipped.
 */
package com.norrarel.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清除
 *
 */
public class DataCleanManager {

	/** 缓存大小，如"0.0B"、"12.5KB"、"1.2MB" */
	public static String getTotalCacheSize(Context context) {
		double size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// The size is divided by 1024 until it is below 1024 or the unit reaches GB. For example,
		// 1,310,720 bytes becomes 1280 and then 1.25, which prints as 1.3MB.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[i]);
	}

	/** 删除缓存目录中的全部文件 */
	public static void clearAllCache(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			size += getSize(children[i]);
		}
		return size;
	}

	private static void deleteChildren(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			// Each child is emptied before it is deleted because File.delete does not remove a
			// non-empty directory. The cache roots themselves are kept.
			deleteChildren(children[i]);
			children[i].delete();
		}
	}
}
