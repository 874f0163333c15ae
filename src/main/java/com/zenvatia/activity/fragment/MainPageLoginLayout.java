/*
 * Builds the logged-in side of the main page panel. It inflates its layout into itself, sets the
 * row icons and the avatar, shows the user's level badges, and scales each view to design sizes
 * through CurrentAppOption. Every constructor runs init, which needs the context to be a
 * HomePageFragmentActivity. When a customer number is set, the avatar is loaded from
 * MyApplication's url, and the badges come from the CustomerInfo cached in AndroidSessionUtils. If
 * nothing is cached, GetDataAsyncTask fetches it, caches it under the same key and fills in the
 * badges on the UI thread.
 */
package com.zenvatia.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.zenvatia.R;
import com.zenvatia.activity.HomePageFragmentActivity;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.zenvatia.model.LeveLMessage;
import com.norrarel.model.message.CustomerInfo;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class MainPageLoginLayout extends RelativeLayout {
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Non-rounded options for the panel image: cached in memory and on disk, decoded as RGB_565
	 * and subsampled by a whole-number factor.
	 */
	private DisplayImageOptions options;
	/**
	 * 圆角显示图
	 */
	public DisplayImageOptions options_two;

	public MainPageLoginLayout(Context context) {
		super(context);
		init(context);

	}

	public MainPageLoginLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);

	}

	public MainPageLoginLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {

		// Attaches the layout's views as children of this layout, which is why findViewById can be
		// called on this below.
		LayoutInflater.from(context).inflate(R.layout.mainpageloginlayout,
				this);
		// The cast throws ClassCastException for any other context; only the activity's
		// imageLoader is used from it.
		HomePageFragmentActivity hpfa = (HomePageFragmentActivity) context;

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The panel image is loaded through the activity's loader with the options above,
		// addressed by a drawable URI.
		CurrentAppOption.displayURL((ImageView) findViewById(R.id.ll_img),
				hpfa.imageLoader, options, "drawable://2130837761");
		CurrentAppOption.setViewImage(findViewById(R.id.login_one_img),R.drawable.denglvmima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_two_img),R.drawable.zhifumima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_three_img),R.drawable.tuisong);
		CurrentAppOption.setViewImage(findViewById(R.id.login_four_img),R.drawable.shoushimima);
		CurrentAppOption.setViewImage(findViewById(R.id.login_five_img),R.drawable.guangyu);
		CurrentAppOption.setViewImage(findViewById(R.id.login_six_img),R.drawable.phone_ico);
		CurrentAppOption.setViewImage(findViewById(R.id.login_seven_img),R.drawable.yingxiao);
		// Avatar options: the touxiang placeholder is shown while loading, for an empty URI and on
		// failure; the image is stretched to the view and drawn with corner radius 90.
		options_two = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(getResources().getDrawable(R.drawable.touxiang))
				.showImageForEmptyUri(getResources().getDrawable(R.drawable.touxiang))
				.showImageOnFail(getResources().getDrawable(R.drawable.touxiang))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(90))
				.build();
		DrawableProvider drawableprovider=new DrawableProvider(context);
		// A blank round light-gray drawable frames the avatar. It is sized 160 against the
		// avatar's 150, and each of its two offsets is 5 smaller (43 vs 48, 132 vs 137), so the
		// avatar sits centered inside it.
		CurrentAppOption.setViewImage(findViewById(R.id.iv_head_icon),drawableprovider.getRoundAndColor(" ",Color.parseColor("#EEEEEE")));
		
		// A non-null, non-empty customer number is what this code treats as logged in.
		if (MyApplication.getInstance().customerno != null
				&& MyApplication.getInstance().customerno.length()>0) {
			ImageLoadUtil.displayImage(MyApplication.getInstance().url,
					(ImageView) findViewById(R.id.iv_head_icon_two), context,
					options_two);
			// GetDataAsyncTask caches the value under this key, so a later inflation finds it
			// without making a request.
			CustomerInfo customerinfo=AndroidSessionUtils.get("customerInfo");
			if(customerinfo!=null){
			CurrentAppOption.setViewImage(findViewById(R.id.login_user_level),LeveLMessage.getUserLevel(3,
							customerinfo.getRecommendLevel()));
			CurrentAppOption.setViewImage(findViewById(R.id.login_user_vip),LeveLMessage.getUserLevel(0,
							customerinfo.getCustomerLevel()));
			}else{
				// doInBackground ignores this argument and reads the customer number from
				// MyApplication.
				new GetDataAsyncTask().execute("");
			}
		} else {

			// When logged out, only the default avatar is set; the badge images are left as the
			// layout defines them.
			CurrentAppOption.setViewImage(findViewById(R.id.iv_head_icon_two),R.drawable.touxiang);
		}
		// From here on, each view gets a design size through fixViewSizeDesign, and the int arrays
		// carry four offsets per view.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.ll1),360, 0, null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_head_icon),160, 160, null,new int[]{43,132,0,0});
	
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.iv_head_icon_two),150, 150, null,new int[]{48,137,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_name_lefttop),0, 0, null,new int[]{210,150,0,0});
		CurrentAppOption.fixTextSize(findViewById(R.id.login_user_name_lefttop),40, 0, -1);
	
		// The badges are 45 wide and their first offsets differ by 60 (230 vs 290), leaving 15
		// between them; both share the second offset 230.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_level),45, 45, null,new int[]{230,230,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_user_vip),45, 45, null,new int[]{290,230,0,0});
		
		// Each menu row repeats one pattern: the row is sized 120 with offset 48, the icon is
		// 50×50, the text is 350, and the arrow is 25×25 with offset 18 and the icon_jiantou
		// image.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow2),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_text), 0, 350,null,new int[]{18,0,0,0});
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_one_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_one_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow3),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_text), 0, 350,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_two_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_two_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow5),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_img), 50, 50,null,null);
		// This row splits the usual 350 between its 200 text and the 150 cache size label beside
		// it.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_text), 0, 200,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.cache_size_tv), 0, 150,null,new int[]{0,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_four_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_four_img_jiantou), R.drawable.icon_jiantou);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow4),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_text), 0, 350,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_three_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_three_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow7),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_text), 0, 350,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_five_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_five_img_jiantou), R.drawable.icon_jiantou);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow8),120, 0, null,new int[]{48,0,0,0});
		// The tableRow8 row sizes its icon and arrow, but no text size or arrow image is set for
		// it here.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_six_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_six_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow77),120, 0, null,new int[]{48,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_seven_img), 50, 50,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_seven_text), 0, 350,null,new int[]{18,0,0,0});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_seven_img_jiantou), 25, 25,null,new int[]{18,0,0,0});
		CurrentAppOption.setViewImage(findViewById(R.id.login_seven_img_jiantou), R.drawable.icon_jiantou);
		// Only the exit row gets a non-zero last offset (44), and its icon has no arrow.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.tableRow10),120, 0, null,new int[]{48,0,0,44});
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.login_img_exit), 25, 25,null,null);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.main_page_login_menu_exit), 0, 350,null,new int[]{18,0,0,0});
	}
	/**
	 * An inner class, so onPostExecute can reach findViewById and getContext of the enclosing
	 * layout, which stays referenced until the task ends.
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws, and onPostExecute treats that as nothing to
			// show.
			String responseData = "";
			Map<String, Object> requestData = new HashMap<String, Object>();
			try {
				// A GET to customerInfo carrying customerNo; RequestParamsUtil packs the map into
				// the request before doSend.
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
						"customerInfo");
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				responseData = httPostUtil.doSend();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}
		@Override
		protected void onPostExecute(String result) {
			 try {
				if (result != null&&!result.isEmpty()) {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					// "00" is the only code taken as success; the payload is decoded by
					// parseResponseData before it is mapped to CustomerInfo.
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						CustomerInfo customerinfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
						// Caching happens before the badges are set, so the next init skips the
						// request even if setting an image below throws.
						AndroidSessionUtils.put("customerInfo",customerinfo);
						CurrentAppOption.setViewImage(findViewById(R.id.login_user_level),LeveLMessage.getUserLevel(3,
										""+customerinfo.getRecommendLevel()));
						CurrentAppOption.setViewImage(findViewById(R.id.login_user_vip),LeveLMessage.getUserLevel(0,
										customerinfo.getCustomerLevel()));
					
					}else{
						// Any other code shows a short failure toast, and the badges keep their
						// current images.
						ToastUtil.showShortToast(getContext(), "返回失败");
					}
				}
			} catch (Exception e) {
				// Failures while parsing or reading the response are only printed.
				e.printStackTrace();
			}
		}
	}
}
