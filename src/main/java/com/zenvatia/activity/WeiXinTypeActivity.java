/*
 * Runs the WeChat scan-to-collect screen. onCreate reads the amount, pay type and flag extras and
 * sizes the QR view to half the screen width plus 60 pixels. For the "wxpay" flag it starts a
 * GetDataAsyncTask that creates an order on the server, shows the returned code image and stores
 * the order id. Tapping the result link runs a second task that queries the payment with that id;
 * a SUCCESS status stores the WebChartSuccess in the session under "wechatPayResult" and opens
 * WeiXinResultPageActivity. MyTimeTask polls on the shared Timer, rescheduling itself every three
 * seconds until success or its sixtieth run, and onBackPressed cancels the timer and recycles both
 * bitmaps.
 */
package com.zenvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.R;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.WebChartQuery;
import com.norrarel.model.message.WebChartSuccess;
import com.norrarel.model.message.WechatUnified;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WeiXinTypeActivity extends AllBaseActivity implements View.OnClickListener {

	private TextView mShopName;
	private TextView mCountTv;
	private TextView mResultTv;
	private ImageView mScanImg;
	/**
	 * Size in pixels of both the QR bitmap and its view, set in onCreate to winWidth / 2 + 60; a
	 * 1080-pixel-wide screen gives 600.
	 */
	private int QR_WIDTH;
	private int QR_HEIGHT;
	/**
	 * Holds the bitmap drawn by createQRImage so onBackPressed can recycle it.
	 */
	private Bitmap bitmap;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Bitmap bmA;
	private ImageView iamgeA;
	String amount="";
	String payType="";
	String payFlag="";
	/**
	 * One Timer serves every MyTimeTask; once cancelled it accepts no new tasks.
	 */
	Timer timer = new Timer();
	WebChartQuery wechatQuery=null;
	WebChartSuccess wechatSuccess=null;
	/**
	 * Empty until the order-creation response arrives; the manual result query sends whatever it
	 * holds at that moment.
	 */
	String OrderId="";
	/**
	 * Cleared when a manual query starts. onPostExecute sets it again on an empty response, an
	 * error code, an exception or a non-SUCCESS status, so taps while a query is running are
	 * ignored.
	 */
	boolean btnEnable=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_code_new);
		amount=CurrentAppOption.geIntentExtra(this, "amount");
		payType=CurrentAppOption.geIntentExtra(this, "payType");
		// The intent extra "flag" is stored as payFlag; only the value "wxpay" creates an order and
		// enables the result check, so a missing extra makes payFlag.equals fail in initViews.
		payFlag=CurrentAppOption.geIntentExtra(this, "flag");
		imageLoader = ImageLoader.getInstance();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int winWidth = manager.getDefaultDisplay().getWidth();// 屏幕宽度
		QR_WIDTH = winWidth / 2 + 60;
		QR_HEIGHT = winWidth / 2 + 60;
		// initViews must run before the layout change below, because mScanImg is looked up there.
		initViews();
		ViewGroup.LayoutParams layoutParams = mScanImg.getLayoutParams();
		layoutParams.width = winWidth / 2 + 60;
		layoutParams.height = winWidth / 2 + 60;
		mScanImg.setLayoutParams(layoutParams);
		OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
		if (ol != null && ol.getSpreadA() != null && ol.getSpreadA().length() > 0)// 显示广告
		{
			// The ad bitmap is fetched by the operator's customer number plus "imageA"; a null
			// bitmap leaves the ad view untouched.
			bmA = LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageA");
			if (bmA != null) {
				// The height keeps the bitmap's aspect ratio for a width of winWidth minus 120: a
				// 1080 screen and a 480x240 bitmap give 960 / 480 * 240 = 480.
				int heightA = (int) (((float) winWidth - 2 * 60) / bmA.getWidth() * bmA.getHeight());
				iamgeA.setLayoutParams(new RelativeLayout.LayoutParams(winWidth, heightA));
				iamgeA.setImageBitmap(bmA);
			}
		}
	}

	public void initViews() {
		CurrentAppOption.setViewImage(findViewById(R.id.jingxuan), R.drawable.shopper_jx);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		iamgeA = (ImageView) findViewById(R.id.iamgeA);
		mResultTv = (TextView) findViewById(R.id.check_result_tv);
		mCountTv = (TextView) findViewById(R.id.count_tv);
		mScanImg = (ImageView) findViewById(R.id.qr_code_img);
		mShopName = (TextView) findViewById(R.id.shop_name);
		mResultTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mResultTv.getPaint().setAntiAlias(true);// 抗锯齿
		// Only this flag requests an order, shows the money layout and hides the shop name; for
		// other flags the link keeps its layout text.
		if(payFlag.equals("wxpay")){
			new GetDataAsyncTask(0).execute("");
			findViewById(R.id.money_lay).setVisibility(View.VISIBLE);
			mShopName.setVisibility(View.GONE);
			mResultTv.setText("查看结果");
		}
		mResultTv.setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "微信扫码收款");
		CurrentAppOption.setViewString(mCountTv, "￥"+amount);
	}

	@Override
	public void onBackPressed() {
		// Cancelling first stops a pending MyTimeTask from querying or opening the result page
		// after this screen is gone.
		if(timer!=null){
			timer.cancel();
		}
		CurrentAppOption.appDing();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bmA != null) {
			bmA.recycle();
			bmA = null;
		}
		System.gc();
		finish();
	}

	/**
	 * 生成二维码
	 * 
	 * @param url
	 */
	public void createQRImage(String url) {
		try {
			// A null or empty url returns without touching the image view.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();

			// 参数顺次为（编码内容，编码类型，生成图片宽度，生成图片高度，设置参数）
			BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Pixels are laid out row by row, with module (x, y) at index y * QR_WIDTH + x; with a
			// width of 600, point (3, 2) lands at 1203.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					else
						pixels[y * QR_WIDTH + x] = Color.WHITE;
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			mScanImg.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.check_result_tv:
			// btnEnable is cleared right after the query starts, so a second tap cannot launch a
			// parallel request.
			if(payFlag.equals("wxpay") && btnEnable){
				new GetDataAsyncTask(1).execute("");
				btnEnable=false;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Schedules one poll 3000 ms ahead on the shared timer; sitnumber counts the polls already run
	 * and is handed to the task unchanged.
	 */
	public void WaitResult(String orderId,int sitnumber) {  
        MyTimeTask myTimeTask = new MyTimeTask(orderId,sitnumber);  
        timer.schedule(myTimeTask, 3000);  
  
    } 
	
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * 0 creates an order and 1 queries the payment result; the same value steers both
		 * doInBackground and onPostExecute.
		 */
		private int flag = 0;

		public GetDataAsyncTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			String resp = "";
			try {

				Map<String, Object> requestData = new HashMap<String, Object>();
				HttpPostUtil httPostUtil = null;
				if (flag == 0) {
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					// The amount is sent in cents, rounded; for example "12.5" becomes "1250".
					requestData.put("amount", Math.round(Double.parseDouble(amount)*100)+"");
					requestData.put("location", MyApplication.getInstance().get("location"));
					requestData.put("payTypeCode", payType);
					requestData.put("productName", "微信支付");
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatCreateOrder");
				}
				if (flag == 1) {
					Log.e("params", OrderId+"/"+MyApplication.getInstance().customerno);
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					requestData.put("orderId", OrderId+"");
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatPayResult");
				}
				// Both request kinds go through the same parameter builder and send, and the raw
				// response string goes on to onPostExecute.
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				resp = httPostUtil.doSend();

			} catch (Exception e) {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Stays "" whenever the request threw, which onPostExecute treats as a failed request.
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty string means the request failed, so no JSON parsing is attempted; the result
			// button takes taps again.
			if (result == null || result.isEmpty()) {
				btnEnable=true;
				return;
			}

			try {
				ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
				// "00" is the only response code treated as success; its payload is decoded by
				// RequestParamsUtil before being parsed into the flag's message type.
				if ("00".equals(resultData.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
					if (flag == 0) {
						WechatUnified wechatUnify = JacsonUtils.json2T(reqData, WechatUnified.class);
						if(wechatUnify==null){
							return;
						}
						// The code image is loaded from the returned URL through the image loader,
						// and the order id is kept for later queries.
						CurrentAppOption.displayURL(mScanImg, imageLoader, options, wechatUnify.getCodeImgUrl());
						OrderId=wechatUnify.getOrderId();
					}
					
					if (flag == 1) {
						// The same payload is parsed as both message types; only wechatSuccess's
						// status decides whether to move on, and that object is what the result
						// page receives.
						wechatQuery = JacsonUtils.json2T(reqData, WebChartQuery.class);
						wechatSuccess = JacsonUtils.json2T(reqData, WebChartSuccess.class);
						LogCatUtil.e("xxx", "running"+wechatQuery.getStatus()+"//"+wechatSuccess.getStatus());
						if(wechatQuery==null || wechatSuccess==null){
							return;
						}
						if("SUCCESS".equals(wechatSuccess.getStatus())){
							AndroidSessionUtils.put("wechatPayResult", wechatSuccess);
							startActivity(new Intent(WeiXinTypeActivity.this,WeiXinResultPageActivity.class));
							finish();
						}else{
							btnEnable=true;
							ToastUtil.showShortToast(WeiXinTypeActivity.this, "请完成支付");
						}
						
					}
					
				} else {
					// Any other code shows the server's response info text and lets the button
					// take taps again.
					Toast.makeText(WeiXinTypeActivity.this, resultData.getResponseInfo(), Toast.LENGTH_SHORT).show();
					btnEnable=true;
				}

			} catch (Exception e) {
				Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
				btnEnable=true;
			}
		}
	}
	
	class MyTimeTask extends TimerTask {  
		private String orderid;
		private int sitnumber;
		public MyTimeTask(String orderId,int sitNumber){
			this.sitnumber = sitNumber;
			this.orderid=orderId;
		}
        @Override
        public void run() {  
        	try {
        		// The sixtieth poll ends the chain: it cancels the timer and opens the result page
        		// with the last query result, whatever its status. Started at 0, that is sixty
        		// polls spaced three seconds apart, roughly three minutes plus request time.
        		if(sitnumber==60){
    					timer.cancel();
    					AndroidSessionUtils.put("wechatPayResult", wechatQuery);
    					startActivity(new Intent(WeiXinTypeActivity.this,WeiXinResultPageActivity.class));
    					finish();
    					return;
        		}
        		Map<String, Object> requestData = new HashMap<String, Object>();
        		requestData.put("customerNo", MyApplication.getInstance().customerno);
    			requestData.put("orderId", orderid+"");
    			HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatPayResult");
        		RequestParamsUtil.genRequestData(httPostUtil, requestData);
    			// If the request or the parsing throws, the catch only shows a toast and schedules
    			// nothing, so polling ends there.
    			String resp = httPostUtil.doSend();
            	ResultData resultData = JacsonUtils.json2T(resp, ResultData.class);
                if ("00".equals(resultData.getResponseCode())) {
                	  String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
                	  wechatQuery = JacsonUtils.json2T(reqData, WebChartQuery.class);
                	  wechatSuccess = JacsonUtils.json2T(reqData, WebChartSuccess.class);
                	  // When no WebChartQuery could be parsed, WebChartSuccess's status decides;
                	  // otherwise the query's status does. Whichever object decides is also the
                	  // one stored for the result page.
                	  if(wechatQuery==null){
                     	if("SUCCESS".equals(wechatSuccess.getStatus())){
                     		AndroidSessionUtils.put("wechatPayResult", wechatSuccess);
                     		startActivity(new Intent(WeiXinTypeActivity.this,WeiXinResultPageActivity.class));
    						finish();
    						timer.cancel();
                     	}else{
                     		// Each non-success outcome schedules a fresh task with the count one
                     		// higher, so the chain continues only through these calls.
                     		WaitResult(orderid,(sitnumber+1));
                     	}
                	  }else{
                     	if("SUCCESS".equals(wechatQuery.getStatus())){
                     		AndroidSessionUtils.put("wechatPayResult", wechatQuery);
    						startActivity(new Intent(WeiXinTypeActivity.this,WeiXinResultPageActivity.class));
    						finish();
    						timer.cancel();
                     	}else{
                     		WaitResult(orderid,(sitnumber+1));
                     	}
                	  }
             	}else{
             		// A non-"00" response also counts as an attempt and is retried.
             		WaitResult(orderid,(sitnumber+1));
             	}
               
				
			} catch (Exception e) {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				});
			}
        }  
    }

}
