/*
 * Shows the signed-in customer's QR code, their avatar and name, and two promotional images, and
 * shares an invite link to a WeChat chat or to WeChat Moments. onCreate reads the icon bitmap,
 * then runs init, which loads the QR code from the server by customer number along with the
 * avatar. It then runs initView, which sizes the views and wires the share buttons; init must come
 * first because initView resizes qr_code_img. onClick routes back and share taps, and wechatShare
 * builds a webpage message whose thumbnail comes from getBitmapBytes. onBackPressed and onDestroy
 * recycle the bitmaps held in fields.
 */
package com.zenvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatia.R;
import com.norrarel.common.HttpSender;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class Qr_code extends AllBaseActivity implements View.OnClickListener {
	
	/**
	 * Bound in init(); qr_code_img must be set before initView reads its layout params.
	 */
	private ImageView qr_code_img,head_img;
	private Bitmap bitA;
	private Bitmap bitB;
	private ImageView iamgeA;
	private ImageView imageB;
	private Bitmap bit;
	public   ImageLoader imageLoader;
	
	private ImageView mShareFriendImg;
	private ImageView mShareWxImg;
	private TextView mXcTv;
	/**
	 * The 80x80 thumbnail canvas, reassigned by each getBitmapBytes call and recycled on back or
	 * destroy.
	 */
	private Bitmap scaledBitmap;
	private Bitmap bmp;
	private Bitmap bmico;
	/**
	 * Read once from the session under "operatorLogin" when the activity is constructed;
	 * wechatShare reads the session again into a local.
	 */
	private OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");

	/*** QQ登录 ****/
	public  QQAuth mQQAuth;
	public String mAppid = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private UserInfo mInfo;
	IUiListener tencentLoginListener;
	/**
	 * Built in onCreate and shared by the QQ share calls and onActivityResult.
	 */
	IUiListener tencentShareListener;

	
	/**
	 * Both cache on disk only and decode as RGB_565 (2 bytes per pixel); options_two also
	 * downsamples by an integer factor and is used for the avatar.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options_two;
	
    /**
     * A field initializer, so the customer number is taken when the activity object is created,
     * before onCreate.
     */
    String qr_code_url = HttpSender.serverUrl + "createQrCode.action?customerNo="+MyApplication.getInstance().customerno;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_code);
		// The icon is looked up under the customer number plus "oemimg" and becomes the share
		// thumbnail; when it is null, wechatShare sends no thumbData.
		bmico = LoginNormalActivity.getBitmap(ol.getCustomerNo()+"oemimg");
		init();
		initView();
		
		

		// mQQAuth is only used by QQlogin for its session check and token, and mTencent handles
		// login and shareToQQ.
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, this);
		
		// Each callback ignores its result; the listener only satisfies the SDK's share and
		// result-handling calls.
		tencentShareListener = new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				response.toString();
			}

			@Override
			public void onError(UiError e) {
				
			}
			
		};
	}
	
	private void initView(){
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "二维码");//二维码

		mShareFriendImg = (ImageView)findViewById(R.id.share_friend_iv);
		
		mShareWxImg = (ImageView)findViewById(R.id.share_wx_iv);
		mXcTv = (TextView)findViewById(R.id.xuanchuan_tv);
		
		iamgeA = (ImageView) findViewById(R.id.iamgeA);
		imageB = (ImageView) findViewById(R.id.imageB);
		
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 int  winWidth = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = qr_code_img.getLayoutParams();
		// The QR view becomes a square of half the screen width plus 40 px; for example, a 1080 px
		// width gives 580x580.
		lp.width = winWidth/2 + 40;
		lp.height = winWidth/2 + 40;
		qr_code_img.setLayoutParams(lp);
			mXcTv.setText("我为"+ol.getAppName()+"-"+getResources().getString(R.string.app_name)+"代言");
		
		// With spreadA present, the image cached under customer number plus "imageA" is shown;
		// otherwise imageA is hidden and the dianhua and wx_logo views are shown instead.
		if(ol!=null && ol.getSpreadA()!=null && ol.getSpreadA().length()>0 ){
			bitA = LoginNormalActivity.getBitmap(ol.getCustomerNo()+"imageA");
			LogCatUtil.e("bitA", bitA+"");
			if(bitA!=null){
				// Keeps the aspect ratio of bitA at a width of winWidth-100; for example, with
				// winWidth 1080 and a 500x250 image, scaledHeight = 980/500*250 = 490. The params,
				// though, set the full winWidth as the width.
				int scaledHeight = (int) ((winWidth-100)/(float)bitA.getWidth() * bitA.getHeight());
				iamgeA.setLayoutParams(new RelativeLayout.LayoutParams(winWidth, scaledHeight));
				iamgeA.setImageBitmap(bitA);
			}
		}else{
			iamgeA.setVisibility(View.GONE);
			findViewById(R.id.dianhua).setVisibility(View.VISIBLE);
			findViewById(R.id.wx_logo).setVisibility(View.VISIBLE);
		}
		if(ol!=null && ol.getSpreadB()!=null && ol.getSpreadB().length()>0){
			bitB = LoginNormalActivity.getBitmap(ol.getCustomerNo()+"imageB");
			if(bitB!=null){
				bit = BitmapFactory.decodeResource(getResources(),R.drawable.two_code_1);
				// imageB takes the width of the two_code_1 drawable and keeps bitB's aspect ratio;
				// for example, bit 600 wide and bitB 300x400 give 600/300*400 = 800. bit stays in
				// a field so it can be recycled later.
				int scaledHeight = (int) ((float)bit.getWidth()/bitB.getWidth() * bitB.getHeight());
				imageB.setLayoutParams(new LinearLayout.LayoutParams(bit.getWidth(), scaledHeight));
				imageB.setImageBitmap(bitB);
			}
		}else{
			// Without spreadB, the default drawable is set as the background, not as the image
			// source.
			imageB.setBackgroundResource(R.drawable.two_code_1);
		}
		
		mShareFriendImg.setOnClickListener(this);
		mShareWxImg.setOnClickListener(this);

	}
	
	private void init() {
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		head_img = (ImageView) findViewById(R.id.qr_code_head_icon);
		imageLoader = ImageLoader.getInstance();
		 options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		 options_two = new DisplayImageOptions.Builder().cacheInMemory(false)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT )
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		
		findViewById(R.id.mer_detial_back).setOnClickListener(this);         
		CurrentAppOption.displayURL(qr_code_img, imageLoader, options, qr_code_url);
		// A stored avatar URL is loaded when it is non-empty; otherwise the default head image is
		// shown.
		if(MyApplication.getInstance().url!=null && MyApplication.getInstance().url.length()>0){
			CurrentAppOption.displayURL(head_img, imageLoader, options_two, MyApplication.getInstance().url);
		}else{
			CurrentAppOption.setViewImage(head_img, R.drawable.social_head_default);
		}
		CurrentAppOption.setViewString(findViewById(R.id.qr_code_head_name), MyApplication.getInstance().usernametext);
	}
	
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();

		// Each view is cleared before its bitmap is recycled, so the view never draws a recycled
		// bitmap; the cast assumes the drawable is a BitmapDrawable.
		if(qr_code_img != null && qr_code_img.getDrawable() != null){
			Bitmap oldBitmap = ((BitmapDrawable)qr_code_img.getDrawable()).getBitmap();
			qr_code_img.setImageDrawable(null);
			if(oldBitmap != null)
				oldBitmap.recycle();
		}
		if(imageB != null && imageB.getDrawable() != null){
			Bitmap oldBitmap = ((BitmapDrawable)imageB.getDrawable()).getBitmap();
			imageB.setImageDrawable(null);
			if(oldBitmap != null)
				oldBitmap.recycle();
		}
		if(iamgeA != null && iamgeA.getDrawable() != null){
			Bitmap oldBitmap = ((BitmapDrawable)iamgeA.getDrawable()).getBitmap();
			iamgeA.setImageDrawable(null);
			if(oldBitmap != null)
				oldBitmap.recycle();
		}
		// Nulling each field after recycling means onDestroy, which runs after finish, skips the
		// bitmaps already freed here.
		if(bmp!=null){
			bmp.recycle();
			bmp = null;
		}
		if(scaledBitmap!=null){
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if(bit!=null){
			bit.recycle();
			bit = null;
		}
		if(bitA!=null){
			bitA.recycle();
			bitA = null;
		}
		if(bitB!=null){
			bitB.recycle();
			bitB = null;
		}
		if(bmico!=null){
			bmico.recycle();
			bmico = null;
		}
		System.gc();
		finish();
	}
	@Override
	protected void onDestroy(){
		// Recycles only the bitmaps this class decoded or created itself; the view drawables are
		// released in onBackPressed.
		if(bmp!=null){
			bmp.recycle();
			bmp = null;
		}
		if(scaledBitmap!=null){
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if(bit!=null){
			bit.recycle();
			bit = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	
	
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		
		// Every result is forwarded to the Tencent SDK; for request code 10100 the data is also
		// passed to handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				tencentShareListener);
		if (requestCode == 10100) {
			Tencent.handleResultData(data, tencentShareListener);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.mer_detial_back:			
			onBackPressed();
			break;
			
		case R.id.share_friend_iv:
			// Flag 1 selects the Moments scene in wechatShare, and flag 0 selects a chat session.
			wechatShare(1);
			break;
			
		case R.id.share_wx_iv:
			wechatShare(0);
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Reads the whole response byte by byte into a buffer that starts at 500 bytes and grows as
	 * needed, then decodes it as GBK. response is assigned only after a full read, so any
	 * exception returns an empty string, and the stream is closed in finally.
	 */
	public   String getHtmlString(String urlString) {

		String response = "";

		try {

			URL url = new URL(urlString);


			URLConnection ucon = url.openConnection();


			/*
			 * Define InputStreams to read from the URLConnection.
			 */

			InputStream instr = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(instr);

			ByteArrayBuffer baf = new ByteArrayBuffer(500);

			int current = 0;


			try {
				while ((current = bis.read()) != -1) {

					baf.append((byte) current);

				}
			} finally {
				bis.close();
			}

			/* Convert the Bytes read to a String. */

			response = EncodingUtils.getString(baf.toByteArray(), "gbk");

		} catch (Exception e) {


		}


		return response;

	}

	/*** 微信分享 ***/
	public static IWXAPI wxAPI;
	/**
	 * Builds the message text from HomePageFragmentActivity.txt when it is non-empty, otherwise
	 * from a default line; for Moments (flag 1) the title is replaced by that same text.
	 */
	private void wechatShare(int flag) {
		OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is the server's getAuthCode action, with the customer number as its
		// state parameter.
		webpage.webpageUrl = HttpSender.serverUrl + "getAuthCode.action?state=" +MyApplication.getInstance().customerno;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		  msg.title = "邀请你加入群聊";
		  if(HomePageFragmentActivity.txt.equals("")){
			  msg.description =ol.getCustomerName()+"微信支付秒到，支持信用卡，点击免费使用。";
		  }else{
			  msg.description =ol.getCustomerName()+HomePageFragmentActivity.txt;
		  }
		  if (flag == 1) {
			  if(HomePageFragmentActivity.txt.equals(""))
			  msg.title = "微信支付秒到，支持信用卡，点击免费使用。";
			  else msg.title = HomePageFragmentActivity.txt;
		  }
			
			
		if(bmico!=null){
			msg.thumbData = getBitmapBytes(bmico,false);
		}	
		// The API is created and registered again on each share; the transaction id is the current
		// time in milliseconds.
		wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), HttpSender.WX_APP_ID, false);
		wxAPI.registerApp(HttpSender.WX_APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
		wxAPI.sendReq(req);
		
	}
	/**
	 * Decodes the resource into the bmp field so that back and destroy can recycle it; returns
	 * null if decoding or compression throws.
	 */
	public byte[] getByteArrayForResource(Context context, int resourceid) {
		byte[] imagedata = null;
		try {
			 bmp = BitmapFactory.decodeResource(context.getResources(), resourceid);
			imagedata = getBitmapBytes(bmp,false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imagedata;
	}

    /*** QQ 登录***/
    public void QQlogin(){
    	// Logs in only when the QQ session is not valid; on completion it fetches the user info
    	// with the session token, and the results are not used.
    	if (!mQQAuth.isSessionValid()) {
			
    		tencentLoginListener = new IUiListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onComplete(Object response) {
					response.toString();
					mInfo = new UserInfo(Qr_code.this, mQQAuth.getQQToken());
					mInfo.getUserInfo(new IUiListener() {

						@Override
						public void onCancel() {
							
						}

						@Override
						public void onComplete(Object response) {
							response.toString();
						}

						@Override
						public void onError(UiError e) {
							
						}
					});
					

				}

				@Override
				public void onError(UiError e) {
					
				}
			};
			mTencent.login(this, "all", tencentLoginListener);
		}
        
    }
    
    //qq 消息 分享
    private void onClickShare() {
		final Bundle params = new Bundle();
		// A message share of type 1 with fixed title, summary, link and app name.
		params.putInt("req_type", 1);
		params.putString("title", "示例");
		params.putString("summary", "成为推介人");
		params.putString("targetUrl", "http://www.baidu.com/");
		params.putString("appName", "测试应用222222");
		mTencent.shareToQQ(this, params, tencentShareListener);
	}
    //QQ 朋友圈
    private void onShareImage() {
		final Bundle params = new Bundle();
		params.putString("appName", null);
		// Passes only a null appName, req_type 5 and cflag 1 to shareToQQ.
		params.putInt("req_type", 5);
		params.putInt("cflag", 1);
		mTencent.shareToQQ(this, params, tencentShareListener);
	}
    
    
    /**
     * Crops the top-left square of side min(width, height) and scales it to an 80x80 JPEG at
     * quality 100. For example, a 200x300 bitmap uses the region (0,0)-(200,200). scaledBitmap is
     * replaced on every call without recycling the previous one, and needRecycle is ignored.
     */
    public byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		scaledBitmap = Bitmap.createBitmap( 80 , 80 ,
				Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas(scaledBitmap);
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		Rect rectOrg;

		// A portrait image is cropped by its width and a landscape or square one by its height, so
		// the source rectangle is always square.
		if (heightOrg > widthOrg) {
			// 竖放的照片
			rectOrg = new Rect(0, 0, widthOrg, widthOrg);
		} else {
			rectOrg = new Rect(0, 0, heightOrg, heightOrg);
		}

		Rect rectPreview = new Rect( 0 , 0 , 80, 80);

		canvas.drawBitmap(bitmap, rectOrg, rectPreview, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// JPEG at quality 100; if closing the stream throws, the method returns null instead of
		// the bytes.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		byte[] datas = baos.toByteArray();
		try
		{
			baos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			datas = null;
		}

		return datas;
	}
		
}
