/*
 * Decodes photos at a reduced size, redraws a drawable into a new bitmap of a given size, and
 * encodes bitmaps as JPEG bytes at quality 80. Each decode also stores its bitmap in the shared
 * static tmp.
 */
package com.norrarel.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 上传照片的压缩
 *
 */
public class ImageCompress {

	/** 最近一次读取的照片，用完由页面回收 */
	public static Bitmap tmp;

	/** 读取照片，按比例缩小到不超过800x480（长边x短边） */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		// The sample size is the larger of long side / 800 and short side / 480, and is never
		// below 1. For a 4000x3000 photo this is max(5, 6) = 6.
		options.inSampleSize = Math.max(1, Math.max(longSide / 800, shortSide / 480));
		options.inJustDecodeBounds = false;
		tmp = BitmapFactory.decodeFile(path, options);
		return tmp;
	}

	/** 把图片画成w x h的新图（预览用，与原图互不影响） */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		// Restoring the saved bounds leaves the passed drawable as it was for its other users.
		drawable.setBounds(old);
		return new BitmapDrawable((Resources) null, bitmap);
	}

	/** 图片转JPEG字节（质量80） */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
