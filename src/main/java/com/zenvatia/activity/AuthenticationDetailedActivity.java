/*
 * Collects a merchant's identity verification (shop name, real name, ID number and three ID
 * photos) and uploads it all in one POST. Tapping one of three rows sets STATE to that row's slot
 * code and launches the camera, which writes to the shared tempFile. onActivityResult reads that
 * file, shows a scaled preview in the matching slot and stores the photo bytes in filelist under
 * file1, file2 or file3. The submit button checks the fields in order and starts GetDataAsyncTask,
 * whose reply updates the session's identity status and leaves through onBackPressed. STATE and
 * filelist survive recreation through the saved-instance bundle.
 */
package com.zenvatia.activity;

import com.norrarel.activity.ShopCreditRiseActivity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.R;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.HttpPostUtil.HttpMethod;
import com.norrarel.common.utils.IdcardUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.view.SelectPicPopupWindow;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人认证填写资料
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedActivity extends AllBaseActivity implements View.OnClickListener{
	private ImageView image_one;
	private ImageView image_two;
	private ImageView image_three;
	private TableRow text_one;
	private TableRow text_two;
	private TableRow text_three;
	private Drawable drawable;
	private Bitmap photo;//相机拍摄图
	private SelectPicPopupWindow picPopupWindow;
	/**
	 * Request codes for the three rows, and the first two both equal 1. onActivityResult handles
	 * all three codes alike and picks the slot from STATE, not from the code.
	 */
	private final int PHOTO_REQUEST_TAKEPHOTO = 1;/** 调照相机拍照的intent的requestCode值.*/
	private final int PHOTO_REQUEST_TAKEPHOTO_1 = 1;
	private final int PHOTO_REQUEST_TAKEPHOTO_2 = 2;
	private final int PHOTO_REQUEST_TAKEPHOTO_3 = 3;
	/**
	 * Slot codes: 4 is the front (file1, positive_image), 21 the back (file2, con_image) and 15
	 * the handheld photo (file3, hold_image). onClick sets the code and onActivityResult reads it.
	 */
	private int STATE = 0;//0是空，4是正面，21是背面，15手持
	private TextView comit_btn;
	/**
	 * Every capture writes to this one shared path, so each new photo overwrites the previous one.
	 * The photo must be read in onActivityResult before the next capture starts; it is deleted
	 * once read.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			"text.jpg");
	/**
	 * Photo bytes keyed file1, file2 and file3. Submit needs all three, and the whole map is
	 * passed to doPost. The map is stored in the saved-instance bundle, so its values must stay
	 * serializable byte arrays.
	 */
	private HashMap<String,byte[]> filelist = new HashMap<String, byte[]>();//拍照得到的图片
	private EditText mShopNameEt;
	private EditText mAuthName;
	private EditText mAuthIdcard;
	private String shopNameStr = "";
	private String nameStr = "";
	private String idcardStr = "";
	/**
	 * Intent extra read in initView. When it equals HomePageFragmentActivity, onBackPressed does
	 * not open ShopCreditRiseActivity.
	 */
	private String backActivity;//区别返回包页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_real_name_detailed_activity_layout);
		this.initView();
		this.setListener();
		// The camera app may outlive this screen: a screen restored from saved state takes back
		// the slot being photographed and the photos already taken.
		if (savedInstanceState != null) {
			STATE = savedInstanceState.getInt("STATE");
			filelist = (HashMap<String, byte[]>) savedInstanceState.getSerializable("filelist");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate. Without them a recreated screen
		// loses the photos already taken and sees STATE 0, which no case in onActivityResult
		// handles, so the next photo would be dropped.
		outState.putInt("STATE", STATE);
		outState.putSerializable("filelist", filelist);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		mShopNameEt = (EditText)findViewById(R.id.shop_name_et);
		mAuthName = (EditText)findViewById(R.id.anth_name);
		mAuthIdcard = (EditText)findViewById(R.id.anth_idcard);
		this.image_one = (ImageView) this.findViewById(R.id.image_one);
		this.image_two = (ImageView) this.findViewById(R.id.image_two);
		this.image_three = (ImageView) this.findViewById(R.id.image_three);
		this.text_one = (TableRow) this.findViewById(R.id.text_one1);
		this.text_two = (TableRow) this.findViewById(R.id.text_one2);
		this.text_three = (TableRow) this.findViewById(R.id.text_one3);
		backActivity = CurrentAppOption.geIntentExtra(this,"backActivity");
		this.comit_btn = (TextView) this
				.findViewById(R.id.comit_btn);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "身份认证");
	}

	/**
	 * 给各个行设置OnCilck事件
	 */
	private void setListener() {
		
		this.findViewById(R.id.row_one).setOnClickListener(this);
		this.findViewById(R.id.row_two).setOnClickListener(this);
		this.findViewById(R.id.row_three).setOnClickListener(this);
		this.comit_btn.setOnClickListener(this);
	}

	/**
	 * 启动相机
	 */
	private void goCamera(int photoRequest) {
		// detectionSystemPermissions returns true for a denied permission, so this branch only
		// shows the hint and never starts the camera.
		if(detectionSystemPermissions(Manifest.permission.CAMERA)) {
			Toast.makeText(AuthenticationDetailedActivity.this, "您已禁止拍照权限!请到设置→应用管理找到该应用开启拍照权限", Toast.LENGTH_LONG).show();
		} else {
			// The camera writes its output to tempFile on external storage, so capture is refused
			// unless that storage is mounted.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to tempFile instead of
				// returning it in the result Intent. onActivityResult therefore reads the file and
				// ignores data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, photoRequest);
			}else{
				Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 检测系统权限
	 */
	private Boolean detectionSystemPermissions(String permission) {
		try {
			// True means the permission is treated as denied. On API 23 and up the runtime check
			// decides; below 23 permissions come with the install, so the result is false.
			return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception. Returning true makes goCamera act as if the camera
		// permission were denied.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.row_one:
			goCamera(PHOTO_REQUEST_TAKEPHOTO_1);
			// Setting STATE after goCamera still works because startActivityForResult returns at
			// once and the result arrives later. STATE changes even when goCamera only showed a
			// toast.
			STATE = 4;
			break;
		case R.id.row_two:
			goCamera(PHOTO_REQUEST_TAKEPHOTO_2);
			STATE = 21;
			break;
		case R.id.row_three:
			goCamera(PHOTO_REQUEST_TAKEPHOTO_3);
			STATE = 15;

			break;
		case R.id.comit_btn:
			 // The input is copied into fields here because GetDataAsyncTask reads those fields on
			 // its background thread.
			 shopNameStr = mShopNameEt.getText().toString();
			 nameStr = mAuthName.getText().toString();
			 idcardStr = mAuthIdcard.getText().toString();
			 // The checks run in this order, and each failure shows one toast and stops with
			 // break. For example, an empty name with a filled ID number shows only the name
			 // prompt.
			 if(nameStr.equals("")) {
				 ToastUtil.showShortToast(this, "请输入姓名");
				 break;
			 }
			 if(idcardStr.equals("")) {
				 ToastUtil.showShortToast(this, "请输入身份证号");
				 break;
			 }
			 if(!IdcardUtil.validateCard(idcardStr)) {
				 ToastUtil.showShortToast(this, "请输入正确的身份证号");
				 break;
			 }
			 if(shopNameStr.equals("")) {
				 ToastUtil.showShortToast(this, "请输入店铺名称");
				 break;
			 }
			 // All three slots must be filled. A cancelled capture leaves its key absent.
			 if(filelist.get("file1") == null || filelist.get("file2") == null || filelist.get("file3") == null) {
				 ToastUtil.showShortToast(this, "请上传身份证照片");
				 break;
			 }
			// The task's constructor shows the upload dialog here on the UI thread. doInBackground
			// does not use the empty-string argument.
			new GetDataAsyncTask().execute("");
			
			
			break;

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO_1:
		case PHOTO_REQUEST_TAKEPHOTO_2:
		case PHOTO_REQUEST_TAKEPHOTO_3:
			// A cancelled or failed capture changes nothing, and the slot keeps any earlier photo.
			if (resultCode == RESULT_OK) {// 处理返回的图片，获取photo对象并设置到imageview中

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// The bytes stored below come from this decoded bitmap, not from the file, which
				// is why the file can be deleted right after.
				photo = ImageCompress.getimage(tempFile.toString());
				// The ID photo does not stay on the shared SD card once read.
				tempFile.delete();
				drawable = new BitmapDrawable(photo);
				
				// Example: row_two sets STATE 21, so the result is previewed in con_image, the
				// row's placeholder icon and text are hidden, and the bytes are stored as file2.
				switch (STATE) {
				case 4:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					
					// setBackground exists from API 16; older versions use setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.positive_image).setBackground(drawable);
						image_one.setVisibility(View.GONE);
						text_one.setVisibility(View.GONE);
					} else {// 4.1 以下
						this.findViewById(R.id.positive_image).setBackgroundDrawable(drawable);
						image_one.setVisibility(View.GONE);
						text_one.setVisibility(View.GONE);
					}
					filelist.put("file1", ImageCompress.Bitmap2Bytes(photo));
					break;
				case 15:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.hold_image).setBackground(drawable);
						image_three.setVisibility(View.GONE);
						text_three.setVisibility(View.GONE);
					} else {// 4.1 以下
						this.findViewById(R.id.hold_image).setBackgroundDrawable(drawable);
						image_three.setVisibility(View.GONE);
						text_three.setVisibility(View.GONE);
					}
					filelist.put("file3", ImageCompress.Bitmap2Bytes(photo));
					break;
				case 21:
					drawable = ImageCompress.zoomDrawable(drawable, 320, 480);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 4.1
						this.findViewById(R.id.con_image).setBackground(drawable);
						image_two.setVisibility(View.GONE);
						text_two.setVisibility(View.GONE);
					} else {// 4.1 以下
						this.findViewById(R.id.con_image).setBackgroundDrawable(drawable);
						image_two.setVisibility(View.GONE);
						text_two.setVisibility(View.GONE);
					}
					filelist.put("file2", ImageCompress.Bitmap2Bytes(photo));
					break;

				}
				// The bytes were copied into filelist above, so the decoded bitmap is freed here.
				// The preview uses the drawable returned by zoomDrawable.
				if(photo != null){
					photo.recycle();
					photo = null;
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片相关占用的资源
	 */
	private void cleanImg() {
		if (image_one != null && image_one.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) image_one.getDrawable()).getBitmap();
			image_one.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}

		if (image_two != null && image_two.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) image_two.getDrawable()).getBitmap();
			image_two.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
		if (image_three != null && image_three.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) image_three.getDrawable()).getBitmap();
			image_three.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving opens ShopCreditRiseActivity unless the screen was started with backActivity
		// HomePageFragmentActivity; in that case finish alone returns to the caller.
		if(!"HomePageFragmentActivity".equals(backActivity)){
			Intent intent = new Intent(this, ShopCreditRiseActivity.class);
	    	startActivity(intent);
		}
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			photo = null;
		}
		if (drawable != null) {
			drawable.setCallback(null);
			drawable = null;
		}
		// ImageCompress.tmp is a static bitmap shared with other screens, so it is recycled and
		// cleared here as well as in onDestroy. The isRecycled check prevents a second recycle.
		if (ImageCompress.tmp != null && !ImageCompress.tmp.isRecycled()) {
			ImageCompress.tmp.recycle();
			ImageCompress.tmp = null;
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Frees the same bitmaps as onBackPressed for exits that bypass it. The null checks skip
		// anything onBackPressed already released.
		if (drawable != null) {
			drawable.setCallback(null);
			drawable = null;
		}
		if (photo!= null) {
			photo.recycle();
			photo = null;
		}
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
		

		/**
		 * The task is built in onClick, so the dialog is shown on the UI thread. Every branch of
		 * onPostExecute dismisses it.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(AuthenticationDetailedActivity.this, "图片上传中,请稍后~",R.layout.mydialog_network_load);
		}
		
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				
				// Values come from the fields checked in onClick. companyNo is fixed, version is
				// sent empty, and customerNo comes from the application singleton.
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("shopName", shopNameStr);
				requestData.put("version", "");
				requestData.put("companyNo", "DX");
				requestData.put("identityNo", idcardStr);
				requestData.put("identityName", nameStr);
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpMethod.POST, "identityNoAuthNew");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				
				// Sends the form fields together with the three photo byte arrays. Any exception
				// leaves data empty, which onPostExecute reports as a network problem.
				data = httPostUtil.doPost(filelist);
			} 
			
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return data;
			
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result means the request threw or returned nothing. The screen stays
			// open so the user can submit again.
			if(result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// Response code 00 means success. The session's customer record is then marked
					// WAIT_AUDIT and stored back, so later reads see the pending review.
					if("00".equals(r.getResponseCode())) {
						Toast.makeText(AuthenticationDetailedActivity.this, "认证信息上传成功", Toast.LENGTH_SHORT).show();
						CustomerInfo customerInfo = AndroidSessionUtils.get("customerInfo");
						//更改身份认证状态 已经提交全部信息 等待审核而已
						customerInfo.setIsIdAuth("WAIT_AUDIT");
						//存入session
						AndroidSessionUtils.put("customerInfo", customerInfo);
						MyToast.dismissDialog();
					} else {
						Toast.makeText(AuthenticationDetailedActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
					
					// Both success and a server rejection leave through onBackPressed, which frees
					// the bitmaps and finishes the screen.
					onBackPressed();
				} catch(Exception e) {
					// Reached when the reply does not parse as ResultData, or when the success
					// branch throws, for example with no customerInfo in the session. The screen
					// stays open.
					Toast.makeText(AuthenticationDetailedActivity.this, "返回数据格式错误~", Toast.LENGTH_SHORT).show();
					MyToast.dismissDialog();
				}
				
			} else {
				Toast.makeText(AuthenticationDetailedActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
			
		}

	}

}
