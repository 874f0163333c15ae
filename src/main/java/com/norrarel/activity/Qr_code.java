/*
 * Shows the signed-in customer's QR code, avatar, name and two optional promotional images, and
 * shares an invite link to WeChat chat or timeline. onCreate reads the session login, runs init to
 * load the QR and avatar through ImageLoader, runs initView to size the views and show the cached
 * promotional bitmaps, then sets up the QQ objects. The share buttons build a WeChat web-page
 * message whose thumbnail comes from the cached bitmap bmico. Bitmaps kept in fields are recycled
 * on back press, and again in onDestroy for any still set.
 */
package com.norrarel.activity;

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
import com.norrarel.R;
import com.norrarel.common.HttpSender;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;

import java.io.ByteArrayOutputStream;

public class Qr_code extends AllBaseActivity implements View.OnClickListener{
	private ImageView qr_code_img, head_img;
	private ImageView iamgeA,imageB;
	public ImageLoader imageLoader;
	private DisplayImageOptions options,options_two;
	/**
	 * Built once, when the activity is constructed, from the customer number held at that moment;
	 * the server returns the QR image at this address.
	 */
	String qr_code_url=HttpSender.serverUrl + "createQrCode.action?customerNo="+MyApplication.getInstance().customerno;
	private ImageView mShareWxImg;
	private ImageView mShareFriendImg;
	private TextView mXcTv;
	private Bitmap bit;
	private Bitmap bitA;
	private Bitmap bitB;
	private Bitmap bmico;
	/**
	 * Read from the session when the activity is constructed; onCreate and initView use it without
	 * a null check before their own checks.
	 */
	private OperatorLogin ol=AndroidSessionUtils.get("operatorLogin");
	/**
	 * Static, and replaced by a new instance on every share.
	 */
	public static IWXAPI wxAPI;
	private Bitmap bmp;
	private Bitmap scaledBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_code);
		// Looked up by the key customer number plus "oemimg"; it becomes the share thumbnail, and
		// when it is null the message is sent without one.
		bmico=LoginNormalActivity.getBitmap(ol.getCustomerNo()+"oemimg");
		// init must run first: it looks up qr_code_img, which initView then resizes.
		init();
		initView();
		
		 // The share listener built here is used both by onActivityResult and by the QQ share
		 // methods; its callbacks do nothing with the response.
		 mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
	     mTencent = Tencent.createInstance(mAppid, this);
	     tencentShareListener=new IUiListener() {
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
	
	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "二维码");
		mShareFriendImg=(ImageView)findViewById(R.id.share_friend_iv);
		mShareWxImg=(ImageView)findViewById(R.id.share_wx_iv);
		mXcTv=(TextView)findViewById(R.id.xuanchuan_tv);
		iamgeA=(ImageView)findViewById(R.id.iamgeA);
		imageB=(ImageView) findViewById(R.id.imageB);
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);  
		int winWidth = windowManager.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp=qr_code_img.getLayoutParams();
		// Square side is half the screen width plus 40 px, e.g. 1080 px wide gives 580 x 580.
		lp.width=winWidth/2+40;
		lp.height=winWidth/2+40;
		qr_code_img.setLayoutParams(lp);
		mXcTv.setText("我为"+ol.getAppName()+"-"+getResources().getString(R.string.app_name)+"代言");
		// With spread A set, the bitmap comes from LoginNormalActivity's cache under customer
		// number plus "imageA". If that lookup returns null, iamgeA keeps its layout defaults.
		// Without spread A, the image is hidden and the phone and logo views are shown.
		if(ol!=null && ol.getSpreadA()!=null && ol.getSpreadA().length()>0){
			bitA= LoginNormalActivity.getBitmap(ol.getCustomerNo()+"imageA");
			LogCatUtil.e("bitA", bitA+"");
			if(bitA!=null){
				int width = bitA.getWidth();
				int height = bitA.getHeight();
				// Height keeps the bitmap's aspect ratio for a width of winWidth-100, e.g. 1080
				// screen and 490x300 image: 980/490*300 = 600. The layout width itself is the full
				// winWidth.
				float scaledHeight = (float)(winWidth-100)/width*height; 
				 RelativeLayout.LayoutParams paramsA=new RelativeLayout.LayoutParams(
						 winWidth, (int) scaledHeight);
					iamgeA.setLayoutParams(paramsA);
				iamgeA.setImageBitmap(bitA);
			}
		}else{
			iamgeA.setVisibility(View.GONE);
			findViewById(R.id.dianhua).setVisibility(View.VISIBLE);
			findViewById(R.id.wx_logo).setVisibility(View.VISIBLE);
		}
		
		if(ol!=null&&ol.getSpreadB()!=null&&ol.getSpreadB().length()>0){
			bitB= LoginNormalActivity.getBitmap(ol.getCustomerNo()+"imageB");
			if(bitB!=null){
				// Decoded only for its width, which sets the width of imageB; it is recycled on
				// back press or in onDestroy.
				bit = BitmapFactory.decodeResource(getResources(),R.drawable.two_code_1);
				int width = bit.getWidth();
				// Height keeps bitB's aspect ratio at that width, e.g. reference width 600 and
				// bitB 300x200 give 600/300*200 = 400.
				float scaledHeight = (float) width/bitB.getWidth()*bitB.getHeight(); 
				LinearLayout.LayoutParams paramsB=new LinearLayout.LayoutParams(
						 width, (int) scaledHeight);
		        imageB.setLayoutParams(paramsB);
		        imageB.setImageBitmap(bitB);
			}
		}else{
			imageB.setBackgroundResource(R.drawable.two_code_1);
		}
		mShareFriendImg.setOnClickListener(this);
		mShareWxImg.setOnClickListener(this);

	}
	private void init() {
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		head_img = (ImageView) findViewById(R.id.qr_code_head_icon);
		// 加载设置
		imageLoader = ImageLoader.getInstance();
		// Both configurations skip the memory cache and keep files on disk. The avatar
		// configuration also subsamples by a power of two when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		options_two = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 添加点击事件
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.displayURL(qr_code_img, imageLoader, options,qr_code_url);
		// Uses the avatar URL when it is non-empty, otherwise the default head drawable.
		if(MyApplication.getInstance().url!=null&&MyApplication.getInstance().url.length()>0){
			CurrentAppOption.displayURL(head_img, imageLoader, options_two,MyApplication.getInstance().url);
		}else{
			CurrentAppOption.setViewImage(head_img, R.drawable.social_head_default);
		}
		CurrentAppOption.setViewString(findViewById(R.id.qr_code_head_name), MyApplication.getInstance().usernametext);
	}


	@Override
	public void onBackPressed() {
    	CurrentAppOption.appDing();
		// Each view's bitmap is detached before it is recycled, so the view never draws a recycled
		// bitmap. The casts expect BitmapDrawable contents.
		if(qr_code_img!=null&&qr_code_img.getDrawable()!=null){
			Bitmap oldBitmap =((BitmapDrawable)qr_code_img.getDrawable()).getBitmap();
			qr_code_img.setImageDrawable(null);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		if(imageB!=null&&imageB.getDrawable()!=null){
			Bitmap oldBitmap =((BitmapDrawable)imageB.getDrawable()).getBitmap();
			imageB.setImageDrawable(null);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		if(iamgeA!=null&&iamgeA.getDrawable()!=null){
			Bitmap oldBitmap =((BitmapDrawable)iamgeA.getDrawable()).getBitmap();
			iamgeA.setImageDrawable(null);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		// Fields are set to null after recycling, so onDestroy skips them when the screen is left
		// this way.
		if(bmp!=null){
			bmp.recycle();
			bmp=null;
		}
		if(scaledBitmap!=null){
			scaledBitmap.recycle();
			scaledBitmap=null;
		}
		if(bit!=null){
			bit.recycle();
			bit=null;
		}
		if(bitA!=null){
			bitA.recycle();
			bitA=null;
		}
		if(bitB!=null){
			bitB.recycle();
			bitB=null;
		}
		if(bmico!=null){
			bmico.recycle();
			bmico=null;
		}
		System.gc();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Releases only the bitmaps from getByteArrayForResource, getBitmapBytes and initView's
		// reference image, for exits other than the back path.
		if(bmp!=null){
			bmp.recycle();
			bmp=null;
		}
		if(scaledBitmap!=null){
			scaledBitmap.recycle();
			scaledBitmap=null;
		}
		if(bit!=null){
			bit.recycle();
			bit=null;
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every result to the Tencent SDK with the share listener; request code 10100 is
		// also passed to handleResultData.
		Tencent.onActivityResultData(requestCode,
				resultCode, data, tencentShareListener);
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
		// Flag 1 sends to the timeline and flag 0 to a single chat; see wechatShare.
		case R.id.share_friend_iv: 
			wechatShare(1);
			break;
		case R.id.share_wx_iv:
			wechatShare(0);
		default:
			break;
		}
	}
	
	/**
	 * Downloads the whole response body at enterAddress and decodes it as GBK text.
	 */
	public String getHtmlString(String enterAddress)
	{
	    try {
	        // 根据路径实例化URL对象
	        java.net.URL url = new java.net.URL(enterAddress);
	        // 获取URLConnection对象对应的输入流
	        java.net.URLConnection ucon = url.openConnection();
	        java.io.InputStream instr = ucon.getInputStream();
	        java.io.BufferedInputStream bis = new java.io.BufferedInputStream(instr);
	        
	        org.apache.http.util.ByteArrayBuffer baf = new org.apache.http.util.ByteArrayBuffer(500);
	        // 每次读取一个字节放入到缓冲区中
	        int current = 0;
	        try {
	            // Reads one byte at a time through the buffered stream into a buffer that starts
	            // at 500 bytes and grows as needed; the stream is closed even if a read fails.
	            while ((current = bis.read()) != -1) {
	                baf.append((byte) current);
	            }
	        } finally {
	            bis.close();
	        }

	        // 返回字符串
	        return org.apache.http.util.EncodingUtils.getString(baf.toByteArray(), "gbk");
	    } catch (Exception e) {
	        // 如果出现错误，返回空字符串
	        return "";
	    }
	}
	
	// 微信二维码分享
	private void wechatShare(int flag) {
		// Re-reads the login from the session rather than using the field.
		OperatorLogin ol=AndroidSessionUtils.get("operatorLogin");
		WXWebpageObject webpage = new WXWebpageObject();  
		// The link carries the customer number as the state parameter.
		webpage.webpageUrl =HttpSender.serverUrl + "getAuthCode.action?state="+MyApplication.getInstance().customerno;
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		msg.title = "邀请你加入群聊";
		// With no custom text in HomePageFragmentActivity.txt, the description is the customer
		// name plus a fixed promotional sentence; otherwise the name plus that text.
		if(HomePageFragmentActivity.txt.equals("")){
			msg.description = ol.getCustomerName()+"微信支付秒到，支持信用卡，点击免费使用。";
		}else{
			msg.description =ol.getCustomerName()+HomePageFragmentActivity.txt;
		}
		// A timeline post shows only the title, so for flag 1 the title is replaced by the same
		// promotional text.
		if(flag==1){
			if(HomePageFragmentActivity.txt.equals("")){
				msg.title = "微信支付秒到，支持信用卡，点击免费使用。";
			}else{
				msg.title =HomePageFragmentActivity.txt;
			}
		}
				if(bmico!=null){
					msg.thumbData = getBitmapBytes(bmico, false);	
				}
		// Registered on every share; the instance is kept in a static field, so it gets the
		// application context rather than this screen.
		wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(),HttpSender.WX_APP_ID,false);
		wxAPI.registerApp(HttpSender.WX_APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
	    // Current milliseconds give each request its own transaction id.
	    req.transaction =  String.valueOf(System.currentTimeMillis());  
	    req.message = msg; 
				
				if (flag == 0) { 
					req.scene = SendMessageToWX.Req.WXSceneSession;  
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}  
		wxAPI.sendReq(req);
	}
	
	
	
	/**
	 * 返回bitmap对应的byte[]
	 * 
	 * @param bitmap
	 * @param needRecycle
	 * @return
	 */
	public byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		// Crops the top-left square of the bitmap, scales it into an 80x80 RGB_565 bitmap and
		// returns it as JPEG bytes. The result replaces the scaledBitmap field, which back press
		// or onDestroy recycles. needRecycle is not read.
		scaledBitmap = Bitmap.createBitmap(80, 80,
				Bitmap.Config.RGB_565);
		Canvas localCanvas = new Canvas(scaledBitmap);
		int right, bottom;
		// The square's side is the shorter edge, e.g. 200x120 takes the 120x120 block at (0,0) and
		// draws it into 80x80.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			right = bitmap.getWidth();
			bottom = bitmap.getWidth();
		} else {
			right = bitmap.getHeight();
			bottom = bitmap.getHeight();
		}

		localCanvas.drawBitmap(bitmap, new Rect(0, 0, right, bottom), new Rect(0,
				0, 80, 80), null);
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				localByteArrayOutputStream);
		byte datas[] = localByteArrayOutputStream.toByteArray();
		// close on a ByteArrayOutputStream has no effect, so in practice the bytes are returned.
		try {
			localByteArrayOutputStream.close();
			return datas;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 得到图片的byte数组
	 * 
	 * @param context
	 * @param resourceid
	 *            图片资源id
	 * @return
	 */
	public byte[] getByteArrayForResource(Context context, int resourceid) {
		byte imagedata[] = null;
		try {
			// Kept in bmp so back press or onDestroy can recycle it; returns null if decoding or
			// conversion throws.
			bmp = BitmapFactory.decodeResource(context.getResources(), resourceid);
			imagedata = getBitmapBytes(bmp, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imagedata;
	}
	/****	QQ分享****************/
	public QQAuth mQQAuth;
	private Tencent mTencent;
	/**
	 * Used as the app id when onCreate creates the QQAuth and Tencent instances.
	 */
	public String mAppid = "YOUR_QQ_APP_ID";
	private UserInfo mInfo;
	IUiListener tencentLoginListener;
	IUiListener tencentShareListener;
	
	public void QQlogin() {
		// Logs in only when the QQ session is not valid. On success, a UserInfo built from the
		// session token requests the profile, whose response is only turned into a string.
		if (!mQQAuth.isSessionValid()){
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
			mTencent.login(this,"all", tencentLoginListener);
		}
	}
	private void onClickShare() {
		// QQ share request of type 1 with a title, summary, target link and app name, reported to
		// the shared listener.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "示例商城");
		params.putString("summary", "成为推介人");
		params.putString("targetUrl", "http://www.baidu.com/");
		params.putString("appName", "测试应用222222");
		mTencent.shareToQQ(Qr_code.this, params, tencentShareListener);
}
	
	private void onShareImage() {
	   	 Bundle params = new Bundle();
		 // Share request of type 5 with cflag 1 and a null app name, reported to the same
		 // listener.
		 params.putString("appName", null);
         params.putInt("req_type", 5);
         params.putInt("cflag", 1);
         mTencent.shareToQQ(Qr_code.this, params, tencentShareListener);
	}
}
