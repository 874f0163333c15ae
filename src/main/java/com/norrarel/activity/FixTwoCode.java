/*
 * Draws the merchant's fixed payment QR code. The server's payCode URL with the logged-in customer
 * number is encoded into a bit matrix. The matrix is then copied pixel by pixel into a bitmap
 * shown in the image view.
 */
package com.norrarel.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.HttpSender;
import com.norrarel.model.AllBaseActivity;

/**
 * 固定二维码：商户的固定收款码
 */
public class FixTwoCode extends AllBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_two_code);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "固定二维码");
		CurrentAppOption.setViewString(findViewById(R.id.fix_two_code_name),
				MyApplication.getInstance().usernametext);
		findViewById(R.id.mer_detial_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// The requested square side is two thirds of the screen width; for example, 720 px wide
		// gives 480.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(HttpSender.serverUrl
					+ "payCode.action?customerNo=" + MyApplication.getInstance().customerno,
					BarcodeFormat.QR_CODE, size, size);
			// Read back from the matrix, which may differ from the requested size.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major index: pixel (x, y) sits at y * w + x, and set modules are black.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) findViewById(R.id.fix_two_code_img)).setImageBitmap(Bitmap
					.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
		} catch (Exception e) {
			// On an encoding error the image view keeps whatever the layout set.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
}
