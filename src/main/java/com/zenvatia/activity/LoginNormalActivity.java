/*
 * Logs an operator in and, before opening HomePageFragmentActivity, makes sure an OEM skin image
 * is ready. After the user enters a non-empty name and password, GetDataAsyncTask sends
 * operatorLogin, then stores the returned OperatorLogin in the session and in MyApplication. The
 * image is cached as a PNG under a fixed sdcard folder, named customer number + "oemimg", and
 * counts as stale after mTimeDiff. A cached copy is reused only when the OEM URL and customer
 * number match the values stored in preferences; otherwise getNetImage downloads it on a pool
 * thread and hands it to mhandler, which saves it and moves on. The static flag
 * LoginMGActivity.isLoad4 marks the image as ready: it is set either in onPostExecute or in the
 * handler, and reset to false after navigation.
 */
package com.zenvatia.activity;

import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.VerificationActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvatia.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.HttpSender;
import com.norrarel.common.ResultData;
import com.norrarel.common.ThreadPoolManager;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.PreferenceUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;
import com.lx.helper.BaiduLocation;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginNormalActivity extends AllBaseActivity implements View.OnClickListener{
	/**
	 * The private preferences file "test", where doInBackground stores the last user name typed.
	 */
	private SharedPreferences mySharedPreferences;
	private EditText uname,upass;
	/**
	 * Captured at click time, and copied into MyApplication only when the login succeeds.
	 */
	private String username="";
	private BaiduLocation mLocation;
	// 缓存有效期（毫秒）
	private int mTimeDiff = 18000000;
	/**
	 * Built as a field while the activity is constructed, so it is bound to the main thread and
	 * handleMessage runs there. It reads OperatorLogin from the session, which onPostExecute
	 * stores before it calls getNetImage.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OperatorLogin operatorLogin = AndroidSessionUtils.get("operatorLogin");
			switch(msg.what){
			// Message 4 carries the downloaded OEM bitmap. It may be null after a failed download,
			// in which case saveBitmap only removes the old file.
			case 4:
				LoginMGActivity.isLoad4=true;
				try {
					// isLoad4 is already true, so if this throws (a name outside the cache
					// folder), the exception is only printed and navigation still happens below.
					saveBitmap("oem", (Bitmap)msg.obj,operatorLogin.getCustomerNo()+"oemimg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			// For any message, navigation happens only when isLoad4 is true; it then stops
			// location, resets the flag and closes the dialog before finishing.
			if(LoginMGActivity.isLoad4){
				//跳转到主界面
				Intent intent = new Intent(LoginNormalActivity.this, HomePageFragmentActivity.class);	
				startActivity(intent);
				mLocation.stop();
				LoginMGActivity.isLoad4=false;
				MyToast.dismissDialog();
				LoginNormalActivity.this.finish();
			}
		   }
		 };
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page_activity_main_normal);
		mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
	    DisplayMetrics dm = new DisplayMetrics();//获取分辨率
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    mLocation = new BaiduLocation(this);
	    uname = (EditText)findViewById(R.id.login_name);
	    upass = (EditText)findViewById(R.id.login_passwd);
		init();

	}
	/**
	 * Writes the bitmap as a PNG at full quality. Names that resolve outside the cache directory
	 * are rejected with an IOException, and any existing file is deleted first. A null bitmap (a
	 * failed download) leaves no file.
	 */
	public static void saveBitmap(String flag,Bitmap bitmap,String bitName) throws IOException   {
        // mkdir creates only the last folder and its result is not checked; if the folder is still
        // missing, the FileNotFoundException below is printed and nothing is written.
        File filedir= new File("/sdcard/DCIM/Camera/Scache");
        if(!filedir.exists()){
        	filedir.mkdir();
        }      
        File file=cacheFile(bitName);
        if(file==null){
        	throw new IOException("Invalid cache file name: "+bitName);
        }
        // Deleting first means a null bitmap leaves no cached file, so the next login's getBitmap
        // returns null and the image is downloaded again.
        if(file.exists()){
               file.delete();
           }
        if(bitmap==null){
        	return;
        }
        try {
               FileOutputStream out = new FileOutputStream(file);
               if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                   out.flush();                 
                   out.close();
               }
           } catch (FileNotFoundException e) {
               e.printStackTrace();
           } catch (IOException e) {
               e.printStackTrace();
           }
   }
    /**
     * Returns null when the name resolves outside the cache folder, when the file does not exist,
     * or when BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmap(String bitName){
        Bitmap bitmap = null;
        File mfile=cacheFile(bitName);
        //若该文件存在
        if(mfile!=null&&mfile.exists()){             
            try {
                FileInputStream fis = new FileInputStream(mfile);
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }               
        }
       
    	return bitmap;
    }

    /**
     * Resolves a name inside the cache folder and keeps it only if its canonical path starts with
     * the folder's canonical path plus a separator. For example, "123oemimg" stays inside and is
     * returned, while "../x" resolves to the parent folder and gives null. The trailing separator
     * stops a sibling folder such as "Scache2" from passing the test.
     */
    private static File cacheFile(String bitName) {
        File dir = new File("/sdcard/DCIM/Camera/Scache");
        File file = new File(dir, bitName);
        try {
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
	/**
	 * Deletes the file once its age exceeds mTimeDiff. For a missing file lastModified returns 0,
	 * so the test passes and the delete simply does nothing.
	 */
	private void removeExpiredCache(String filename) {
        File file = cacheFile(filename);
        if (file == null) {
            return;
        }
        if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
            file.delete();
        }
    }
	private void init(){
		  findViewById(R.id.mer_detial_back).setOnClickListener(this);
		  findViewById(R.id.tableRow8).setOnClickListener(this);
		  findViewById(R.id.forget_password).setOnClickListener(this);
		  CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "用户登录");
	}
	@Override
	public void onBackPressed() {
		// Back always returns to LoginMGActivity instead of the previous screen.
		CurrentAppOption.appDing();
		Intent intent = new Intent(this, LoginMGActivity.class);	
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;
		case R.id.tableRow8:
           // Only empty fields are rejected; input made only of spaces passes.
           if (uname.getText().toString().length() == 0 || upass.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入用户名和密码~", Toast.LENGTH_SHORT)
					.show();
           } else {
				/* 获取登录信息 */
				new GetDataAsyncTask().execute(uname.getText().toString(), upass.getText().toString());
				// This still runs on the UI thread before onPostExecute can be posted, so username
				// is set before the success branch reads it.
				username=uname.getText().toString();
			}
			
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, VerificationActivity.class));
			// Location updates stop when the user goes to the verification screen.
			mLocation.stop();
			break;
			default:
				break;
		}
	}

	  /**
	   * Downloads on a pool thread and posts the result to mhandler as what == num. A non-200
	   * status or an IO exception posts a null bitmap, so the login goes on without the image.
	   */
	  public void getNetImage(final String url,final int num) {
		  ThreadPoolManager.getInstance().addTask(new Runnable() {  
		   @Override  
		   public void run() {  
		    Bitmap mBitmap = null;   
			HttpGet httpRequest = new HttpGet(url); 
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);		    
				// A status other than 200 leaves mBitmap null, but the message is still sent.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					mBitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
				    Message msg = new Message();
			        msg.what = num;
			        msg.obj = mBitmap;
			        mhandler.sendMessage(msg);  
				} catch (ClientProtocolException e) {		
					e.printStackTrace();
					// An empty message has a null obj, and the handler treats it the same as a
					// failed decode.
					mhandler.sendEmptyMessage(num);
				} catch (IOException e) {					
					e.printStackTrace();
					mhandler.sendEmptyMessage(num);
				}	    
		     
		   }  
		  });  
		 }
	  public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

			/**
			 * The dialog is shown as soon as the task is built in onClick; every branch of
			 * onPostExecute closes it, except the path that waits for the download, where mhandler
			 * closes it.
			 */
			public GetDataAsyncTask() {
				MyToast.showDialog(LoginNormalActivity.this, "登陆中,请稍后~",
						R.layout.mydialog_network_load);
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... params) {
				// The user name is committed to preferences and the session before the request, so
				// it is kept even if the login fails.
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("uname", params[0]);
			    editor.commit();
				AndroidSessionUtils.put("uname",params[0]);
				String response = "";
				try {				
					Map<String, Object> requestData = new HashMap<String, Object>();					
					requestData.put("username", params[0]);
					requestData.put("password", params[1]);
					requestData.put("mobileType", CurrentAppOption.handSetInfo);
					requestData.put("location", "");
					/* 创建 HttpPostUtil 对象 */
					HttpPostUtil httPostUtil = new HttpPostUtil(
							HttpPostUtil.HttpMethod.GET, "operatorLogin");
					/* 生成请求参数 */
					RequestParamsUtil.genRequestData(httPostUtil, requestData);
					// Exceptions are swallowed, so response stays empty and onPostExecute shows
					// the network toast.
					response = httPostUtil.doSend();
				} catch (Exception ex) {

				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				/* 解析报文 */
				if (result != null && !result.isEmpty()) {
					try {
						ResultData resultData = JacsonUtils.json2T(result,
								ResultData.class);

						/* 检测返回码，是否登录成功，成功就跳转，失败就提示错误信息 */
						if ("00".equals(resultData.getResponseCode())) {
							/* 解析请求数据 */
							String reqData = RequestParamsUtil
									.parseResponseData(resultData
											.getResponseData());
							LogCatUtil.e("login_info", reqData);
							OperatorLogin operatorlogin = JacsonUtils.json2T(
									reqData, OperatorLogin.class);
							/* 保存返回的登录信息 */
							AndroidSessionUtils.put("operatorLogin", operatorlogin);
							MyApplication.getInstance().username=username;
							MyApplication.getInstance().customerno=operatorlogin.getCustomerNo();
							MyApplication.getInstance().usernametext=operatorlogin.getCustomerName();
							// The avatar address is built from the server URL and the operator's
							// WeChat id.
							MyApplication.getInstance().url=HttpSender.serverUrl + "showImg.action?fileName=headimg/"+operatorlogin.getWeChatId()+".png";
							/*判断是否是oem，如果是加载皮肤*/
							if(operatorlogin.getOemUrl().equals(PreferenceUtil.getInstance(LoginNormalActivity.this, "scan_app_table").getOemimg())){
								
								// Expiring first means a cache file older than five hours counts
								// as missing and is downloaded again.
								removeExpiredCache(operatorlogin.getCustomerNo()+"oemimg");
								// The cache is reused only when a bitmap decodes and the customer
								// number matches the one stored in preferences; otherwise the
								// image is downloaded and reported as message 4.
								if(getBitmap(operatorlogin.getCustomerNo()+"oemimg")!=null&&!getBitmap(operatorlogin.getCustomerNo()+"oemimg").equals("")&&
										operatorlogin.getCustomerNo().equals(PreferenceUtil.getInstance(LoginNormalActivity.this, "scan_app_table").getCustomerno())){									
									LoginMGActivity.isLoad4=true;
								}else{
									getNetImage(operatorlogin.getOemUrl(),4);
								}
							}else{
								// The new URL is stored before downloading, so on the next login
								// with the same URL the cache check is tried first.
								PreferenceUtil.getInstance(LoginNormalActivity.this, "scan_app_table").setOemimg(operatorlogin.getOemUrl());								
								getNetImage(operatorlogin.getOemUrl(),4);
								
							}
							// After a cache hit isLoad4 was just set, so navigation happens here;
							// while a download is pending, mhandler navigates when message 4
							// arrives.
							if(LoginMGActivity.isLoad4){
					     		//跳转到主界面
					     		Intent intent = new Intent(LoginNormalActivity.this, HomePageFragmentActivity.class);	
					     		startActivity(intent);
					     		LoginMGActivity.isLoad4=false;
					     		MyToast.dismissDialog();
					     		LoginNormalActivity.this.finish();
							}
						} else {
							MyToast.dismissDialog();
							Toast.makeText(LoginNormalActivity.this,
									resultData.getResponseInfo(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						// The exception text is added to the toast.
						Toast.makeText(LoginNormalActivity.this, "返回json数据格式错误~"+ex.toString(),
								Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} else {
					Toast.makeText(LoginNormalActivity.this,
							"请检查网络连接~然后重新登录", Toast.LENGTH_SHORT)
							.show();
					MyToast.dismissDialog();

				}
			}
		}

}
