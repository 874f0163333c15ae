/*
 * Shows a toast with the given text for the long or short duration, building a new Toast on each
 * call.
 */
package com.norrarel.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	// 显示长时间的提示消息
	public static void showLongToast(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_LONG).show();
	}

	// 显示短时间的提示消息
	public static void showShortToast(Context c, String text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}
}
