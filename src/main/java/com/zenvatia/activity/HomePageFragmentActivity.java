/*
 * Runs the main screen after login: a drag-out side menu plus four bottom tabs, each backed by a
 * fragment that is shown or hidden in one transaction. onCreate starts a background service, takes
 * the logged-in OperatorLogin from the session and waits for a worker thread to fill the two
 * static slogan strings. It then checks each promo image URL against the one saved in the
 * "scan_app_table" preferences and starts a download thread that writes the image as a PNG named
 * customer number plus a key under the Scache folder. Two AsyncTasks fetch the account info and
 * the settlement bind state, and every click goes through the single onClick switch.
 */
package com.zenvatia.activity;

import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.CustomerInfoPageActivity;
import com.norrarel.activity.ModifyPasswordActivity;
import com.norrarel.activity.ShopCollege;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bluemor.reddotface.view.DragLayout;
import com.zenvatia.R;
import com.zenvatia.activity.fragment.HomePagerFragment1;
import com.zenvatia.activity.fragment.OrderQueryFragment;
import com.zenvatia.activity.fragment.PayFragment;
import com.norrarel.common.HttpDownloader;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.HttpSender;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.DataCleanManager;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.HttpPostUtil.HttpMethod;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.PreferenceUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountInfo;
import com.norrarel.model.message.OperatorLogin;
import com.zenvatia.service.MyService;
import com.norrarel.view.AlertDialog;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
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

/*
 * 主界面（包含底部Menu）。
 */
public class HomePageFragmentActivity extends AllBaseActivity implements OnClickListener {

	/**
	 * One slot per tab, indexed 0 home, 1 partner, 2 pay, 3 order query; setChioceItem fills a
	 * null slot the first time that tab is chosen, and onDestroy drops the whole array.
	 */
	private Fragment[] mAllFragments = new Fragment[4];
	public FragmentManager fragmentManager;
	/**
	 * Static so other screens can set it; while it is non-null, the back key dismisses it instead
	 * of asking whether to quit.
	 */
	public static AlertView mAlertView;
	private RelativeLayout mOemShut;
	private RelativeLayout mMengban;
	private Intent serviceIntent;
	/**
	 * Both strings are written by ThreadTester, with a fixed fallback text when the login gives no
	 * URL.
	 */
	public static String txt = "";
	public static String newsTxt = "";
	// 左主界面
	public DragLayout dl;
	/**
	 * Login data taken from the session in onCreate; logout and the exit confirmation set it to
	 * null.
	 */
	private OperatorLogin ol;
	/**
	 * Bitmap for the splash overlay: handler message 2 puts it on screen and message 1 recycles it
	 * and drops the reference.
	 */
	private Bitmap oemBit;
	private ImageView mShanPingImg;
	private TextView cacheSize_tv;// 缓存大小
	private TextView phone_tv;// 客服电话
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public static String YYG_URL = "http://1.vip.189.cn/front/index.do";
	/**
	 * Becomes "Y" only when GetBindState gets response code "00" with non-empty data; any failure
	 * leaves it "".
	 */
	public static String bindState = "";

	/**
	 * Message 1 hides all three overlay views and frees the bitmap; message 2 shows the overlay,
	 * but sets the image only on API 16 and above.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mShanPingImg.setVisibility(View.GONE);
				mMengban.setVisibility(View.GONE);
				mOemShut.setVisibility(View.GONE);
				oemBit.recycle();
				oemBit = null;
				System.gc();
				break;
			case 2:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mShanPingImg.setImageBitmap(oemBit);
				mOemShut.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * Fetches the share text and the news text from the URLs held in the login, or uses fixed text
	 * when a URL is null or empty; run and joined from onCreate.
	 */
	class ThreadTester implements Runnable {

