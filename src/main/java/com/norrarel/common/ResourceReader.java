/*
 * Loads a drawable resource by id from the given context through the deprecated single-argument
 * getDrawable.
 */
package com.norrarel.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 读取资源
 *
 */
public class ResourceReader {

	@SuppressWarnings("deprecation")
	public static Drawable readDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}
}
