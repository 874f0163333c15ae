package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for LocalImageHolderView, the page holder that sits beside the Android-ConvenientBanner
 * library (com.bigkoo.convenientbanner): one banner page showing a Bitmap in an ImageView.
 * The pages are Bitmaps already in memory, so the tag and the image loader go unused.
 */
public class LocalImageHolderView implements ConvenientBanner.Holder<Bitmap> {
	private ImageView imageView;

	public LocalImageHolderView(String tag, ImageLoader imageLoader) {
	}

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, Bitmap data) {
		imageView.setImageBitmap(data);
	}
}
