/*
 * Shows a payment QR page for WeChat: it reads the amount, pay type and flag from the launching
 * intent, sizes the code image to half the screen width plus 60 px, and shows a stored promotional
 * bitmap when the operator session has one. When the flag is "wxpay", a GetDataAsyncTask in mode 0
 * creates the order on the server, shows the returned code image and keeps the order id. Tapping
 * the result text runs the task in mode 1, which queries that order and opens the result page on
 * "SUCCESS". The btnEnable flag keeps taps from starting a second query while one is running.
 * MyTimeTask polls the same query on the shared timer, every 3 seconds.
 */
package com.norrarel.activity;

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
import com.norrarel.R;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.WebChartQuery;
import com.norrarel.model.message.WebChartSuccess;
import com.norrarel.model.message.WechatUnified;
import com.zenvatia.activity.WeiXinResultPageActivity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信类型二维码页面
 */
public class WeiXinTypeActivity extends AllBaseActivity implements View.OnClickListener {

	private TextView  mCountTv, mResultTv,mShopName;
	/**
	 * Pixel size used both for the QR bit matrix and for the image view; set in onCreate from the
	 * window width.
	 */
	private int QR_WIDTH;
	private int QR_HEIGHT;
	private ImageView mScanImg;
	private Bitmap bitmap;
	private Bitmap bmA;
	private ImageView iamgeA;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Amount in yuan as text; mode 0 parses it with Double.parseDouble.
	 */
	String amount = "";// 付款金额
	String payType = "";// 付款方式
	/**
	 * Only "wxpay" starts order creation in initViews and lets the result text trigger a query.
	 */
	String payFlag="";
	/**
	 * Shared by WaitResult and MyTimeTask and cancelled in onBackPressed; a cancelled
	 * java.util.Timer throws IllegalStateException on any later schedule.
	 */
	Timer timer=new Timer();
	/**
	 * Both query fields are parsed from the same reply, once as each type.
	 */
	WebChartQuery wechatQuery = null;// 微信订单查询
	WebChartSuccess wechatSuccess = null;// 微信支付结果查询
	/**
	 * Empty until the mode 0 reply arrives; a mode 1 query sends whatever it holds at that moment.
	 */
	String OrderId = "";// 流水号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_code_new);
		// 获取相应消息
		amount = CurrentAppOption.geIntentExtra(this, "amount");
		payType = CurrentAppOption.geIntentExtra(this, "payType");
		payFlag=CurrentAppOption.geIntentExtra(this, "flag");

		imageLoader = ImageLoader.getInstance();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int winWidth = wm.getDefaultDisplay().getWidth();

		// A window 1080 px wide gives a 600 × 600 code.
		QR_WIDTH = winWidth / 2+60;
		QR_HEIGHT = winWidth / 2+60;
		initViews();
		// This must come after initViews, which is where mScanImg is looked up.
		ViewGroup.LayoutParams layoutParams = mScanImg.getLayoutParams();
		layoutParams.width = winWidth / 2+60;
		layoutParams.height = winWidth / 2+60;
		mScanImg.setLayoutParams(layoutParams);

