/*
 * Shows a static about-us screen. It sets the title and looks up the operator session. When that
 * session has a non-empty about-us URL, it decodes a cached image file named after the customer
 * number and scales it to the window width. The decoded bitmap is kept in bit so onBackPressed and
 * onDestroy can recycle it.
 */
package com.zenvatia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvatia.R;
import com.norrarel.common.MyToast;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;
import com.lx.helper.CurrentAppOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

// 关于我们
public class About_Us extends AllBaseActivity implements View.OnClickListener{
	private Bitmap bit;
	private ImageView aboutUsImg;
	public DisplayImageOptions options;
	
	
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mer_detial_back: 
				this.onBackPressed();  
				break;
			default:break;	
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_fragment_about_us);
        CurrentAppOption.setViewString(this.findViewById(R.id.bar_title_text), "关于我们");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		
		// The session object is used only to decide whether to load an image and to name the cache
		// file; the URL itself is never fetched here.
		OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
     	aboutUsImg = (ImageView) findViewById(R.id.about_img);

     	// The loading dialog is shown and dismissed within this same call, because the file read
     	// below runs on the main thread.
     	MyToast.showDialog(this,"登陆中,请稍后~", R.layout.mydialog_network_load);
     	
     	final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
     	int winWidth = windowManager.getDefaultDisplay().getWidth();
     	if (ol  != null 
     				&& ol.getAboutUsUrl() != null 
     				&& ol.getAboutUsUrl().length() > 0) {
     		bit = getBitmap(ol.getCustomerNo() + "aboutus");
     		if (bit != null) {
		     	// Keeps the aspect ratio at full window width: a 540x800 bitmap on a 1080-pixel
		     	// window scales by 2.0, giving a height of 1600.
		     	int height = (int) ((winWidth / (float)bit.getWidth()) * bit.getHeight());  
		     	aboutUsImg.setLayoutParams(new LinearLayout.LayoutParams(winWidth, height));   
	     		aboutUsImg.setImageBitmap(bit);  
     		}
     	} 
     	
     	MyToast.dismissDialog();
    }  
	
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		if (aboutUsImg != null && aboutUsImg.getDrawable() != null) {
			// The cast holds because the image is only ever set with setImageBitmap, which wraps
			// the bitmap in a BitmapDrawable.
			Bitmap oldBitmap = ((BitmapDrawable)aboutUsImg.getDrawable()).getBitmap();
			// The drawable is detached first so the view does not try to draw a bitmap that has
			// been recycled.
			aboutUsImg.setImageDrawable(null);
			if (oldBitmap != null &&  oldBitmap != null) {
				oldBitmap.recycle();  
			}
		}
		if (bit != null) {
			bit.recycle();
			// Clearing the field lets onDestroy, which runs after finish, skip recycling it again.
			bit = null;
		}
		System.gc();
		finish();
	} 
	
	/**
	 * Reads the file under the fixed path plus "Scache/" plus bitName. Returns null when the file
	 * is missing or cannot be opened or decoded. The stream is closed once decoded.
	 */
	private Bitmap getBitmap(String bitName) {
		Bitmap bmp = null;
		FileInputStream fis = null;

        String DCIMpath = "/sdcard/DCIM/Camera/";
		String imageUri ="Scache/";
		String filePath = DCIMpath + imageUri + bitName; 
		
		File mfile=new File(filePath);

		if(mfile.exists())
			try {
				fis = new FileInputStream(filePath);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		else
			LogCatUtil.e("file", "no_exist");

		if (fis != null) {
			bmp = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogCatUtil.e("file", "exist" + bmp);
		}
		return bmp;
	}
}
