/*
 * Splits pipe-separated location strings and builds a timestamped JPEG path under DCIM/Camera on
 * external storage, creating the folders first.
 */
package com.norrarel.common.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与文件工具
 *
 */
public class StringUtils {

	/** 拆分"国家|省|市"形式的位置，null时返回null */
	public static String[] getLocation(String location) {
		// split takes a regex, so the pipe is escaped. "CN|GD|SZ" gives three parts.
		return location == null ? null : location.split("\\|");
	}

	/** 拍照文件：SD卡 DCIM/Camera/IMG_时间.jpg */
	public static File getOutputMediaFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		return new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
	}
}
