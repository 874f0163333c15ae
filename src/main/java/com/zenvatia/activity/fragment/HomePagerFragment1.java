/*
 * Builds the home tab: a banner carousel, a one-row strip of four fixed promo tiles, a rotating
 * news ticker, and a product list fetched from the posProductQuery service, all inside a
 * pull-to-refresh list. The worker runnables do not touch views; they sleep or read files and post
 * numbered messages to mhandler, which makes their view updates: 1 flips the product rows between
 * price and name, 2 starts the product fetch, 3 advances the ticker, 6 swaps in the cached banner.
 * Thread2 loads the banner file and signals Thread1 through the shared status counter. Menu clicks
 * depend on the customer and operator records in the session and on the identity status that
 * GetIdAuthState fetches, which may open the verification screen or an alert.
 */
package com.zenvatia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.LocalImageHolderView;
import com.zenvatia.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.zenvatia.activity.AuthenticationShopBindAccountActivity;
import com.zenvatia.activity.HomePageFragmentActivity;
import com.norrarel.activity.PanicBuying;
import com.norrarel.activity.PosEquipmentOrderActivity;
import com.zenvatia.activity.PosOrderConfirmActivity;
import com.zenvatia.activity.Shark_shark;
import com.norrarel.adapter.ActiveAdapter;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.ThreadPoolManager;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.ActiveBean;
import com.norrarel.model.message.CommonModel;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.view.MyListView;
import com.norrarel.view.TestOnScrollChanged;
import com.norrarel.view.TestScrollView;
import com.norrarel.view.UpMarqueeTextView;
import com.norrarel.ylistview.YListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomePagerFragment1 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private MyGridView activeGv;
	private UpMarqueeTextView mUpMarqueeTv,mUpMarqueeTitle;
	private LinearLayout mSearch;
	private MyListView mProductLv;
	private LinearLayout mNoProduct;
	private ConvenientBanner convenientBanner;
	private RelativeLayout mTopLayout;
	private TestScrollView mScrollView;
	private View mline1,mline2;
	/**
	 * Pages handed to the banner carousel; init seeds it with the default banner and message 6
	 * replaces its contents with the cached banner.
	 */
	private ArrayList<Bitmap> bannerImages=new ArrayList<Bitmap>();
	private ArrayList<ActiveBean> activeList=new ArrayList<ActiveBean>();
	/**
	 * activeImages and activeTitles are paired by index to build activeList, so both arrays must
	 * keep the same length (four).
	 */
	private int[] activeImages={R.drawable.active_img1,R.drawable.active_img2,R.drawable.active_img3,R.drawable.active_img4};
	private String[] activeTitles={"冰爽一夏","3.8女神节","聚“惠”集结","新款上市"};
	/**
	 * Position of the next ticker entry in news; message 3 wraps it to 0 after the last entry,
	 * e.g. with three entries it shows 0, 1, 2, 0.
	 */
	private int index=0;
	private ArrayList<CommonModel> produceList=new ArrayList<CommonModel>();
	/**
	 * ThreadShow bumps it every 2 s; the adapter shows prices while it is even and names while it
	 * is odd.
	 */
	int flag=0;//商品切换显示开关
	private Bitmap defaultBanner;
	private Bitmap noProductBitmap;
	/**
	 * Non-empty ticker entries split out of HomePageFragmentActivity.newsTxt in onCreateView.
	 */
	private ArrayList<String> news=new ArrayList<String>();
	private String[] huodongTitles;
	/**
	 * One-element array used both as the lock and as a signal counter between Thread2, which
	 * increments it, and Thread1, which waits for a non-zero value and then decrements it.
	 */
	private Integer[] status={0};
	private CustomerInfo info;
    private OperatorLogin ol;
    private MyListAdapter mShopProductAdapter;
    /**
     * Cache age limit in milliseconds for removeExpiredCache: 60*60*5000 = 18,000,000 ms, i.e.
     * five hours.
     */
    private int mTimeDiff=60*60*5000;
	private Bitmap banner1,banner2,banner3;
	/**
	 * Decoded only for its height, which fixes the product image height in every list row.
	 */
	private Bitmap bm;
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	private DisplayImageOptions optionsProduct;
	private ImageView headerImg;
	private ArrayList<CommonModel> details;
	/**
	 * Reused buffers for getLocationOnScreen of mline1 and mline2; index 1 holds the on-screen y
	 * coordinate compared by the title bar logic.
	 */
	private int[] location1=new int[2];
	private int[] location2=new int[2];
	int lastY=0;
	final int touchEventId=-9983761;
	boolean isload=false;
	/**
	 * Y of the last down event on the scroll view; the list's up and cancel handling measures from
	 * it.
	 */
	private int downCount;
	private Animation anim1,anim2;
	private YListView mPullRefreshView;
	/**
	 * Timer loops started in onCreateView and interrupted in onDestroyView.
	 */
	private Thread showThread,showThread1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.home_pager_fragment1, null);
		activeGv = (MyGridView) v.findViewById(R.id.active_gv);
		mUpMarqueeTv=(UpMarqueeTextView)v.findViewById(R.id.huodong_tv);
		mUpMarqueeTitle=(UpMarqueeTextView)v.findViewById(R.id.huodong_title);
		mSearch=(LinearLayout)v.findViewById(R.id.index_search);
		mProductLv=(MyListView)v.findViewById(R.id.shangpin_lv);
		mNoProduct=(LinearLayout)v.findViewById(R.id.no_product_layout);
		mPullRefreshView=(YListView)v.findViewById(R.id.home_main_page_fragment_ylist);
		mTopLayout=(RelativeLayout)v.findViewById(R.id.bar_activity_top_layout);
		mScrollView=(TestScrollView)v.findViewById(R.id.scroll_view);
		mline2=v.findViewById(R.id.line_flag);
		mline1=v.findViewById(R.id.title_line_flag);
		imageLoader = ImageLoader.getInstance(); 
		headerImg=(ImageView)v.findViewById(R.id.home_main_page_fragment_login_head_img);
		bm=BitmapFactory.decodeResource(getResources(), R.drawable.product_1);
		if(!HomePageFragmentActivity.newsTxt.equals("")){
			// The pattern "[||]" is a character class matching one '|', so "a||b" splits into "a",
			// "" and "b"; the empty pieces are dropped below, leaving only the ticker entries.
			huodongTitles=HomePageFragmentActivity.newsTxt.split("[||]");
			for(int i=0;i<huodongTitles.length;i++){
				if(!(huodongTitles[i] == null)){
					if(!huodongTitles[i].equals("")){
						news.add(huodongTitles[i]);
					}
				}
			}
		}
		mUpMarqueeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mUpMarqueeTv.getPaint().setAntiAlias(true);

		// init must run before any product or banner message is handled, since it creates
		// convenientBanner and the image options that mhandler and MyListAdapter use.
		initView(v);/**初始化头部图标*/
		init(v);/**数据加载*/
		for(int i=0;i<activeImages.length;i++){
			activeList.add(new ActiveBean(activeImages[i], activeTitles[i]));
		}
		activeAdapter=new ActiveAdapter(getActivity(), activeList);
		activeGv.setAdapter(activeAdapter);
		// Called after activeList is filled, because the grid width and column count come from its
		// size.
		initGridView();
		activeGv.setOnItemClickListener(this);
		/**中间菜单监听事件*/
		v.findViewById(R.id.middle_menu_1).setOnClickListener(this);
		v.findViewById(R.id.middle_menu_2).setOnClickListener(this);
		v.findViewById(R.id.middle_menu_3).setOnClickListener(this);
		v.findViewById(R.id.middle_menu_4).setOnClickListener(this);
		v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
		v.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(),PosEquipmentOrderActivity.class));
			}
		});
		// These two loops run until onDestroyView. ThreadShow posts message 1 every 2 s to flip the
		// product price/name display. ThreadShow1 posts message 3 every 4 s to rotate the ticker.
		showThread=new Thread(new ThreadShow());
		showThread.start();
		showThread1=new Thread(new ThreadShow1());
		showThread1.start();
		//进入当前页面时加载滚动条
		mPullRefreshView.headerRefreshing();
		// The header spinner started just above is stopped by GetDataAsyncTask.onPostExecute of
		// the first load, which is queued at the end of this method.
		mPullRefreshView.setOnHeaderRefreshListener(new YListView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(YListView view) {
				// A pull repeats the startup sequence: RefreshThread refetches products after 2 s,
				// and Thread2 and Thread1 reload the cached banner and post it.
				new Thread(new RefreshThread()).start();
				new Thread(new Thread1()).start();
				new Thread(new Thread2()).start();
			}
		});
		mPullRefreshView.setOnFooterLoadListener(new YListView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(YListView view) {
				// The footer runs the same full query; onPostExecute clears produceList first, so
				// the list is replaced rather than extended.
				new GetDataAsyncTask().execute();
			}
		});
		// Both scroll directions recolor the title bar from where mline1 sits relative to mline2
		// on screen: act_title_bg when mline1 is lower, first_title_bg otherwise.
		mScrollView.setOnScrollChanged(new TestOnScrollChanged(){
			@Override
			public void down() {
				super.down();
				mline1.getLocationOnScreen(location1);
				mline2.getLocationOnScreen(location2);
				if(location1[1]>location2[1]){
					mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
				}else{
					mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));
				}
			}
			@Override
			public void up() {
				super.up();
				mline1.getLocationOnScreen(location1);
				mline2.getLocationOnScreen(location2);
				if(location1[1]>location2[1]){
					mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
				}else{
					mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));
				}
			}
		});
		
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			int action =event.getAction();
				int rawY=(int) event.getRawY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downCount=(int)event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// The bar is recolored during the drag as well, with the same rule as the
					// scroll callbacks.
					mline1.getLocationOnScreen(location1);
					mline2.getLocationOnScreen(location2);
					if(location1[1]>location2[1]){
						mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
					}else{
						mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// Ending a touch, by cancel or up, sets touchEnded on the scroll view.
					mScrollView.touchEnded=true;
					break;
				case MotionEvent.ACTION_UP:
					mScrollView.touchEnded=true;
					break;
				}
				// Returning false lets the scroll view still handle the event and scroll.
				return false;
			}
		});
		
		anim2= AnimationUtils.loadAnimation(getActivity(), R.anim.titlebar_anim2);
    	anim1= AnimationUtils.loadAnimation(getActivity(), R.anim.titlebar_anim1);
		
		mPullRefreshView.setOnTouchListener(new View.OnTouchListener() {
			int ydown=-1;//-1: 手指未按下
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int y =(int) event.getY();
				// The list mostly gets a drag only once it takes it over from the scroll view,
				// without its down event; ydown is then the first move it gets. A move below ydown
				// hides the title bar, a move above it shows the bar.
				int distance=0,xup=0,yup=0;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					ydown=(int)event.getY();//按下时的坐标
					break;
				case MotionEvent.ACTION_MOVE:
					// A move with no down seen yet takes its own position as the reference.
					if(ydown<0){
						ydown=y;
					}
					  // 获取手指移动的距离差  
                    distance = y-ydown;
                    // Example: ydown 300 and a move to 340 give distance 40, which hides the bar;
                    // a move to 290 gives -10 and shows it again. The visibility checks keep the
                    // animation from restarting on every move.
                    if (distance>0) {
                    	if(mTopLayout.getVisibility()!=View.GONE){
                    		mTopLayout.startAnimation(anim1);
                    		mTopLayout.setVisibility(View.GONE);
                    	}
					}else{
						if(mTopLayout.getVisibility()!=View.VISIBLE){
							mTopLayout.startAnimation(anim2);
							mTopLayout.setVisibility(View.VISIBLE);
						}
					}
                    
					break;
				case MotionEvent.ACTION_CANCEL:
	                yup=(int)event.getY();  
	                  
	                distance = yup-downCount;
	                // Reset so the next gesture picks a fresh reference.
	                ydown=-1;
	                if(mTopLayout.getVisibility()!=View.VISIBLE){
						mTopLayout.startAnimation(anim2);
						mTopLayout.setVisibility(View.VISIBLE);
					}
	                break;  
				case MotionEvent.ACTION_UP:
					  
	                yup=(int)event.getY();  
	                  
	                distance = yup-downCount;  
	                ydown=-1;
	                if(mTopLayout.getVisibility()!=View.VISIBLE){
						mTopLayout.startAnimation(anim2);
						mTopLayout.setVisibility(View.VISIBLE);
					}
	                break;  
				default:
					break;
				}
				// Returning false leaves the event to the list's own pull handling.
				return false;
			}
		});