		// 如果存在A4图片，显示出来
		OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
		// The bitmap is fetched by the key customerNo + "imageA" only when spreadA is non-empty.
		if (ol != null && ol.getSpreadA() != null && ol.getSpreadA().length() > 0) {
			bmA = LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageA");
			if (bmA != null) {
				// Height that keeps the A image's aspect ratio at a width of winWidth - 120; with
				// winWidth 1080 and a 400 × 200 image this gives 480.
				int heightA = (int) ((float) (winWidth - 120) / (float) bmA.getWidth() * (float) bmA.getHeight());
				// The view gets the full window width, while its height comes from the narrower
				// winWidth - 120 figure above.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(winWidth,
						heightA);
				iamgeA.setLayoutParams(lp);
				iamgeA.setImageBitmap(bmA);
			}
		}
	}

	public void initViews() {
		
		CurrentAppOption.setViewImage(findViewById(R.id.jingxuan), R.drawable.shopper_jx);
		
		// These options are passed to displayURL when the order's code image is loaded: cached in
		// memory and on disk, decoded as RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
		
		iamgeA = (ImageView) findViewById(R.id.iamgeA);
		mResultTv = (TextView) findViewById(R.id.check_result_tv);
		mCountTv = (TextView) findViewById(R.id.count_tv);
		mScanImg = (ImageView) findViewById(R.id.qr_code_img);
		mShopName=(TextView) findViewById(R.id.shop_name);
		mResultTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mResultTv.getPaint().setAntiAlias(true);// 抗锯齿

		// Mode 0 starts only here: it shows the amount row and hides the shop name.
		if (payFlag.equals("wxpay")) {
			new GetDataAsyncTask(0).execute("");
			this.findViewById(R.id.money_lay).setVisibility(View.VISIBLE);
			mShopName.setVisibility(View.GONE);
			mResultTv.setText("查看结果");
		}
		mResultTv.setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "微信扫码收款");
		// The amount is shown exactly as it was received, prefixed with the yuan sign.
		CurrentAppOption.setViewString(mCountTv, "￥" + amount);
	}

	@Override
	public void onBackPressed() {
		// Cancelling first stops any pending poll from opening the result page after the user has
		// left.
		if(timer!=null)timer.cancel();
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
	 * Encodes the text into a QR bit matrix using UTF-8 and paints it pixel by pixel; null or
	 * empty input returns without change, and a WriterException is only printed.
	 */
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// The index is row-major: with a width of 600, x 5 and y 2 give 2 × 600 +
						// 5 = 1205.
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}
				}
			}

			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			mScanImg.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cleared when a query starts; the empty-reply, non-"00", non-SUCCESS and exception paths in
	 * onPostExecute set it back.
	 */
	boolean btnEnable=true;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.check_result_tv:
			if (payFlag.equals("wxpay")&&btnEnable) {
				new GetDataAsyncTask(1).execute("");
				btnEnable=false;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Mode 0 creates the order ("wechatCreateOrder"), and mode 1 queries its result
	 * ("wechatPayResult"); both are sent as GET requests.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		private int flag = 0;

		public GetDataAsyncTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			String resp = "";
			HttpPostUtil httPostUtil = null;
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				if ( flag == 0) {
					// The customer number and location come from the application-wide store.
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					// Converts yuan to fen, rounded: "12.34" becomes 1234. A non-numeric amount
					// throws here.
					requestData.put("amount", "" + Math.round(Double.parseDouble(amount)*100));
					requestData.put("location", MyApplication.getInstance().get("location"));
					requestData.put("payTypeCode",payType);
					requestData.put("productName", "微信支付");
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatCreateOrder");
				}
				if (flag == 1) {// 查询
					Log.e("params", OrderId + "/" + MyApplication.getInstance().customerno);
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					requestData.put("orderId", "" + OrderId);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatPayResult");

				}
				// If the flag is neither 0 nor 1, httPostUtil is still null here, and the
				// exception goes to the catch below.
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				resp = httPostUtil.doSend();
			} catch (Exception e) {
				// This runs on the background thread, so the Toast is shown on the UI thread; the
				// empty reply then makes onPostExecute return at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				});
				resp = "";
			}
			return resp;
		}

		@Override
		protected void onPostExecute(final String result) {
			// An empty reply resets btnEnable and returns, so the result button takes taps again.
			if (result == null || result.isEmpty()) {
				btnEnable=true;
				return;
			}
			try {
				ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
				// "00" is the only response code treated as success; any other code shows the
				// server's responseInfo.
				if ("00".equals(resultData.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());

					if (flag == 0) {// 支付
						WechatUnified wechatUnify = JacsonUtils.json2T(reqData, WechatUnified.class);
						if (wechatUnify == null) {
							// A null order object returns without showing a code; btnEnable is
							// left untouched on this path.
							return;
						}
						CurrentAppOption.displayURL(mScanImg, imageLoader, options, wechatUnify.getCodeImgUrl());
						// This order id is what the next tap on the result text queries.
						OrderId = wechatUnify.getOrderId();
					}
					
					if (flag == 1) {// 查询结果
						wechatQuery = JacsonUtils.json2T(reqData, WebChartQuery.class);
						wechatSuccess = JacsonUtils.json2T(reqData, WebChartSuccess.class);
						LogCatUtil.e("xxx","running"+wechatQuery.getStatus()+"//"+wechatSuccess.getStatus());
						if (wechatQuery != null && wechatSuccess != null) {
							// Only the WebChartSuccess status decides; it is put into the session
							// for the result page before this page finishes.
							if ("SUCCESS".equals(wechatSuccess.getStatus())) {
								AndroidSessionUtils.put("wechatPayResult", wechatSuccess);
								Intent intent = new Intent(WeiXinTypeActivity.this, WeiXinResultPageActivity.class);
								startActivity(intent);
								WeiXinTypeActivity.this.finish();
							} else {
								btnEnable=true;
								ToastUtil.showShortToast(WeiXinTypeActivity.this, "请完成支付");
							}
						}
					}
				} else {
					Toast.makeText(WeiXinTypeActivity.this, resultData.getResponseInfo(), Toast.LENGTH_SHORT).show();
					btnEnable=true;
				}
			} catch (Exception e) {
				Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
				btnEnable=true;
			}
		}
	}

	/**
	 * 开启任务
	 */
	public void WaitResult(String orderid,int sitnumber) {
		// 开启定时器，3秒后查询一次
		MyTimeTask myTimeTask = new MyTimeTask(orderid,sitnumber);
		// Each call schedules a single run 3000 ms later; polling continues only because each run
		// calls this again with the count raised by one.
		timer.schedule(myTimeTask, 3000);
	}

	/**
	 * Holds the order id and the number of polls done so far; every reschedule creates a new task
	 * with that count plus one.
	 */
	class MyTimeTask extends TimerTask {
		private int sitnumber=0;
		private String orderid="";
		public MyTimeTask( String orderid,int sitnumber){
			this.sitnumber=sitnumber;
			this.orderid=orderid;
		}
		
		
		@Override
		public void run() {
			try {
				// At 3 seconds per poll, 60 attempts are about three minutes; the last
				// WebChartQuery is then handed to the result page.
				if (sitnumber==60) {
					timer.cancel();
					// 超过三分钟就转到结果页面
					AndroidSessionUtils.put("wechatPayResult", wechatQuery);
					Intent intent = new Intent(WeiXinTypeActivity.this, WeiXinResultPageActivity.class);
					startActivity(intent);
					WeiXinTypeActivity.this.finish();
				}

				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("orderId", "" + orderid);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatPayResult");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				String resp = httPostUtil.doSend();
				ResultData resultData = JacsonUtils.json2T(resp, ResultData.class);
				if ("00".equals(resultData.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
					wechatQuery = JacsonUtils.json2T(reqData, WebChartQuery.class);
					wechatSuccess = JacsonUtils.json2T(reqData, WebChartSuccess.class);
					// A null WebChartQuery means the reply is read as a WebChartSuccess instead,
					// and its status decides whether to finish or poll again.
					if (wechatQuery == null) {// 查询结果在另一个对象里面
												// 先query再success
						if ("SUCCESS".equals(wechatSuccess.getStatus())) {
							AndroidSessionUtils.put("wechatPayResult", wechatSuccess);
							Intent intent = new Intent(WeiXinTypeActivity.this, WeiXinResultPageActivity.class);
							startActivity(intent);
							WeiXinTypeActivity.this.finish();
							timer.cancel();
						} else {
							// 后线程查询结果
							WaitResult(orderid,++sitnumber);
						}
						return;
					}
					// A non-"00" code or a status other than SUCCESS both lead to another poll
					// with the count raised by one.
					if ("SUCCESS".equals( wechatQuery.getStatus())) {
						AndroidSessionUtils.put("wechatPayResult", wechatQuery);
						Intent intent = new Intent(WeiXinTypeActivity.this, WeiXinResultPageActivity.class);
						startActivity(intent);
						WeiXinTypeActivity.this.finish();
						timer.cancel();
					} else {
						// 后线程查询结果
						WaitResult(orderid,++sitnumber);
					}
				} else {
					// 后线程查询结果
					WaitResult(orderid,++sitnumber);
				}
			} catch (Exception e) {
				// run is on the timer thread, so the Toast is shown on the UI thread; any exception
				// stops polling without rescheduling.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WeiXinTypeActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
}
