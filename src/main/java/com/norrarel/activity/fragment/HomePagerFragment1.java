/*
 * A home-screen fragment that shows a banner carousel, a grid of promotions, a product list and a
 * rotating promotion title, and gates its menu clicks on the session's identity and card-binding
 * state. Background runnables never touch views themselves: each sleeps and then posts a numbered
 * message to the single handler, which does the view work. Message 1 alternates the product list
 * between prices and names, 2 starts the product download, 3 rotates the title, and 6 swaps in
 * banners cached on external storage. Thread2 decodes those banners and signals Thread1 through
 * the shared status counter, and Thread1 then posts message 6. Touches and scrolling recolour,
 * hide and show the top bar.
 */
package com.norrarel.activity.fragment;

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
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrarel.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.PanicBuying;
import com.norrarel.activity.PosEquipmentOrderActivity;
import com.zenvatia.activity.PosOrderConfirmActivity;
import com.norrarel.activity.Shark_shark;
import com.norrarel.adapter.ActiveAdapter;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.ThreadPoolManager;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.ActiveBean;
import com.norrarel.model.message.CommonModel;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.view.MyListView;
import com.norrarel.view.TestOnScrollChanged;
import com.norrarel.view.TestScrollView;
import com.norrarel.view.UpMarqueeTextView;
import com.norrarel.ylistview.YListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the item-click listener for the promotion grid and the click listener for the four
 * middle menus and the avatar, so all of those clicks pass through the same session checks.
 */