// Initial load: the pool runs the same three runnables a header pull uses, and GetIdAuthState
// checks the identity status once when the view opens.
ThreadPoolManager.getInstance().addTask(new RefreshThread());
ThreadPoolManager.getInstance().addTask(new Thread1());
ThreadPoolManager.getInstance().addTask(new Thread2());
new GetIdAuthState().execute("");
return v;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The two timers of this view end with it.
		showThread.interrupt();
		showThread1.interrupt();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created on the thread that constructs the fragment, so these cases run there; the worker
	 * runnables post here instead of touching views themselves.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Passes the current flag to the adapter, which redraws the rows as price or name by
			// its parity.
			case 1:if (mShopProductAdapter != null) {
					mShopProductAdapter.setFlag(flag);
				}
				break;
			case 2:
				/**异步任务，从服务器获取商品信息*/
				// RefreshThread's delay may outlast the screen.
				if(getActivity()!=null){
					new GetDataAsyncTask().execute();
				}
				break;
			case 3:/**文字滚动条换文字*/
				// Skips when there is no news text or no entries, so news.get is never called on
				// an empty list.
				if(!HomePageFragmentActivity.newsTxt.equals("")&&!news.isEmpty()){
	            String text=news.get(index);
			      index++;
	              if(index>news.size()-1)
	               index=0;
		            mUpMarqueeTitle.setText(text);	
	                mUpMarqueeTv.setText("活动");
				}
				break;
			case 6:
				// Rebuilds the pages with banner1 only, replacing the default banner; Thread1
				// sends this message only when at least one banner bitmap is set.
				bannerImages.clear();
				if(banner1!=null){
				bannerImages.add(banner1);
				}
				convenientBanner.setPages(
		                new CBViewHolderCreator<LocalImageHolderView>() {
		                    @Override
		                    public LocalImageHolderView createHolder() {
		                        return new LocalImageHolderView("home", imageLoader);
		                    }
		                },bannerImages);
				convenientBanner.notifyDataSetChanged();
				System.gc();
				break;
		}
	}

	};

	
	/**
	 * Reads a cached banner file from the Scache directory at reduced size; returns null when the
	 * file does not exist or cannot be opened.
	 */
	private Bitmap getBitmapBanner(String bitName) {
		Bitmap bitmap = null; 
		String path = "/sdcard/DCIM/Camera/Scache/"+bitName;
		// 创建Options对象，设置inJustDecodeBounds = false，读取图片到内存  
		BitmapFactory.Options options=new BitmapFactory.Options();
		// The sample size of 2 set next halves each side, e.g. a 1080x400 image decodes to
		// 540x200, a quarter of the pixels.
		options.inJustDecodeBounds=false;
		// 创建采样率，读取小图  
		options.inSampleSize=2;
		File mfile = new File(path);  
			  // 若该文件存在
		if (mfile.exists()) {
			try {
				 bitmap = BitmapFactory.decodeStream(new FileInputStream(path),null,options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  
		} 
		return bitmap;
	}

	//初始化活动栏gridView的布局
	protected void initGridView() {
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
		float density = dm.density;            
		// The grid is sized so all tiles sit in one row: 112 dp per tile, e.g. 4 tiles at density
		// 2.0 give 896 px, with 100 dp (200 px) columns.
		int allWidth =(int) (112 * activeList.size() * density);  
		int itemWidth =(int) (100 * density);       
		LinearLayout.LayoutParams params=new  LinearLayout.LayoutParams(allWidth,LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(0, 0, 16, 0);
		activeGv.setLayoutParams(params);  
		activeGv.setColumnWidth(itemWidth);  
		activeGv.setHorizontalSpacing(6);  
		activeGv.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);  
		activeGv.setNumColumns(activeList.size()); 
	}
	/**设置图标*/
	private void initView(View view) {
		// Fixes the avatar at 60x60 and its round translucent-white backdrop at 64x64 through
		// CurrentAppOption, and the scan icon at 45x45 with its own margins.
		CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0,0,0,0});
		
		DrawableProvider drawableprovider= new DrawableProvider(getActivity());
		
		CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_back),
				drawableprovider.getRoundAndColor(" ",Color.parseColor("#77FFFFFF")));
		
		CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[]{0,0,0,0});
		
		CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.icon_home_main_page_scan), 45, 45, null, new int[]{0,20,24,0});
		CurrentAppOption.setViewImage(view.findViewById(R.id.icon_home_main_page_scan),R.drawable.goumaitubiao);
		
	}
	/**初始化各种数据*/
	private void init(View view) {
		// Avatar options: cached in memory and on disk, RGB_565 for two bytes per pixel, the
		// touxiang drawable while loading and for empty or failed loads, and a rounded displayer
		// of radius 90.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(getResources().getDrawable(R.drawable.touxiang))
		.showImageForEmptyUri(getResources().getDrawable(R.drawable.touxiang))
		.showImageOnFail(getResources().getDrawable(R.drawable.touxiang))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(90))  
		.build();
		// Product images are cached the same way and downsampled by powers of two to fit their
		// view.
		optionsProduct = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
		.build();
		convenientBanner=(ConvenientBanner)view.findViewById(R.id.home_main_page_fragment_gridview_convenientBanner);
		defaultBanner=BitmapFactory.decodeResource(getResources(), R.drawable.banner3);
		noProductBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.not_product);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);  
		int winWidth =  windowManager.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams bannerParams = convenientBanner.getLayoutParams();
		// The no-product placeholder takes the screen width and the height of the not_product
		// bitmap; the banner likewise takes the screen width and the banner3 height.
		LinearLayout.LayoutParams noProductParams=new  LinearLayout.LayoutParams(winWidth,noProductBitmap.getHeight());
		noProductParams.setMargins(10, 10, 10, 10);
		bannerParams.height=defaultBanner.getHeight();
		bannerParams.width=winWidth;
		convenientBanner.setLayoutParams(bannerParams);
		mNoProduct.setLayoutParams(noProductParams);
		OperatorLogin login=AndroidSessionUtils.get("operatorLogin");
		// The default banner stays the only page until message 6 replaces it.
		bannerImages.add(defaultBanner);
		convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView("home",imageLoader);
                    }
                }, bannerImages);
		convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // Auto-advances the carousel every 5000 ms.
        convenientBanner.startTurning(5000);
        // The avatar loads only when a non-empty URL is set on the application object.
        if(MyApplication.getInstance().url!=null&&MyApplication.getInstance().url.length()>0){
			ImageLoadUtil.displayImage(MyApplication.getInstance().url, headerImg,getActivity() ,options);
		}
	}
	//获取本地图片
	public static Bitmap getBitmap(String bitName) {
		// Full-size decode of a cached file; returns null when the file does not exist.
		Bitmap bitmap = null; 
		String path = "/sdcard/DCIM/Camera/Scache/"+bitName;
		File mfile = new File(path);
		if (mfile.exists()) {
			bitmap=BitmapFactory.decodeFile(path);
		} 
		return bitmap;
	}

	//清除缓存图片
	private void removeExpiredCache(String filename) {
		// Deletes the cached file once it is older than mTimeDiff. For a missing file lastModified
		// is 0, so the age test passes and delete simply returns false.
		File file = new File("/sdcard/DCIM/Camera/Scache/"+filename);
		Long currentTime = System.currentTimeMillis();    //获取系统当前时间  
		//如果缓存文件建立的时间超出了指定时间  
		if (currentTime - file.lastModified() > mTimeDiff) { 
			Log.e("file", currentTime+"过期"+file.lastModified());
			file.delete();
		}
	}

	/**活动栏适配器*/
	ActiveAdapter activeAdapter=null;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any tile opens the order screen for the first product, whatever the position; nothing
		// happens until products have loaded.
		if(produceList!=null&&produceList.size()>0){
		Intent intent=new Intent(getActivity(),PosOrderConfirmActivity.class);
		intent.putExtra("posProductDetail", produceList.get(0));
		startActivity(intent);
		}
	}

	/**点击事件唯一出口*/
	@Override
	public void onClick(View v) {
		// Nothing happens until both the customer and operator records are in the session.
		info=AndroidSessionUtils.get("customerInfo");
		ol=AndroidSessionUtils.get("operatorLogin");
		if(ol==null||info==null){
			return;
		}
		LogCatUtil.e("状态信息","customer1:"+info.getIsIdAuth()+"customer2:"+info.getIsOpenAuth()+"ol:"+ol.getIsOpenAuth());
		// Without an identity status of "Y" the click only re-runs the check, which may open the
		// verification screen or show an alert.
		if(!"Y".equals(info.getIsIdAuth())){
			new GetIdAuthState().execute("");
			return;
		}else{
			// Menu actions need the activity's bindState and the operator's open flag both to be
			// "Y"; otherwise every click opens AuthenticationShopBindAccountActivity.
			if("Y".equals(HomePageFragmentActivity.bindState)&&ol.getIsOpenAuth().equals("Y")){
				switch (v.getId()) {
				case R.id.middle_menu_1:
					Intent intent = new Intent(v.getContext(),
				    PanicBuying.class);
					intent.putExtra("load_url", HomePageFragmentActivity.YYG_URL);
					intent.putExtra("title", "一元抢购");
				    startActivity(intent);
					break;
				case R.id.middle_menu_2:
					startActivity(new Intent(v.getContext(),Shark_shark.class));
					break;
				case R.id.middle_menu_3:
					MyToast.ShowTost(getActivity(), "暂未开放");
					break;
				case R.id.middle_menu_4:
					MyToast.ShowTost(getActivity(), "暂未开放");
					break; 
				case R.id.home_main_page_fragment_login_head_img:
	            	// The head image calls open() on the host's dl field; this cast needs the
	            	// fragment to be hosted by HomePageFragmentActivity.
	            	HomePageFragmentActivity homeMain=(HomePageFragmentActivity)v.getContext();
	                homeMain.dl.open();
	                break;
					}
			}else{
				Intent intent=new Intent(getActivity(),AuthenticationShopBindAccountActivity.class);
				intent.putExtra("backActivity", "HomePageFragmentActivity");
				intent.putExtra("title", "绑定结算卡");
				startActivity(intent);
			}
		}
	}
	
	/**请求返回数据处理*/
	public void doProcressOrder(ArrayList<CommonModel> products){
	    	  // A null list shows the empty placeholder; an empty list still shows the list view,
	    	  // which simply has no rows.
	    	  if(products==null){
	    		  mProductLv.setVisibility(View.GONE);
	    		  mNoProduct.setVisibility(View.VISIBLE);
				  ToastUtil.showShortToast(getActivity(), "暂无商品信息");
	    		  return;
	    	  }else{
	    		  mProductLv.setVisibility(View.VISIBLE);
	    		  mNoProduct.setVisibility(View.GONE);
	    	  // Appends to produceList, which onPostExecute cleared just before, then builds a
	    	  // fresh adapter carrying the current flag.
	    	  for(CommonModel pd:products){
		    		produceList.add(pd);    
		    	   }
	    	 	mShopProductAdapter = new MyListAdapter(getActivity(),flag);
	    	 	mProductLv.setAdapter(mShopProductAdapter);
		    	mShopProductAdapter.notifyDataSetChanged();
	    	  }
			  }
	
      //List 适配器
      class MyListAdapter extends BaseAdapter{
    	 /**
    	  * Display switch: even shows the price, odd shows the name.
    	  */
    	 int num;
    	 private String refreshday="";
    	 private Context context;
    	 private LayoutInflater layoutInflater;
    	 public MyListAdapter(Context context, int num) {
    		 this.context = context;
    		 this.num = num;
    		 layoutInflater=LayoutInflater.from(this.context);
    	 }

    	 /**
    	  * Also clears refreshday on each refresh.
    	  */
    	 public void notifyDataSetChanged() {
    		 super.notifyDataSetChanged();
    		 refreshday = "";
    	 }

    	 
    	 @Override
    	 public int getCount() {
                // Reads the fragment's produceList directly, so changes to it show on the next
                // notify.
                return produceList.size();
    	 }
    	 @Override
    	 public Object getItem(int position) {
    		 return produceList.get(position);
    	 }
    	 @Override
    	 public long getItemId(int position) {
    		 return position;
    	 }

    	 @Override
    	 public View getView(int position, View convertView, ViewGroup parent) {
    		 try {
    			 ViewHolder vh;
    			 // Standard holder reuse: views are looked up once per inflated row and cached in
    			 // its tag.
    			 if (convertView == null) {
    				 vh = new ViewHolder();
    				 convertView = layoutInflater.inflate(R.layout.shangpin_item, null);
    				 vh.price_tv=(TextView)convertView.findViewById(R.id.price_item1);
    				 vh.proimg_iv=(ImageView)convertView.findViewById(R.id.product_imgbg);
    				 vh.price_layout=(LinearLayout)convertView.findViewById(R.id.price_layout1);
    				 vh.product_bar=(TextView)convertView.findViewById(R.id.product_bar1);
    				 vh.shangpin_intro=(LinearLayout)convertView.findViewById(R.id.shangpin_intro);
    				 convertView.setTag(vh);
    			 } else {
    				 vh = (ViewHolder) convertView.getTag();
    			 }
    			 final CommonModel product=produceList.get(position);
    			 // The row image height comes from the product_1 bitmap and its width fills the
    			 // row.
    			 RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, bm.getHeight());
    			 vh.proimg_iv.setLayoutParams(imageParams);
    			 imageLoader.displayImage(product.getProductUrl(),vh.proimg_iv,optionsProduct, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					 // E.g. flag 4 shows "￥" and the price, flag 5 shows the name.
					 if (num % 2 == 0) {
						 vh.price_tv.setText("￥"+product.getPrice());
						 vh.product_bar.setText("价格");
					 } else {
						 vh.price_tv.setText(""+product.getName());
						 vh.product_bar.setText("名称");
					 }
					 // The price animation restarts on every bind, so each 2 s flip animates every
					 // visible row.
					 Animation anim = AnimationUtils.loadAnimation(context, R.anim.product_price_anim);
				     vh.price_layout.startAnimation(anim);
				     // The listener captures this row's product, so a recycled view always opens
				     // the product it now shows.
				     vh.proimg_iv.setOnClickListener(new View.OnClickListener() {
						@Override
					   public void onClick(View v) {
				    	   Intent intent=new Intent(getActivity(),PosOrderConfirmActivity.class);
							intent.putExtra("posProductDetail", product);
							startActivity(intent);
					   }
				     });
    		} catch (Exception e) {
    			// A failure while binding is logged and the row is returned as far as it was
    			// filled.
    			e.printStackTrace();
    		}
    		return convertView;
    	}
    	public void setFlag(int flag) {
    		// Each call redraws all rows with the new parity.
    		this.num = flag;
    		notifyDataSetChanged();
    	} 
      }
      
      class ViewHolder{
    	//商品图片
  	    ImageView proimg_iv;
  	    //商品介绍
  	    LinearLayout price_layout;
  	    TextView price_tv;
  	    LinearLayout shangpin_intro;
  	    TextView product_bar;
      }
      
      //定时刷新线程
      class ThreadShow implements Runnable {
    	 /**
    	  * Sends message 1 and then increments flag, so the display parity changes every 2 s.
    	  */
    	 public void run() {
    		 // The thread ends when onDestroyView interrupts it.
    		 while (true) {
    			 try {
    				 while (true) {
    					 Thread.sleep(2000);
    					 Message msg = new Message();
    					 msg.what = 1;
    					 mhandler.sendMessage(msg);
    					 flag++;
    				 }
    			 } catch (InterruptedException e) {
    				 // interrupted in onDestroyView
    				 return;
    			 }
    		 }
    	 }
      }
      
	class ThreadShow1 implements Runnable {
		public void run() {
			while (true) {
				try {
					while (true) {
						// Every 4 s asks the handler to show the next ticker entry.
						Thread.sleep(4000);
						Message msg = new Message();
						msg.what = 3;
						mhandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					// interrupted in onDestroyView
					return;
				}
			}
		}
	}
	
	  class RefreshThread implements Runnable {
		  public void run() {
			  try {
				  // The 2 s wait delays the product fetch; the fetch itself is started from the
				  // handler, because GetDataAsyncTask shows a dialog in its constructor.
				  Thread.sleep(2000);
				  Message msg = new Message();
				  msg.what = 2;
				  mhandler.sendMessage(msg);
			  } catch (InterruptedException e) {
				  e.printStackTrace();
			  }
		  }
	  }
	//等待横幅图片准备好后通知刷新横幅
	class Thread1 implements Runnable {
		public void run() {
			try {
				// Blocks until Thread2 signals on status. status[0] counts the signals, so one given
				// before this wait starts is not lost.
				synchronized (status) {
					while(status[0]==0){
						status.wait();
					}
					status[0]--;
				}
				// With no banner loaded, nothing is posted and the default banner stays.
				if(banner1==null&&banner2==null&&banner3==null){
					return;
				}
				    // Message 6 is handled on the handler thread, which owns the banner views.
				    Message mag=new Message();
				    mag.what=6;
				    mhandler.sendMessage(mag);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	 class  Thread2 implements Runnable{
		@Override
		public void run() {
			try {
				   // The operator's customer number forms the file name "<customerNo>banner1" in
				   // the cache directory.
				   OperatorLogin ol=AndroidSessionUtils.get("operatorLogin");
				   banner1=getBitmapBanner(ol.getCustomerNo()+"banner1");
				   // The 4 s wait comes before the signal, so Thread1 posts the banner about 4 s
				   // after it is loaded.
				   Thread.sleep(4000);
				   // Thread1 is always woken, banner or not; it keeps the default banner if none was
				   // loaded.
				   synchronized(status){
						status[0]++;
						status.notifyAll();
				   }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	 	
          class GetDataAsyncTask extends AsyncTask<String, Void, String> {
    	  public GetDataAsyncTask(){
    		  // The loading dialog opens when the task is constructed, so it must be built on the
    		  // UI thread; onPostExecute dismisses it.
    		  MyToast.showDialog(getActivity(), "loading....", R.layout.mydialog_network_load);
    	  }
		  @Override
		  protected String doInBackground(String... params) {
			  // Queries posProductQuery with the application's customer number; on any exception
			  // an empty string is returned, and onPostExecute parses it inside its try.
			  Map<String, Object> requestData = new HashMap<String, Object>();
			  requestData.put("customerNo", MyApplication.getInstance().customerno);
			  String str = "";
			  try {
				  HttpPostUtil hp = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"posProductQuery");
				  RequestParamsUtil.genRequestData(hp,requestData);
				  str = hp.doSend();
				return str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MyToast.dismissDialog();
			// Cleared before parsing, so a failed or non-"00" reply leaves the fragment with no
			// products.
			produceList.clear();
			ResultData r=null;
			  try {
				   r=JacsonUtils.json2T(result, ResultData.class);
				   // Only response code "00" counts as success; its payload is decoded by
				   // RequestParamsUtil, stored as "PosProduct" on the application, and its list is
				   // shown.
				   if("00".equals(r.getResponseCode())){
					   String reqData=RequestParamsUtil.parseResponseData(r.getResponseData());
					   CommonModel p=JacsonUtils.json2T(reqData, CommonModel.class);
				       Log.e("reqData_product", reqData);
					   MyApplication.getInstance().put("PosProduct", p);
					   details=p.getList();
					   doProcressOrder(details);
					  }else{
						  ToastUtil.showShortToast(getActivity(), "暂无商品信息");
					  }
			  } catch (Exception e) {
				  ToastUtil.showShortToast(getActivity(), " 网络未连接！");
			  }
			  // The refresh header and footer are finished whether or not the reply parsed.
			  mPullRefreshView.onHeaderRefreshFinish();
			  mPullRefreshView.onFooterLoadFinish();
		}
	}
    
    //判断实名认证是否通过
    class GetIdAuthState extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... args) {
			// Fetches customerInfo for the application's customer number; returns an empty string
			// on failure, which onPostExecute skips.
			String str = "";
			 Map<String, Object> requestData=new HashMap<String, Object>();
			 requestData.put("customerNo", MyApplication.getInstance().customerno);
			try {
				HttpPostUtil hp=new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"customerInfo");
				RequestParamsUtil.genRequestData(hp,requestData);
				str=hp.doSend();
				return str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			ResultData r=null;
			if(result!=null&&!result.isEmpty()){
			try {
				 r=JacsonUtils.json2T(result, ResultData.class);
				 String reqData=RequestParamsUtil.parseResponseData(r.getResponseData());
				 CustomerInfo info=JacsonUtils.json2T(reqData, CustomerInfo.class);
				 LogCatUtil.e("reqData_json", reqData);
				 // The session record is replaced only on code "00" with a non-empty payload; the
				 // status then picks the reaction: "N" opens the verification screen, "REJECT"
				 // shows an alert with the reason and then opens it, "WAIT_AUDIT" shows a pending
				 // alert, and any other value does nothing.
				 if("00".equals(r.getResponseCode())&&!reqData.isEmpty()){
					 AndroidSessionUtils.put("customerInfo", info);
					 HomePagerFragment1.this.info=AndroidSessionUtils.get("customerInfo");
					 if(HomePagerFragment1.this.info.getIsIdAuth().equals("N")){
						 Intent intent=new Intent(getActivity(),AuthenticationDetailedActivity.class);
						 intent.putExtra("backActivity", "HomePageFragmentActivity");
						 startActivity(intent);
					 }else if(HomePagerFragment1.this.info.getIsIdAuth().equals("REJECT")){
						  // The shared alert on HomePageFragmentActivity is replaced each time, so
						  // only the newest one is referenced for dismissal.
						  if(HomePageFragmentActivity.mAlertView!=null){
							   HomePageFragmentActivity.mAlertView=null;
							  }
						  HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", ""+HomePagerFragment1.this.info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener(){
							 @Override
							 public void onItemClick(Object o,int position){
							 HomePageFragmentActivity.mAlertView.dismiss();
							 Intent intent=new Intent(getActivity(),AuthenticationDetailedActivity.class);
							 intent.putExtra("backActivity", "HomePageFragmentActivity");
							 startActivity(intent);
						     }
						});
						 HomePageFragmentActivity.mAlertView.show();
					 }else if(HomePagerFragment1.this.info.getIsIdAuth().equals("WAIT_AUDIT")){
						 if(HomePageFragmentActivity.mAlertView!=null){
							
							 HomePageFragmentActivity.mAlertView=null;
						 }
						  HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener(){
							 public void onItemClick(Object o,int position){
								 HomePageFragmentActivity.mAlertView.dismiss();
						     }
						});
						 HomePageFragmentActivity.mAlertView.show();
					 }
				 }
			} catch (Exception e) {
				// A parse or payload failure shows a short toast instead of a dialog.
				ToastUtil.showShortToast(getActivity(), " 网络未连接！");
			 }
			}
		}
	}

}
