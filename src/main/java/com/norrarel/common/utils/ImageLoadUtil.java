/*
 * Displays an image URL in an ImageView through the shared ImageLoader singleton with the given
 * display options.
 */
package com.norrarel.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用Universal-Image-Loader加载图片（头像）
 *
 */
public class ImageLoadUtil {

	public static void displayImage(String url, ImageView imageView, Context context, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
