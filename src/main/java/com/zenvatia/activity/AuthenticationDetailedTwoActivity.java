/*
 * Collects a business licence number and a photo of the licence and uploads both in one POST.
 * Tapping row_one sets STATE to 4 and launches the camera into tempFile. onActivityResult previews
 * the photo and stores its bytes in filelist as file1. Submitting needs a non-empty number and
 * that photo; GetDataAsyncTask then posts the number with filelist and finishes the screen on
 * success.
 */
package com.zenvatia.activity;

import com.norrarel.activity.ShopCreditRiseActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.R;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.HttpPostUtil.HttpMethod;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.SelectPicPopupWindow;
import com.lx.helper.CurrentAppOption;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/***
 * 营业执照
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedTwoActivity extends AllBaseActivity implements View.OnClickListener {
	private EditText business_License;
	private Drawable drawable;
	private SelectPicPopupWindow picPopupWindow;
	/**
	 * One request code serves every capture, and the slot comes from STATE.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;/** 调照相机拍照的intent的requestCode值.*/
	/**
	 * Same slot codes as the identity screen. row_one sets 4, the front slot, which is stored as
	 * file1.
	 */
	private int STATE = 0;// 0是空，4是正面，21是背面，15手持
	private TextView comit_btn_business;
	private Bitmap photo;
	/**
	 * Same external-storage path as the identity screen, so a capture on either screen overwrites
	 * the file the other would read.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			"text.jpg");
	private String license= null;
	private HashMap<String, byte[]> filelist = new HashMap<String, byte[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_real_name_detailed_two_activity_layout);
		this.initView();
		this.setListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		business_License = (EditText) this
				.findViewById(R.id.business_License);
		comit_btn_business = (TextView) this
				.findViewById(R.id.comit_btn_business);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "上传营业执照");
	}

	/**
	 * 初始化事件
	 */
	private void setListener() {
		this.findViewById(R.id.row_one).setOnClickListener(this);
		this.comit_btn_business.setOnClickListener(this);

	}

	/**
	 * 启动相机
	 */
	private void goCamera() {
		// EXTRA_OUTPUT sends the full image to tempFile. onActivityResult reads it from there and
		// ignores the returned Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}
	
	@Override
	public void onClick(View v) {
		// Read on every click, before the switch, so the submit case sees the current text. A
		// number made only of spaces trims to empty and is refused.
		license = business_License.getText().toString().trim();
	
		switch (v.getId()) {
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;
		case R.id.btn_take_photo:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			picPopupWindow.dismiss();
			break;
		case R.id.row_one:
			goCamera();
			// Set after launching the camera. The result comes back later, so onActivityResult
			// still sees 4.
			STATE = 4;
			break;
		case R.id.comit_btn_business:
			// 提交
			if (license == null || license.equals("")) {
				// The number is checked before the photo, so each tap shows at most one toast.
				Toast.makeText(this, "填写商户编号", Toast.LENGTH_LONG).show();
			} else if (filelist.get("file1") == null) {
				Toast.makeText(this, "请上传营业执照照片", Toast.LENGTH_LONG).show();
			} else {
				// The trimmed number is passed as the task's first parameter and read back as
				// params[0].
				new GetDataAsyncTask().execute(license);
			}
			
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {// 处理返回的图片，获取photo对象并设置到imageview中

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// The bytes stored below come from this decoded bitmap, not from the file.
				photo = ImageCompress.getimage(tempFile.toString());
				drawable = new BitmapDrawable(photo);
				
				// With STATE 4 the preview goes to positive_image and the bytes to file1. If
				// row_one was never tapped, STATE is 0, no case matches and nothing is stored.
				switch (STATE) {
				case 4:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.positive_image).setBackground(drawable);
					} else {// 4.1 以下
						this.findViewById(R.id.positive_image).setBackgroundDrawable(drawable);
					}
					filelist.put("file1", ImageCompress.Bitmap2Bytes(photo));
					break;
				case 15:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.hold_image).setBackground(drawable);
					} else {// 4.1 以下
						this.findViewById(R.id.hold_image).setBackgroundDrawable(drawable);
					}
					filelist.put("file3", ImageCompress.Bitmap2Bytes(photo));
					break;
				case 21:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.con_image).setBackground(drawable);
					} else {// 4.1 以下
						this.findViewById(R.id.con_image).setBackgroundDrawable(drawable);
					}
					filelist.put("file2", ImageCompress.Bitmap2Bytes(photo));
					break;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		}catch(Exception e){
			e.printStackTrace();
			// Any failure reading or scaling the photo asks the user to retake it.
			// super.onActivityResult is skipped in that case.
			Toast.makeText(this, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// 实例化SelectPicPopupWindow
		picPopupWindow = new SelectPicPopupWindow(this, this);
		// 设置弹出动画
		picPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 显示窗口
		picPopupWindow.showAtLocation((View) this.findViewById(R.id.ll),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onBackPressed() {
		// Always opens ShopCreditRiseActivity before finishing, whichever screen opened this one.
		Intent intent = new Intent(this, ShopCreditRiseActivity.class);
    	startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (drawable != null) {
			drawable.setCallback(null);
			drawable = null;
		}
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
		// ImageCompress.tmp is static and shared with the identity screen, so this screen also
		// recycles and clears it.
		if (ImageCompress.tmp != null) {
			ImageCompress.tmp.recycle();
			ImageCompress.tmp = null;
		}

		System.gc();
		super.onDestroy();
	}
	
	/***
	 * 请求服务器数据
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				
				Map<String, Object> requestData = new HashMap<String, Object>();
				// params[0] is the trimmed number from onClick. The photo map is read straight
				// from the activity's field.
				requestData.put("businessLicense", params[0]);
				
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpMethod.POST, "businessLicenseAuth");
				
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				
				// Any exception is logged and leaves data empty, which onPostExecute treats as a
				// network failure.
				data = httPostUtil.doPost(filelist);
				
				
				} catch (Exception e) {
					e.printStackTrace();
					

				}
			
			return data;
			
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result means the request threw or returned nothing. The screen stays
			// open for another try.
			if(result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Success finishes the screen directly, without opening ShopCreditRiseActivity
					// as onBackPressed does. A server rejection shows its message and keeps the
					// screen open.
					if("00".equals(r.getResponseCode())) {
					Toast.makeText(AuthenticationDetailedTwoActivity.this, "营业执照上传成功，请耐心等待审核！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AuthenticationDetailedTwoActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}
				} catch(Exception e){
					// Reached when the reply does not parse as ResultData. The entered number and
					// photo stay, so the user can resubmit.
					Toast.makeText(AuthenticationDetailedTwoActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(AuthenticationDetailedTwoActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
}
