/*
 * Shows an about-us image that the app keeps as a file named after the operator's customer number,
 * scaled to the full screen width. onCreate reads the operator from the session, loads the file
 * through getBitmap and sizes the image view to fit it. The back arrow routes to onBackPressed,
 * which, like onDestroy, recycles the bitmap before the activity goes away. The bit field holds
 * that bitmap between onCreate and these release paths.
 */
package com.norrarel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lx.helper.CurrentAppOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class About_Us extends AllBaseActivity implements android.view.View.OnClickListener {

	private ImageView aboutUsImg;
	public DisplayImageOptions options;
	private Bitmap bit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_fragment_about_us);
		
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"关于我们");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		// The session entry may be absent; then no image is loaded.
		OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
		aboutUsImg = (ImageView) findViewById(R.id.about_img);
		
		MyToast.showDialog(About_Us.this,"登陆中,请稍后~", R.layout.mydialog_network_load);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();
		// The image is looked for only when the operator has a non-empty about-us URL; only the
		// URL's presence is checked, its value is not used here.
		if(ol != null && ol.getAboutUsUrl() != null && ol.getAboutUsUrl().length() > 0)
		{
			// The file name is the customer number followed by "aboutus".
			bit = getBitmap(ol.getCustomerNo()+"aboutus");
			if(bit != null)
			{
				// Keeps the aspect ratio at full width: a 1080 px wide screen and a 540 x 800
				// bitmap give 1080 / 540 = 2.0, so the height is 1600.
				int height = (int) (((float) winWidth / bit.getWidth()) * bit.getHeight());
				aboutUsImg.setLayoutParams(new LinearLayout.LayoutParams(winWidth, height));
				aboutUsImg.setImageBitmap(bit);
			}

		}
		MyToast.dismissDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bit != null)
		{
			// Frees the bitmap's pixel memory once the activity is destroyed, and the field is
			// cleared so no later code reaches it.
			bit.recycle();
			bit = null;
		}
		System.gc();
	}
	@Override
	public void onBackPressed() {
  
		// The view is cleared before its bitmap is recycled, so it does not keep drawing a
		// recycled bitmap.
		if (aboutUsImg!=null&&aboutUsImg.getDrawable()!=null){
			Bitmap oldBitmap = ((BitmapDrawable)aboutUsImg.getDrawable()).getBitmap();
			aboutUsImg.setImageDrawable(null);
			if (oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		if(bit != null)
		{
			bit.recycle();
			bit = null;
		}
		System.gc();
		finish();
	}
	/**
	 * Returns null when the file is missing, cannot be opened or does not decode; the stream is
	 * closed once decoded.
	 */
	private Bitmap getBitmap(String bitName)
	{
		String cachePath = "/sdcard/DCIM/Camera/Scache/"+bitName;
		Bitmap bitmap = null;
		File mfile = new File(cachePath);
		// 若该文件存在
		if (mfile.exists())
		{
			FileInputStream fis;
			try
			{
				fis = new FileInputStream(cachePath);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				LogCatUtil.e("file","exist"+bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}else
		{
			LogCatUtil.e("file","no_exist");
		}
		return bitmap;
	}
}
