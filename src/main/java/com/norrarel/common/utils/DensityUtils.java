/*
 * Reads the screen size in pixels and converts dp to pixels by screen density, adding 0.5 so the
 * cast rounds. At density 1.5, 11 dp gives 16.5 + 0.5 = 17.
 */
package com.norrarel.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 *
 */
public class DensityUtils {

	/** {宽, 高}（像素） */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dipTopx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