		@Override
		public void run() {

			HttpDownloader httpDownloader = new HttpDownloader();
			// The session must already hold operatorLogin, since its getters are called with no
			// null check.
			OperatorLogin operatorLogin = AndroidSessionUtils.get("operatorLogin");
			if (operatorLogin.getShareSlogan() != null && !operatorLogin.getShareSlogan().equals("")) {
				txt = httpDownloader.download(HomePageFragmentActivity.this, operatorLogin.getShareSlogan());
			} else {
				txt = "秒到时间延长早9点至晚9点！";
			}
			if (operatorLogin.getSlogan() != null && !operatorLogin.getSlogan().equals("")) {
				newsTxt = httpDownloader.download(HomePageFragmentActivity.this, operatorLogin.getSlogan());
			} else {
				newsTxt = "微信支付秒到，支持信用卡，点击免费使用。";
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_main_page_activity_layout_frame);
		// Kept in a field so onDestroy stops the same service that was started here.
		serviceIntent = new Intent(this, MyService.class);
		startService(serviceIntent);
		ol = AndroidSessionUtils.get("operatorLogin");
		mShanPingImg = (ImageView) findViewById(R.id.shanping_img);
		mMengban = (RelativeLayout) findViewById(R.id.mengban);
		fragmentManager = getSupportFragmentManager();
		// A screen rebuilt after a turn of the device gets back the tabs it had; they are reused, not added again.
		mAllFragments[0] = fragmentManager.findFragmentById(R.id.HomePageFragment);
		mAllFragments[1] = fragmentManager.findFragmentById(R.id.ProductChampionFragment);
		mAllFragments[2] = fragmentManager.findFragmentById(R.id.EShopFragment);
		mAllFragments[3] = fragmentManager.findFragmentById(R.id.UserSettingFragment);
		initDragLayout();
		initView();
		// join makes onCreate wait until both static strings are set; if the wait is interrupted,
		// the error is printed and the strings may still hold their earlier values.
		try {
			Thread sloganThread = new Thread(new ThreadTester());
			sloganThread.start();
			sloganThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 扫一扫图像
		if ((HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg").equals(PreferenceUtil.getInstance(this, "scan_app_table").getWxico())) {
			// The file key is customer number plus "wxico", the same key getImageData uses when it
			// saves this URL.
			if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "wxico") == null || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "wxico").equals("") || !ol.getCustomerNo().equals(PreferenceUtil.getInstance(this, "scan_app_table").getCustomerno())) {//判断网络图片是否缓存图片
				getImageData(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
			}
		} else {
			PreferenceUtil.getInstance(this, "scan_app_table").setWxico(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
			getImageData(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
		}
		// banner1
		if (ol.getAdvertisement1().equals(PreferenceUtil.getInstance(this, "scan_app_table").getBanner1())) {
			// An expired file is deleted before the cache check below.
			removeExpiredCache(ol.getCustomerNo() + "banner1");
			if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "banner1") == null || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "banner1").equals("") || !ol.getCustomerNo().equals(PreferenceUtil.getInstance(this, "scan_app_table").getCustomerno())) {//判断网络图片是否缓存图片
				getImageData(ol.getAdvertisement1());
			}
		} else {
			PreferenceUtil.getInstance(this, "scan_app_table").setBanner1(ol.getAdvertisement1());
			getImageData(ol.getAdvertisement1());
		}
		// about us 图像
		if (ol.getAboutUsUrl().equals(PreferenceUtil.getInstance(this, "scan_app_table").getAboutus())) {
			removeExpiredCache(ol.getCustomerNo() + "aboutus");
			if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "aboutus") == null || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "aboutus").equals("") || !ol.getCustomerNo().equals(PreferenceUtil.getInstance(this, "scan_app_table").getCustomerno())) {//判断网络图片是否缓存图片
				getImageData(ol.getAboutUsUrl());
			} else {
				LogCatUtil.e("aboutus", "have");
			}
		} else {
			PreferenceUtil.getInstance(this, "scan_app_table").setAboutUs(ol.getAboutUsUrl());
			getImageData(ol.getAboutUsUrl());
		}
		//a图像 
		if (ol.getSpreadA().equals(PreferenceUtil.getInstance(this, "scan_app_table").getImageA())) {
			removeExpiredCache(ol.getCustomerNo() + "imageA");
			if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageA") == null || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageA").equals("") || !ol.getCustomerNo().equals(PreferenceUtil.getInstance(this, "scan_app_table").getCustomerno())) {//判断网络图片是否缓存图片
				getImageData(ol.getSpreadA());
			}
		} else {
			PreferenceUtil.getInstance(this, "scan_app_table").setImageA(ol.getSpreadA());
			getImageData(ol.getSpreadA());
		}
		if (ol.getSpreadB().equals(PreferenceUtil.getInstance(this, "scan_app_table").getImageB())) {
			removeExpiredCache(ol.getCustomerNo() + "imageB");
			if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageB") == null || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageB").equals("") || !ol.getCustomerNo().equals(PreferenceUtil.getInstance(this, "scan_app_table").getCustomerno())) {//判断网络图片是否缓存图片
				getImageData(ol.getSpreadB());
			}
		} else {
			PreferenceUtil.getInstance(this, "scan_app_table").setImageB(ol.getSpreadB());
			getImageData(ol.getSpreadB());
		}
		// Saved only after every check above, so those checks compare with the previous login's
		// customer number; a change of account makes every image download again.
		PreferenceUtil.getInstance(this, "scan_app_table").setCustomerno(ol.getCustomerNo());
		// Both tasks run in parallel with the image threads; account info lands in the session and
		// bindState is filled later by the second task.
		new GetAccountInfoDataAsyncTask().execute();
		bindState = "";// 不沿用上一个登录商户的绑定状态
		new GetBindState().execute("");
		// Shows the home tab, or opens the login screen when no customer number is set.
		setChioceItem(0);
	}

	// 左主界面
	private void initDragLayout() {
		dl = (DragLayout) findViewById(R.id.dl);
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
			}
		});
	}

	/**
	 * Resets all tab icons and labels, then marks the first tab as selected to match
	 * setChioceItem(0) at the end of onCreate, and wires every menu row and tab to onClick.
	 */
	private void initView() {
		closeTabs();
		CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_2);

		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFFFC6746);

		mOemShut = (RelativeLayout) findViewById(R.id.oem_shut);
		cacheSize_tv = (TextView) findViewById(R.id.cache_size_tv);// 缓存大小
		phone_tv = (TextView) findViewById(R.id.phone_tv);// 客服电话
		// The phone label keeps its layout text when there is no login or the number is empty.
		if (ol != null && !ol.getServicePhoneNo().equals("")) {
			phone_tv.setText(ol.getServicePhoneNo());// 客服电话
		}
		findViewById(R.id.iv_head_icon).setOnClickListener(this);// 每次打开抽屉都检测是否登录，未登录，跳转到登。。。界面
		findViewById(R.id.login_user_name_lefttop).setOnClickListener(this);// 每次打开抽屉都检测是否登录，未登录，跳转到登。。。界面
		findViewById(R.id.main_page_login_menu_exit).setOnClickListener(this);
		findViewById(R.id.tableRow2).setOnClickListener(this);// 跳转修改密码
		findViewById(R.id.tableRow4).setOnClickListener(this);// 跳转到优商学院
		findViewById(R.id.tableRow5).setOnClickListener(this);// 清楚缓存
		findViewById(R.id.tableRow7).setOnClickListener(this);// 关于我们
		findViewById(R.id.tableRow8).setOnClickListener(this);// 联系客服
		 findViewById(R.id.tableRow77).setOnClickListener(this);

		findViewById(R.id.home_main_page_tab_one).setOnClickListener(this);
		findViewById(R.id.home_main_page_tab_two).setOnClickListener(this);
		findViewById(R.id.home_main_page_tab_three).setOnClickListener(this);
		findViewById(R.id.home_main_page_tab_four).setOnClickListener(this);
		// The user name is shown only when a non-empty customer number is set.
		if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() != 0) {// 已经登陆过
			CurrentAppOption.setViewString(findViewById(R.id.login_user_name_lefttop), MyApplication.getInstance().usernametext);// 显示用户名字
		}
	}

	/**
	 * Hides every existing tab fragment, then either adds a new fragment into that tab's container
	 * or shows the existing one, all in one transaction, so after commit only the chosen tab is
	 * visible. Example: index 2 the first time creates PayFragment in the EShopFragment container;
	 * later calls just show it.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < mAllFragments.length; i++) { // 把当前有的Fregment隐藏
			if (mAllFragments[i] != null) {
				transaction.hide(mAllFragments[i]);
			}
		}
		// Without a customer number the transaction is never committed, so the hides do not take
		// effect and only the login screen is opened.
		if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() != 0) {// 已经登陆过
			switch (index) {
			case 0:
				if (mAllFragments[0] == null) {
					mAllFragments[0] = new HomePagerFragment1();
					transaction.add(R.id.HomePageFragment, mAllFragments[0]);
				} else {
					transaction.show(mAllFragments[0]);
				}
				DragLayout.showLeftMenu = true;
				break;
			case 1:
				if (mAllFragments[1] == null) {
					mAllFragments[1] = new PartnerActivity();
					transaction.add(R.id.ProductChampionFragment, mAllFragments[1]);
				} else {
					transaction.show(mAllFragments[1]);
				}
				DragLayout.showLeftMenu = true;
				break;
			case 2:
				if (mAllFragments[2] == null) {
					mAllFragments[2] = new PayFragment();
					transaction.add(R.id.EShopFragment, mAllFragments[2]);
				} else {
					transaction.show(mAllFragments[2]);
				}
				DragLayout.showLeftMenu = true;
				break;
			case 3:
				if (mAllFragments[3] == null) {
					mAllFragments[3] = new OrderQueryFragment();
					transaction.add(R.id.UserSettingFragment, mAllFragments[3]);
				} else {
					transaction.show(mAllFragments[3]);
				}
				DragLayout.showLeftMenu = true;
				break;
			// An index outside 0 to 3 commits only the hides, leaving no tab shown.
			default:
				break;
			}
			transaction.commit();
		} else {// 未登录
			Intent intent = new Intent(this, LoginMGActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Recomputes the cache size each time the screen returns, so the menu label stays current
	 * after cache files change.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try { // 刷新显示清除的缓存大小
			String cache = DataCleanManager.getTotalCacheSize(getApplication());
			cacheSize_tv.setText(cache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and clears the image loader before the references are dropped; the session is kept on
	 * a rotation so the rebuilt screen can read the login again.
	 */
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.stop();
		}
		CurrentAppOption.clearImageLoader(imageLoader);
		imageLoader = null;
		mAllFragments = null;
		super.onDestroy();
		if (isFinishing()) { // 转屏重建时保留登录信息
			AndroidSessionUtils.clear();
		}
		// The bitmap is detached from the view before recycle so the view does not draw a recycled
		// bitmap; the cast assumes the drawable is a BitmapDrawable.
		if (mShanPingImg != null && mShanPingImg.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) mShanPingImg.getDrawable()).getBitmap();
			mShanPingImg.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
		stopService(serviceIntent);
		System.gc();
	}

	/**
	 * A back press first closes a showing AlertView; otherwise it asks to quit, and on confirm
	 * resets the login flags, clears the app state, frees the shared compressed bitmap and
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (mAlertView != null) {
			mAlertView.dismiss();
			mAlertView = null;
		} else {
			new com.norrarel.view.AlertDialog(this).builder().setTitle("温馨提示").setMsg("确定退出？").setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().Clear();
				
					LoginMGActivity.flag = 0;
					LoginMGActivity.isLoad4 = false;
					MyApplication.isShowOEM = false;
					ol = null;
					MyApplication.getInstance().exit();
					if (ImageCompress.tmp != null && !ImageCompress.tmp.isRecycled()) {
						ImageCompress.tmp.recycle();
						ImageCompress.tmp = null;
					}
					System.gc();
					finish();
				}
			}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}

	/**
	 * Tab clicks call setChioceItem first, then closeTabs, then mark the chosen icon and label
	 * with the selected color.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tableRow8:// 联系客服
			// 先获取数据
			String number = ol.getServicePhoneNo();
			if (number != null && !number.equals("") && number.trim().length() > 0) {
				// ACTION_CALL dials at once without a dialer screen, which needs the CALL_PHONE
				// permission.
				Intent intenttel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intenttel);
			}
			break;
		case R.id.home_main_page_tab_one:
			setChioceItem(0);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFFFC6746);
			System.gc();
			break;

		case R.id.home_main_page_tab_two:
			setChioceItem(1);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbTwo), R.drawable.fenxiang_2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_bianmin), 0, 0, 0xFFFC6746);
			System.gc();
			break;

		case R.id.home_main_page_tab_three:
			setChioceItem(2);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbThree), R.drawable.shoukuan2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_touzi), 0, 0, 0xFFFC6746);
			System.gc();
			break;

		case R.id.home_main_page_tab_four:
			System.gc();
			setChioceItem(3);
			closeTabs();
			CurrentAppOption.setViewImage(findViewById(R.id.rbFour), R.drawable.zhanggui2);
			CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_fudianketang), 0, 0, 0xFFFC6746);
			System.gc();
			break;

		// A tap anywhere on the splash overlay goes through the handler as message 1 to hide it
		// and free its bitmap.
		case R.id.mengban:
		case R.id.shanping_img:
		case R.id.oem_shut:
			Message msg = new Message();
			msg.what = 1;
			mhandler.sendMessage(msg);
			break;

		case R.id.tableRow2: // 修改密码
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.tableRow4:// 商学院
			Intent intent1 = new Intent(this, ShopCollege.class);
			startActivity(intent1);
			break;

		// On confirm, clears the app cache, shows the new size, then deletes the eight
		// per-customer image files; banner2, banner3 and oemimg are deleted here although onCreate
		// does not request them.
		case R.id.tableRow5:// 清除缓存
			new com.norrarel.view.AlertDialog(this).builder().setTitle("是否清除缓存\n")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) { // 此方法用于只删除缓存区的东西
							DataCleanManager.clearAllCache(getApplication());
							try {
								String cache = DataCleanManager.getTotalCacheSize(getApplication());
								cacheSize_tv.setText(cache);
								// 清楚本地的图片
								removeBitmapCache(ol.getCustomerNo() + "banner1");
								removeBitmapCache(ol.getCustomerNo() + "banner2");
								removeBitmapCache(ol.getCustomerNo() + "banner3");
								removeBitmapCache(ol.getCustomerNo() + "aboutus");
								removeBitmapCache(ol.getCustomerNo() + "imageA");
								removeBitmapCache(ol.getCustomerNo() + "imageB");
								removeBitmapCache(ol.getCustomerNo() + "oemimg");
								removeBitmapCache(ol.getCustomerNo() + "wxico");
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;

		case R.id.tableRow7:// 关于我们
			Intent intent_webview = new Intent(this, About_Us.class);
			startActivity(intent_webview);
			break;
			
		// Opens the profile when a customer number is set, otherwise the login screen.
		case R.id.iv_head_icon:
		case R.id.login_user_name_lefttop:
			if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() > 0) {// 已经登陆过
				startActivity(new Intent(this, CustomerInfoPageActivity.class));
			} else {
				startActivity(new Intent(v.getContext(), LoginMGActivity.class));
			}
			break;
		// When logged in, clears the app state and flags, opens the login screen and finishes;
		// when not logged in, falls back to the back-key quit dialog.
		case R.id.main_page_login_menu_exit:
			if (MyApplication.getInstance().customerno != null && MyApplication.getInstance().customerno.length() > 0) {// 已经登陆过
				MyApplication.getInstance().Clear();
				LoginMGActivity.flag = 0;
				LoginMGActivity.isLoad4 = false;
				MyApplication.isShowOEM = false;
				ol = null;
				System.gc();
				Intent intent22 = new Intent(this, LoginMGActivity.class);
				startActivity(intent22);
				finish();
			} else {// 未登录
				onBackPressed();
			}
			break;
		}
	}

	// 清除缓存文件夹中的图片
	private void removeBitmapCache(String filename) {
		File file = new File("/sdcard/DCIM/Camera/Scache/" + filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Twelve hours is 1000*60*60*12 = 43,200,000 ms. A missing file has lastModified 0, so the
	 * difference is always larger and delete is called, which on a missing file just returns
	 * false.
	 */
	private void removeExpiredCache(String filename) {
		File file = new File("/sdcard/DCIM/Camera/Scache/", filename);
		if (System.currentTimeMillis() - file.lastModified() > 1000 * 60 * 60 * 12) {
			file.delete();
		}
	}

	/**
	 * Puts all four tabs in the unselected icon and label color; callers then mark one tab as
	 * selected.
	 */
	public void closeTabs() {
		CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbTwo), R.drawable.fenxiang_1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbThree), R.drawable.shoukuan1);
		CurrentAppOption.setViewImage(findViewById(R.id.rbFour), R.drawable.zhanggui1);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFF7F7F7F);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_bianmin), 0, 0, 0xFF7F7F7F);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_touzi), 0, 0, 0xFF7F7F7F);
		CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_fudianketang), 0, 0, 0xFF7F7F7F);
	}

	/**
	 * Each call starts its own thread with no limit or cancel. The URL is matched against the scan
	 * icon URL and then the login's URLs in a fixed order, and the first match picks the file key,
	 * so if two fields hold the same URL only the earlier key is written. A non-200 status writes
	 * nothing, and a URL that matches none is read and closed without saving.
	 */
	private void getImageData(final String url) {
		final OperatorLogin ol = this.ol; // 退出登录后下载仍用发起时的登录信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet httpRequestwx = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequestwx);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream is = httpEntity.getContent();
						if (url.equals(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg")) {
							saveFile(ol.getCustomerNo() + "wxico", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getAboutUsUrl())) {
							saveFile(ol.getCustomerNo() + "aboutus", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getSpreadA())) {
							saveFile(ol.getCustomerNo() + "imageA", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getSpreadB())) {
							saveFile(ol.getCustomerNo() + "imageB", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getAdvertisement1())) {
							saveFile(ol.getCustomerNo() + "banner1", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getAdvertisement2())) {
							saveFile(ol.getCustomerNo() + "banner2", BitmapFactory.decodeStream(is));
						} else if (url.equals(ol.getAdvertisement3())) {
							saveFile(ol.getCustomerNo() + "banner3", BitmapFactory.decodeStream(is));
						}
						is.close();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * mkdir creates only the last folder level, so the parent folders must already exist. The old
	 * file is deleted before the new PNG is written; PNG is lossless, so the quality value 100 has
	 * no effect.
	 */
	private void saveFile(String bitName, Bitmap bmp) {
		if (bmp == null) { // 图片无法解码时保留原有缓存
			return;
		}

		File filedir = new File("/sdcard/DCIM/Camera/Scache");
		if (!filedir.exists()) {
			filedir.mkdir();
		}
		File file = new File("/sdcard/DCIM/Camera/Scache/" + bitName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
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
	 * Sends a GET to settleAccountInfo with the customer number from the application object, not
	 * from the login field. It always returns "" and has no onPostExecute, so the result is seen
	 * only through the static bindState.
	 */
	class GetBindState extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", MyApplication.getInstance().customerno);
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET, "settleAccountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				String rs = httPostUtil.doSend();
				ResultData r = JacsonUtils.json2T(rs, ResultData.class);
				String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
				LogCatUtil.e("Bind_info", reqData);
				// Both the "00" code and non-empty parsed data are needed to set "Y".
				if ("00".equals(r.getResponseCode())) {
					if (!reqData.isEmpty()) {
						bindState = "Y";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	/**
	 * Fetches account info in the background and parses it in onPostExecute on the UI thread,
	 * where the toasts can be shown.
	 */
	public class GetAccountInfoDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// If ol is null at this point the exception is caught and result becomes "", which
				// onPostExecute reports with the "result == null" toast.
				requestData.put("customerNo", ol.getCustomerNo());
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET, "accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();

			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means the request failed in doInBackground; parse errors below are
			// caught and ignored, so no toast appears for them.
			if(result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);
						// Stored in the session under "accountInfo" for other screens; the account
						// id is also kept in the application object as a string.
						AndroidSessionUtils.put("accountInfo", ai);
						MyApplication.getInstance().accountid = ai.getAccountId() + "";
		        	} else {
		        		ToastUtil.showShortToast(HomePageFragmentActivity.this, "请求失败");
		        	}
				} catch(Exception e) {}
			} else {
				ToastUtil.showShortToast(HomePageFragmentActivity.this, "result == null");
			}
        }
	}

}