public class HomePagerFragment1 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created in the instance initializer at the end of the class, which runs before any
     * constructor body, so it exists before onCreateView starts the threads that post to it.
     */
    private Handler mhandler;
    private ActiveAdapter activeAdapter;
    /**
     * Parallel to activeTitles: the grid loop walks activeImages by index and reads activeTitles
     * at the same index, so the title array must be at least as long.
     */
    private int[] activeImages = {R.drawable.active_img1, R.drawable.active_img2, R.drawable.active_img3, R.drawable.active_img4,};
    private String[] activeTitles = {"冰爽一夏", "3.8女神节", "聚“惠”集结", "新款上市",};
    /**
     * Rebuilt by doProcressOrder on every successful product load; it stays null until the first
     * load, which is why message 1 checks it before use.
     */
    private MyListAdapter mShopProductAdapter;
    private MyGridView activeGv;
    private MyListView mProductLv;
    private LinearLayout mSearch;
    private LinearLayout mNoProduct;
    private YListView mPullRefreshView;
    private TestScrollView mScrollView;
    private RelativeLayout mTopLayout;
    private View mline1;
    private View mline2;
    private UpMarqueeTextView mUpMarqueeTv;
    private UpMarqueeTextView mUpMarqueeTitle;
    private Animation anim1, anim2;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsProduct;
    private ConvenientBanner convenientBanner;
    private CustomerInfo info;
    private OperatorLogin ol;
    private ImageView headerImg;
    private String[] huodongTitles;
    /**
     * Decoded from resources in init; their pixel heights set the heights of the banner and the
     * empty-product layout.
     */
    private Bitmap defaultBanner, noProductBitmap;
    /**
     * Holds one ActiveBean per image in activeImages; initGridView uses its size as the column
     * count, so it must be filled before that call.
     */
    private ArrayList<ActiveBean> activeList = new ArrayList<ActiveBean>();
    //轮播图
    private ArrayList<Bitmap> bannerImages = new ArrayList<Bitmap>();
    /**
     * Position in news of the next title message 3 shows; it wraps to zero after the last entry.
     */
    private int index = 0;//活动标题计数
    /**
     * Shared by the list adapter, onItemClick and GetDataAsyncTask; it is cleared before each
     * download and refilled only by doProcressOrder.
     */
    private ArrayList<CommonModel> produceList = new ArrayList<CommonModel>();
    /**
     * Incremented by ThreadShow every two seconds and read by message 1; only its parity matters
     * to the adapter, even meaning price and odd meaning name.
     */
    int flag = 0;
    /**
     * Reference image whose height sets the fixed height of every product image in getView.
     */
    private Bitmap bm;
    /**
     * Y of the last down event on the scroll view, relative to that view; the list's up handler
     * reads it.
     */
    private int downCount;
    /**
     * Non-empty titles taken from HomePageFragmentActivity.newsTxt in onCreateView; message 3
     * cycles through them.
     */
    private ArrayList<String> news = new ArrayList<String>();//活动标题
    private Bitmap banner1;
    private Bitmap banner2;
    private Bitmap banner3;
    /**
     * Counts Thread2 signals not yet consumed by Thread1; both the increment and the decrement
     * happen while holding this array's monitor.
     */
    private Integer[] status = {0};// 线程间通信的锁
    /**
     * 18 * 1000 * 1000 is 18,000,000 ms, i.e. five hours; removeExpiredCache compares a file's age
     * against it.
     */
    private int mTimeDiff = 18 * 1000 * 1000; // 缓存时间间隔（毫秒）
    /**
     * Product list from the last successful download; null when the response carried no list,
     * which doProcressOrder shows as "no product".
     */
    private ArrayList<CommonModel> details;
    /**
     * Reused buffers for getLocationOnScreen, which writes x into slot 0 and y into slot 1; only
     * the y values are compared.
     */
    private int[] location1 = new int[2];
    private int[] location2 = new int[2];
    int lastY = 0;
    /**
     * Kept as fields so onDestroyView can interrupt them; each loops until interrupted.
     */
    private Thread showThread, showThread1;// 定时切换线程，随视图结束
    final int touchEventId = -9983761;
    boolean isload = false;

    /**
     * Builds the screen in a fixed order: it finds the views, fills news, styles and initialises
     * (the image options must exist before the avatar load), fills and sizes the grid, wires the
     * listeners, starts the two timers and queues the first product and banner load. The refresh
     * header is shown at once and is finished by GetDataAsyncTask when the first download returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not applied against the
        // container; the fragment still returns this view for the framework to attach.
        View v = inflater.inflate(R.layout.home_pager_fragment1, null);
        activeGv = (MyGridView) v.findViewById(R.id.active_gv);
        mUpMarqueeTv = (UpMarqueeTextView) v.findViewById(R.id.huodong_tv);
        mUpMarqueeTitle = (UpMarqueeTextView) v.findViewById(R.id.huodong_title);
        mSearch = (LinearLayout) v.findViewById(R.id.index_search);
        mProductLv = (MyListView) v.findViewById(R.id.shangpin_lv);
        mNoProduct = (LinearLayout) v.findViewById(R.id.no_product_layout);
        mPullRefreshView = (YListView) v.findViewById(R.id.home_main_page_fragment_ylist);
        mTopLayout = (RelativeLayout) v.findViewById(R.id.bar_activity_top_layout);
        mScrollView = (TestScrollView) v.findViewById(R.id.scroll_view);
        mline2 = v.findViewById(R.id.line_flag);
        mline1 = v.findViewById(R.id.title_line_flag);
        imageLoader = ImageLoader.getInstance();
        headerImg = (ImageView) v.findViewById(R.id.home_main_page_fragment_login_head_img);
        // Decoded once here; getView reads only its height, so every row image has the same height
        // whatever the downloaded image size.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.product_1);
        // An empty newsTxt leaves news empty, and message 3 checks the same string before reading
        // news.
        if (!HomePageFragmentActivity.newsTxt.equals("")) {
            // "[||]" is a regex character class holding only the '|' character, so the text splits
            // at every single bar; for example "A||B" gives "A", "" and "B", and the loop below
            // keeps only "A" and "B".
            huodongTitles = HomePageFragmentActivity.newsTxt.split("[||]");
            for (int i = 0; i < huodongTitles.length; i++) {
                if (huodongTitles[i] == null || huodongTitles[i].equals("")) {

                } else {
                    news.add(huodongTitles[i]);

                }
            }
        }
        // The flag is set on the paint object itself, so it replaces any flags the view had before
        // instead of adding to them.
        mUpMarqueeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mUpMarqueeTv.getPaint().setAntiAlias(true);//抗锯齿
        //设置视图样式
        initView(v);
        //初始化视图
        init(v);
        //初始化grid view
        for (int i = 0; i < activeImages.length; i++) {
            // Each bean pairs an image with the title at the same index.
            activeList.add(new ActiveBean(activeImages[i], activeTitles[i]));
        }
        activeAdapter = new ActiveAdapter(getActivity(), activeList);
        activeGv.setAdapter(activeAdapter);
        // Must run after activeList is filled, because the column count and the total width come
        // from its size.
        initGridView();
        activeGv.setOnItemClickListener(this);
        //中间四个
        v.findViewById(R.id.middle_menu_1).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_2).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_3).setOnClickListener(this);
        v.findViewById(R.id.middle_menu_4).setOnClickListener(this);
        //头像
        v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
        //购买设备
        v.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), PosEquipmentOrderActivity.class));
            }
        });
        //定时切换商品显示和活动标题
        showThread = new Thread(new ThreadShow());
        // ThreadShow posts message 1 every two seconds and ThreadShow1 posts message 3 every four
        // seconds, until onDestroyView interrupts them.
        showThread.start();
        showThread1 = new Thread(new ThreadShow1());
        showThread1.start();
        //下拉刷新
        mPullRefreshView.headerRefreshing();
        // A pull-down starts the same three runnables as the first load: RefreshThread requests
        // products after two seconds, while Thread1 waits for Thread2 to finish reading the banner
        // cache.
        mPullRefreshView.setOnHeaderRefreshListener(new YListView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(YListView view) {
                new Thread(new RefreshThread()).start();
                new Thread(new Thread1()).start();
                new Thread(new Thread2()).start();
            }
        });

        // A footer load also downloads the whole product list; GetDataAsyncTask clears produceList
        // first, so nothing is appended to the old list.
        mPullRefreshView.setOnFooterLoadListener(new YListView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(YListView view) {
                // Built on the main thread, so its constructor's loading dialog is shown before
                // the request starts.
                new GetDataAsyncTask().execute();
            }
        });

        // 标题滑动监听
        mScrollView.setOnScrollChanged(new TestOnScrollChanged() {
            @Override
            public void down() {
                super.down();
                // The top bar takes the activity colour once title_line_flag's screen y is below
                // line_flag's, and the first-screen colour otherwise; up() and the move handler
                // below use the same test.
                mline1.getLocationOnScreen(location1);
                mline2.getLocationOnScreen(location2);
                if (location1[1] > location2[1])
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
                else
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));
            }

            @Override
            public void up() {
                super.up();
                mline1.getLocationOnScreen(location1);
                mline2.getLocationOnScreen(location2);
                if (location1[1] > location2[1])
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
                else
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));
            }
        });

        // Only records positions and recolours the bar; it returns false, so the scroll view still
        // receives and scrolls with every event.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //event.getRawY：此事件发生位置相对于屏幕左上角坐标点的位置

                int action = event.getAction();
                int rawY = (int) event.getRawY();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        // Relative to the scroll view, not the screen; rawY above is read but not
                        // used by any branch.
                        downCount = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mline1.getLocationOnScreen(location1);
                        mline2.getLocationOnScreen(location2);
                        if (location1[1] > location2[1])
                            mTopLayout.setBackgroundColor(getResources().getColor(R.color.act_title_bg));
                        else
                            mTopLayout.setBackgroundColor(getResources().getColor(R.color.first_title_bg));

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // touchEnded is a field on the custom scroll view; it is set on both up
                        // and cancel, so an aborted gesture also counts as finished.
                        mScrollView.touchEnded = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //动画
        anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.titlebar_anim2);
        // anim1 plays when the bar is hidden and anim2 when it is shown again.
        anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.titlebar_anim1);

        //listview滑动监听
        mPullRefreshView.setOnTouchListener(new View.OnTouchListener() {
            // Kept by the anonymous listener between events, so it survives from one move to the
            // next until up or cancel resets it.
            int ydown = -1;//按下的y坐标，-1: 手指未按下

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int distance;//向下拉一定到距离时会置为正值，在move中做判断
                int yup = 0;
                int y = (int) event.getY();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        ydown = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The list mostly gets a drag only once it takes it over from the scroll
                        // view, without its down event; the start point is then the first move it
                        // gets. A positive value means the finger is below its start point; the
                        // bar is then hidden with anim1, otherwise shown with anim2. The
                        // visibility checks stop the animation from restarting on every move event.
                        if (ydown < 0)
                            ydown = y;
                        distance = (y - ydown);
                        if (distance > 0) {
                            if (mTopLayout.getVisibility() != View.GONE) {
                                mTopLayout.startAnimation(anim1);
                                mTopLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (mTopLayout.getVisibility() != View.VISIBLE) {
                                mTopLayout.startAnimation(anim2);
                                mTopLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // upDistance uses downCount, which the scroll view's listener recorded in
                        // that view's coordinates, not ydown from this list.
                        yup = (int) event.getY();
                        int upDistance = yup - downCount;
                        // Reset so the next drag starts from its own first move instead of this
                        // one's start point.
                        ydown = -1;
                        // However the drag ended, lifting the finger always brings the bar back.
                        if (mTopLayout.getVisibility() != View.VISIBLE) {
                            mTopLayout.startAnimation(anim2);
                            mTopLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //刷新商品数据并加载banner
        ThreadPoolManager.getInstance().addTask(new RefreshThread());
        // Thread1 blocks in status.wait() until Thread2 increments the counter, so it can finish
        // only if Thread2 also runs to completion, and both tie up a pool worker meanwhile.
        ThreadPoolManager.getInstance().addTask(new Thread1());
        ThreadPoolManager.getInstance().addTask(new Thread2());

        //查询实名认证状态
        new GetIdAuthState().execute("");
        // GetIdAuthState may open the identity screen or show a dialog as soon as the account
        // query returns, even before the user taps anything.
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

    /**
     * Asks the runtime for a garbage collection on each resume; the call is only a hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.gc();
    }


    /**
     * 根据名称在SD卡上面读取图片
     *
     * @param bitName
     * @return
     */

    private Bitmap getBitmapBanner(String bitName) {
        Bitmap bitmap = null;
        // Files are named by customer number plus a suffix, as Thread2 builds them, under one
        // fixed directory.
        String path = "/sdcard/DCIM/Camera/Scache/" + bitName;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size above 1 makes the decoder return a subsampled, smaller bitmap instead of
        // the full-size image, which keeps the three banners small in memory.
        options.inSampleSize = 3;
        File mfile = new File(path);
        if (mfile.exists()) {
            try {
                bitmap = BitmapFactory.decodeStream(
                        new FileInputStream(path), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    //得到显示多少个活动GridView
    protected void initGridView() {
        // For example, with 4 items on a screen of density 2.0 the grid is 4 * 112 * 2 = 896 px
        // wide, each column 100 * 2 = 200 px, with 6 px between columns, so all items sit in one
        // row.
        final int GRID_PADDING = 6; //格子之间的距离
        final int COL_PER_IMG_W_DP = 112; //一列图片dp近似值
        final int numberOfColumnImgs = activeList.size();
        final int x_img_w = 100; //image width in dp of column

        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Setting an explicit width instead of wrap or match parent lets the grid be wider than
        // the screen, so all columns fit in a single row.
        int gridviewWidth = (int) (numberOfColumnImgs * COL_PER_IMG_W_DP * density);

        int imageWidth = (int) (x_img_w * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels here, not dp, so the 16 px right margin looks smaller on dense
        // screens.
        params.setMargins(0, 0, 16, 0);
        activeGv.setLayoutParams(params);

        activeGv.setColumnWidth(imageWidth);
        activeGv.setHorizontalSpacing(GRID_PADDING);
        activeGv.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        // One column per item puts every promotion in a single row.
        activeGv.setNumColumns(numberOfColumnImgs);
    }

    //动态的设置每个图标大小
    private void initView(View v) {
        // Sizes the avatar to 60 x 60 and places a 64 x 64 translucent round backing behind it, so
        // a ring shows around the avatar; the sizes are design values handed to CurrentAppOption.
        CurrentAppOption.fixViewSizeDesign(v
                .findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60,
                null, new int[]{0, 0, 0, 0});

        // getRoundAndColor gets a blank string, so it yields a coloured round shape with no
        // visible letter.
        DrawableProvider mDp = new DrawableProvider(getActivity());
        CurrentAppOption.setViewImage(v
                        .findViewById(R.id.home_main_page_fragment_login_head_back),
                mDp.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
        CurrentAppOption.fixViewSizeDesign(v
                        .findViewById(R.id.home_main_page_fragment_login_head_back), 64,
                64, null, new int[]{0, 0, 0, 0});

        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.icon_home_main_page_scan), 45, 45,
                null, new int[]{0, 20, 24, 0});
        CurrentAppOption.setViewImage(v.findViewById(R.id.icon_home_main_page_scan), R.drawable.goumaitubiao);

    }

    //初始化(数据)
    private void init(View v) {
        // Avatar options: the loading, empty and fail cases all show the same default avatar, and
        // the 90 radius passed to the displayer rounds the corners.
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
        // Product images have no placeholder, and IN_SAMPLE_POWER_OF_2 decodes them down by powers
        // of two to save memory.
        optionsProduct = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        convenientBanner = (ConvenientBanner) v.findViewById(R.id.home_main_page_fragment_gridview_convenientBanner);
        // Its height fixes the banner height below, so later cached banners are shown at the
        // placeholder's height.
        defaultBanner = BitmapFactory.decodeResource(getResources(), R.drawable.banner3);
        noProductBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.not_product);
        //获取屏幕宽度
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is used for both the banner and the empty-product layout, so
        // both span the whole screen.
        int winWidth = windowManager.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams bannerParams = convenientBanner.getLayoutParams();
        // Width is the screen width and height is the bitmap's height, and the 10 px margins on
        // each side are added to that.
        LinearLayout.LayoutParams noProductParams = new LinearLayout.LayoutParams(winWidth, noProductBitmap.getHeight());
        noProductParams.setMargins(10, 10, 10, 10);
        // The existing banner params are changed and set back on the view, which keeps the params
        // type the parent expects.
        bannerParams.height = defaultBanner.getHeight();
        bannerParams.width = winWidth;
        convenientBanner.setLayoutParams(bannerParams);
        mNoProduct.setLayoutParams(noProductParams);
        OperatorLogin login = AndroidSessionUtils.get("operatorLogin");

        // The local defaultBanner is the first page until message 6 replaces the list with the
        // cached banners.
        bannerImages.add(defaultBanner);
        // The carousel keeps this bannerImages list; message 6 clears the same list and passes it
        // in again, then refreshes the carousel.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView("home", imageLoader);
                    }
                }, bannerImages);
        //设置两个点图片作为切换指示器，不设置则没有指示器
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        //开始自动翻页
        convenientBanner.startTurning(5000);
        //图像加载头像
        if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0)
            ImageLoadUtil.displayImage(MyApplication.getInstance().url, headerImg, getActivity(), options);
    }

    /**
     * 根据名称在SD卡上面读取图片
     *
     * @param bitName
     * @return
     */
    public static Bitmap getBitmap(String bitName) {
        // Unlike getBitmapBanner this decodes at full size; it returns null when the file is
        // missing.
        Bitmap bitmap = null;
        String path = "/sdcard/DCIM/Camera/Scache/" + bitName;
        File mfile = new File(path);
        if (mfile.exists()) {
            bitmap = BitmapFactory.decodeFile(path);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 根据文件最后修改的时间判断缓存文件是否过期，过期则删除
     */
    private void removeExpiredCache(String filename) {
        // Uses the same cache directory as getBitmapBanner.
        File file = new File("/sdcard/DCIM/Camera/Scache/" + filename);
        // For a missing file lastModified() returns 0, so the age exceeds five hours and delete()
        // is called, which then does nothing.
        if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
            Log.e("file", System.currentTimeMillis() + "过期" + file.lastModified());
            file.delete();
        }
    }


    //Grid item click event
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any cell, whatever its position, opens the order screen for the first product; nothing
        // happens until a product list has loaded.
        if (produceList != null && produceList.size() > 0) {
            Intent intent = new Intent(getActivity(), PosOrderConfirmActivity.class);
            // Passed as an extra, so CommonModel must be Serializable or Parcelable for this call
            // to compile.
            intent.putExtra("posProductDetail", produceList.get(0));
            startActivity(intent);
        }
    }


    @Override
    public void onClick(final View v) {
        // Reads both session objects again on every click, so a completed authentication counts
        // without reloading the screen.
        info = AndroidSessionUtils.get("customerInfo");
        ol = AndroidSessionUtils.get("operatorLogin");

        // Before the session holds both objects, a click does nothing and shows nothing.
        if (ol == null || info == null) {
            return;
        }

        LogCatUtil.e("状态信息", "customer1:" + info.getIsIdAuth() + "customer2:" + info.getIsOpenAuth() + "ol:" + ol.getIsOpenAuth());
        // Any state other than "Y" re-runs the account query; its result decides which screen or
        // dialog follows, and the click itself is dropped.
        if (!"Y".equals(info.getIsIdAuth())) {
            new GetIdAuthState().execute("");
            return;
        }
        // Both the activity's bind state and the operator's open-auth flag must be "Y"; if either
        // is not, the click opens the settlement-card binding screen instead of the tapped item.
        if (!"Y".equals(HomePageFragmentActivity.bindState) || !ol.getIsOpenAuth().equals("Y")) {
            Intent intent = new Intent(getActivity(), AuthenticationShopBindAccountActivity.class);
            intent.putExtra("backActivity", "HomePageFragmentActivity");
            intent.putExtra("title", "绑定结算卡");
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.middle_menu_1:
                Intent intent1 = new Intent(v.getContext(), PanicBuying.class);
                intent1.putExtra("load_url", HomePageFragmentActivity.YYG_URL);
                intent1.putExtra("title", "一元抢购");
                startActivity(intent1);
                break;
            case R.id.middle_menu_2:
                startActivity(new Intent(v.getContext(), Shark_shark.class));
                break;
            case R.id.middle_menu_3:
                MyToast.ShowTost(getActivity(), "暂未开放");
                break;
            case R.id.middle_menu_4:
                MyToast.ShowTost(getActivity(), "暂未开放");
                break;
            case R.id.home_main_page_fragment_login_head_img: {
                // The click's context is cast to the host activity to open its drawer, so this
                // only works inside HomePageFragmentActivity.
                HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                homeMain.dl.open();
            }
            break;
        }

    }


    /**
     * Fetches the customer's account record and, depending on its identity status, opens the
     * identity screen or shows a dialog; onCreateView and onClick both start it.
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, and onPostExecute then returns without a message.
            String httpHostResult = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                httpHostResult = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpHostResult;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty result, from a failed request, returns here with no toast or dialog.
            if (result == null || result.isEmpty())
                return;
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                CustomerInfo customerInfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
                LogCatUtil.e("reqData_json", reqData);
                // The session is updated only on response code "00" with a non-empty payload;
                // otherwise the old customerInfo stays as it was.
                if ("00".equals(r.getResponseCode()) && !reqData.isEmpty()) {
                    AndroidSessionUtils.put("customerInfo", customerInfo);
                    info = AndroidSessionUtils.get("customerInfo");
                    // "N" opens the identity screen, "REJECT" shows the rejection reason and then
                    // opens it, "WAIT_AUDIT" only shows a notice, and any other value, such as
                    // "Y", does nothing.
                    if (info.getIsIdAuth().equals("N")) {
                        Intent intent = new Intent(getActivity(), AuthenticationDetailedActivity.class);
                        intent.putExtra("backActivity", "HomePageFragmentActivity");
                        startActivity(intent);
                        return;
                    } else if (info.getIsIdAuth().equals("REJECT")) {
                        // The dialog is held in a static field of the activity, so each new dialog
                        // replaces the reference to the last one.
                        if (HomePageFragmentActivity.mAlertView != null)
                            HomePageFragmentActivity.mAlertView = null;
                        HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", info.getRejectReason() + "", null, new String[]{"确定"}, null, getActivity(),
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                HomePageFragmentActivity.mAlertView.dismiss();
                                Intent intent = new Intent(getActivity(), AuthenticationDetailedActivity.class);
                                intent.putExtra("backActivity", "HomePageFragmentActivity");
                                startActivity(intent);
                            }
                        });
                        HomePageFragmentActivity.mAlertView.show();
                        return;
                    } else if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
                        if (HomePageFragmentActivity.mAlertView != null)
                            HomePageFragmentActivity.mAlertView = null;
                        HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(),
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                HomePageFragmentActivity.mAlertView.dismiss();
                            }
                        });
                        HomePageFragmentActivity.mAlertView.show();
                        return;
                    }
                }

            } catch (Exception e) {
                // Any parse failure, including a null field along the way, is reported as a
                // network error.
                ToastUtil.showShortToast(getActivity(), " 网络未连接！");
            }
        }
    }


    /**
     * 初始化商品列表状态
     *
     * @param products
     */
    public void doProcressOrder(ArrayList<CommonModel> products) {
        // A null list means the response carried no products; the empty layout is shown instead of
        // the list.
        if (products == null) {
            mProductLv.setVisibility(View.GONE);
            mNoProduct.setVisibility(View.VISIBLE);
            ToastUtil.showShortToast(getActivity(), "暂无商品信息");
        } else {
            mProductLv.setVisibility(View.VISIBLE);
            mNoProduct.setVisibility(View.GONE);
            // produceList was cleared by GetDataAsyncTask before this call, so the list ends up
            // holding only this response's products.
            for (CommonModel pd : products) {
                produceList.add(pd);
            }
            // The new adapter starts from the current flag, so right after a load it shows
            // whichever field, price or name, the timer was on.
            mShopProductAdapter = new MyListAdapter(getActivity(), flag);
            mProductLv.setAdapter(mShopProductAdapter);
            mShopProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads produceList of the enclosing fragment directly instead of keeping its own copy; num
     * holds the timer count that decides which field each row shows.
     */
    class MyListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private String refreshday = "";
        int num;

        /**
         * num is the starting flag value; setFlag replaces it later.
         */
        public MyListAdapter(Context context, int num) {
            this.context = context;
            this.num = num;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshday = "";
        }

        @Override
        public int getCount() {
            // Reading the shared list means the count always follows produceList, so the list must
            // only change on the main thread before notifyDataSetChanged.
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
                // Recycled rows reuse the holder stored in the view's tag, so the lookups by id
                // run only once per row view.
                if (convertView == null) {
                    vh = new ViewHolder();
                    convertView = this.layoutInflater.inflate(R.layout.shangpin_item, null);
                    vh.price_tv = (TextView) convertView
                            .findViewById(R.id.price_item1);
                    vh.proimg_iv = (ImageView) convertView.findViewById(R.id.product_imgbg);
                    vh.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout1);
                    vh.product_bar = (TextView) convertView.findViewById(R.id.product_bar1);
                    vh.shangpin_intro = (LinearLayout) convertView.findViewById(R.id.shangpin_intro);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                final CommonModel product = produceList.get(position);

                // New params on every bind keep a recycled row at the same fixed height as bm.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bm.getHeight());
                vh.proimg_iv.setLayoutParams(imageParams);

                // The listener does nothing in any callback; the loader fills the view itself.
                imageLoader.displayImage(product.getProductUrl(), vh.proimg_iv, optionsProduct, new ImageLoadingListener() {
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

                // For example, flag 4 shows "￥" and the price labelled as price, and flag 5 shows
                // the name labelled as name.
                if (num % 2 == 0) {
                    vh.price_tv.setText("￥" + product.getPrice());
                    vh.product_bar.setText("价格");
                } else {
                    vh.price_tv.setText("" + product.getName());
                    vh.product_bar.setText("名称");
                }

                // setFlag redraws every two seconds, so this animation replays on each visible row
                // every two seconds.
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.product_price_anim);
                vh.price_layout.startAnimation(anim);
                // Each bind sets a new listener that holds that position's product, so a recycled
                // row never opens the product it showed before.
                vh.proimg_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PosOrderConfirmActivity.class);
                        intent.putExtra("posProductDetail", product);
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // A failure while binding is only logged, and the row is returned as it is,
                // possibly with old content.
                e.printStackTrace();
            }
            return convertView;
        }

        //切换价格/名称显示
        public void setFlag(int flag) {
            // ThreadShow's messages call this every two seconds; notifyDataSetChanged rebinds all
            // visible rows with the new field.
            num = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * Cached views of one product row; shangpin_intro is looked up but no code here reads it.
     */
    class ViewHolder {
        TextView price_tv;
        ImageView proimg_iv;
        TextView product_bar;
        LinearLayout price_layout;
        LinearLayout shangpin_intro;
    }

    /**
     * Downloads the product list for the current customer and fills the list; a pull-up, message 2
     * or a full refresh starts it.
     */
    class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The dialog opens when the task is created, not when it runs, and onPostExecute closes
         * it.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(getActivity(), "loading....", R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when the request throws; parsing that empty string fails below and ends
            // in the network toast.
            String httpHostResult = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            try {
                HttpPostUtil httpPostUtil = new HttpPostUtil(
                        HttpPostUtil.HttpMethod.GET, "posProductQuery");
                RequestParamsUtil.genRequestData(httpPostUtil, requestData);
                httpHostResult = httpPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpHostResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyToast.dismissDialog();
            // Cleared before parsing, so a failed or non-"00" response leaves the list empty, even
            // though the visible rows are not refreshed in that case.
            produceList.clear();
            try {
                ResultData r = JacsonUtils.json2T(result, ResultData.class);
                // Only response code "00" counts as success; any other code shows the no-product
                // toast.
                if ("00".equals(r.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    CommonModel p = JacsonUtils.json2T(reqData, CommonModel.class);
                    Log.e("reqData_product", reqData);
                    MyApplication.getInstance().put("PosProduct", p);
                    // Stored in a field as well as passed on, and a null list leads to the
                    // empty-product layout.
                    details = p.getList();

                    // The product model is also stored in the application under "PosProduct" for
                    // other screens to read.
                    doProcressOrder(details);

                } else {
                    ToastUtil.showShortToast(getActivity(), "暂无商品信息");
                }

            } catch (Exception e) {
                ToastUtil.showShortToast(getActivity(), " 网络未连接！");
            }
            // Both refresh indicators are ended whether or not the response parsed.
            mPullRefreshView.onHeaderRefreshFinish();
            mPullRefreshView.onFooterLoadFinish();
        }
    }


    /**
     * Posts message 3 every four seconds to rotate the promotion title; the first message comes
     * four seconds after start.
     */
    class ThreadShow1 implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // sleep is the only call here that throws InterruptedException, so an
                    // interrupt ends the loop only at this point.
                    Thread.sleep(4000);
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // interrupted in onDestroyView
                    return;
                }
            }
        }
    }

    /**
     * Posts message 1 every two seconds so the product list alternates between price and name.
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 1;
                    mhandler.sendMessage(msg);
                    // Runs on this background thread after the post, so the handler may read flag
                    // before or after this increment; either way the parity keeps alternating on
                    // the following ticks.
                    flag++;
                } catch (InterruptedException e) {
                    // interrupted in onDestroyView
                    return;
                }
            }

        }

    }

    /**
     * Waits two seconds, then posts message 2 so the download is started on the handler's thread
     * instead of this one.
     */
    class RefreshThread implements Runnable {

        @Override
        public void run() {
            try {
                // An interrupt during this wait is only logged, and no message is sent.
                Thread.sleep(2000);
                Message msg = new Message();
                msg.what = 2;
                mhandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads up to three cached banners named by customer number plus "banner1" to "banner3" and
     * then wakes Thread1.
     */
    class Thread2 implements Runnable {
        @Override
        public void run() {
            try {
                // The banner file names come from the operator in the session, so the cache is per
                // customer.
                OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
                banner1 = getBitmapBanner(ol.getCustomerNo() + "banner1");
                banner2 = getBitmapBanner(ol.getCustomerNo() + "banner2");
                banner3 = getBitmapBanner(ol.getCustomerNo() + "banner3");
                // Thread1 stays blocked through this four-second pause even when all three files
                // are missing.
                Thread.sleep(4000);
                LogCatUtil.e("Thread2", "running" + String.valueOf(banner1) + "/" + String.valueOf(banner2) + "/" + String.valueOf(banner3));
                // Thread1 is always woken, banner or not; status[0] counts the signals, so one
                // given before Thread1 reaches its wait is not lost.
                synchronized (status) {
                    status[0]++;
                    status.notifyAll();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits for one Thread2 signal, then posts message 6 when at least one banner was decoded; the
     * banner fields are set before the signal, so they are read only after Thread2 has finished
     * setting them.
     */
    class Thread1 implements Runnable {
        @Override
        public void run() {
            try {
                synchronized (status) {
                    while (status[0] == 0)
                        status.wait();
                    // Uses up exactly one signal, so each Thread1 run pairs with one Thread2 run.
                    status[0]--;
                }
                // When no banner was found, nothing is posted and the local placeholder stays in
                // the banner.
                if (banner1 == null && banner2 == null && banner3 == null)
                    return;
                // Only posts a message; the banner list is changed on the handler's thread, where
                // the carousel is.
                Message mag = new Message();
                mag.what = 6;
                mhandler.sendMessage(mag);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    {
        // Handler() with no arguments binds to the looper of the thread that creates this
        // fragment, so every case runs on that thread and may touch the views.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 6: {
                        LogCatUtil.e("banner", "change");
                        // Cleared first, so the placeholder is dropped and only the decoded
                        // banners stay, in the order 1, 2, 3; a missing file is skipped and does
                        // not leave a blank page.
                        bannerImages.clear();
                        if (banner1 != null)
                            bannerImages.add(banner1);
                        if (banner2 != null)
                            bannerImages.add(banner2);
                        if (banner3 != null)
                            bannerImages.add(banner3);
                        // The pages are set again with the same list object that the carousel
                        // already holds, and then refreshed.
                        convenientBanner.setPages(
                                new CBViewHolderCreator<LocalImageHolderView>() {
                                    @Override
                                    public LocalImageHolderView createHolder() {
                                        return new LocalImageHolderView("home", imageLoader);
                                    }

                                }, bannerImages);
                        convenientBanner.notifyDataSetChanged();
                        System.gc();

                    }
                    break;

                    case 1:
                        // Null until the first product load, so ticks before then change nothing.
                        if (mShopProductAdapter != null)
                            mShopProductAdapter.setFlag(flag);
                        break;
                    case 2:
                        // RefreshThread's delay may outlast the screen.
                        if (getActivity() != null)
                            new GetDataAsyncTask().execute();
                        break;
                    case 3:
                        // Tests the same newsTxt that filled news in onCreateView, so news has
                        // entries whenever this branch runs on text that contained a title.
                        if (!HomePageFragmentActivity.newsTxt.equals("")) {
                            // For example, with three titles index goes 0, 1, 2 and then wraps to
                            // 0, so the title changes every four seconds in a loop.
                            String text = news.get(index);//当前显示的活动
                            index++;
                            // Wraps once index passes the last entry, so a single title is shown
                            // again on every tick.
                            if (index > news.size() - 1)
                                index = 0;
                            mUpMarqueeTitle.setText(text);
                            mUpMarqueeTv.setText("活动");
                        }
                        break;

                }
            }
        };
    }

}
