/*
 * Runs the signed-in main screen: a splash or branding image on entry, four tabbed fragments, a
 * slide-out side menu, and background jobs that load slogans, cache promo images, query the
 * account and check the bind state. onCreate reads the login record from the session, waits for
 * the slogan thread, checks each promo image URL against the one stored in the "scan_app_table"
 * preferences, and downloads files that are missing, old or left by another customer. Downloads
 * run on plain threads and land as PNG files in the Scache folder. Side-menu and tab clicks all go
 * through the single onClick switch, and the splash views are hidden through mhandler.
 */
package com.norrarel.activity;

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
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrarel.R;
import com.norrarel.activity.fragment.HomePagerFragment1;
import com.norrarel.activity.fragment.MarketingAct;
import com.norrarel.activity.fragment.OrderQueryFragment;
import com.norrarel.activity.fragment.PayFragment;
import com.norrarel.common.HttpDownloader;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.HttpSender;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.DataCleanManager;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.PreferenceUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.view.AlertDialog;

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

public class HomePageFragmentActivity extends AllBaseActivity implements
        OnClickListener {

    /**
     * Popup that onBackPressed dismisses first, if set, before it offers to quit; it is static, so
     * it outlives any one screen.
     */
    public static AlertView mAlertView;
    /**
     * Side-menu layout; setChioceItem sets its showLeftMenu to true for every tab.
     */
    public DragLayout dl;
    private TextView cacheSize_tv;

    /**
     * Fragment
     */
    private Fragment mAllFragments[] = new Fragment[4];
    public FragmentManager fragmentManager;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Login record taken from the session in onCreate; the logout paths set it to null.
     */
    private OperatorLogin ol;
    private RelativeLayout mMengban;
    private RelativeLayout mOemShut;
    /**
     * Branding bitmap shown on the splash; handler case 1 recycles it and sets it to null.
     */
    private Bitmap oemBit;
    private TextView phone_tv;
    private ImageView mShanPingImg;// 闪屏
    /**
     * Share text and news text, set by ThreadTester before onCreate goes on, either downloaded or
     * a fixed default.
     */
    public static String txt = "";// 分享语
    public static String newsTxt = "";
    public static String YYG_URL = "http://1.vip.189.cn/front/index.do";
    public static String bindState = "";// 结算账户已绑定时为 "Y"

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main_page_activity_layout_frame);


        ol = AndroidSessionUtils.get("operatorLogin");
        mShanPingImg = (ImageView) findViewById(R.id.shanping_img);// 闪屏layout
        mMengban = (RelativeLayout) findViewById(R.id.mengban);
        mOemShut = (RelativeLayout) findViewById(R.id.oem_shut);
        // The splash runs once per login: the flag is set true below and is reset to false only by
        // the two logout paths.
        if (!MyApplication.isShowOEM) {
            oemBit = LoginNormalActivity.getBitmap(ol.getCustomerNo() + "oemimg");
            // With a branding URL and a cached bitmap, the image is shown through handler case 2,
            // which runs after onCreate returns; otherwise a fixed placeholder image is shown. The
            // close view is made visible in both cases.
            if (ol!=null && ol.getOemUrl()!=null && ol.getOemUrl().length()>0 && oemBit!=null) {
                Message msg = new Message();
                msg.what = 2;
                mhandler.sendMessage(msg);
            } else {
                CurrentAppOption.setViewImage(mShanPingImg, R.drawable.oem_null_ico);
                mOemShut.setVisibility(View.VISIBLE);
            }
            MyApplication.isShowOEM = true;
        }

        fragmentManager = getSupportFragmentManager();
        // A screen rebuilt after a turn of the device gets back the tabs it had; they are reused, not added again.
        mAllFragments[0] = fragmentManager.findFragmentById(R.id.HomePageFragment);
        mAllFragments[1] = fragmentManager.findFragmentById(R.id.ProductChampionFragment);
        mAllFragments[2] = fragmentManager.findFragmentById(R.id.EShopFragment);
        mAllFragments[3] = fragmentManager.findFragmentById(R.id.UserSettingFragment);
        initDragLayout();
        initView();
        // join() makes onCreate wait until txt and newsTxt are both set, so later code can read
        // them.
        try {
            Thread sloganThread = new Thread(new ThreadTester());
            sloganThread.start();
            sloganThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each image block below works the same way. If the stored URL equals the current one,
        // expired files are deleted and the image is fetched again only when no cached bitmap
        // exists or the stored customer number is not this login's. If the URL changed, the new
        // URL is stored and the image is always fetched.
        if ((HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg").equals(PreferenceUtil.getInstance(this,
                "scan_app_table").getWxico())) {
            if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "wxico") == null
                    || LoginNormalActivity.getBitmap(ol.getCustomerNo() + "wxico")
                    .equals("")
                    || !ol.getCustomerNo()
                    .equals(PreferenceUtil.getInstance(this, "scan_app_table")
                            .getCustomerno())) {
                getImageData(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
            }
        } else {
            PreferenceUtil.getInstance(this, "scan_app_table").setWxico(
                    HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
            getImageData(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg");
        }

        // Only the first banner's URL and file are checked, but all three banners are fetched or
        // skipped together.
        if (ol.getAdvertisement1().equals(
                PreferenceUtil.getInstance(this, "scan_app_table").getBanner1())) {
            // These run before the getBitmap checks, so a file older than 12 hours already counts
            // as missing there and is fetched again.
            removeExpiredCache(ol.getCustomerNo() + "banner1");
            removeExpiredCache(ol.getCustomerNo() + "banner2");
            removeExpiredCache(ol.getCustomerNo() + "banner3");
            if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "banner1") == null
                    || LoginNormalActivity.getBitmap(
                    ol.getCustomerNo() + "banner1").equals("")
                    || !ol.getCustomerNo().equals(
                    PreferenceUtil.getInstance(this, "scan_app_table")
                            .getCustomerno())) {
                getImageData(ol.getAdvertisement1());
                getImageData(ol.getAdvertisement2());
                getImageData(ol.getAdvertisement3());
            } else {
                LogCatUtil.e("banner", "have");
            }
        } else {
            PreferenceUtil.getInstance(this, "scan_app_table").setBanner1(
                    ol.getAdvertisement1());
            getImageData(ol.getAdvertisement1());
            getImageData(ol.getAdvertisement2());
            getImageData(ol.getAdvertisement3());
        }

        if (ol.getAboutUsUrl().equals(
                PreferenceUtil.getInstance(this, "scan_app_table").getAboutus())) {
            removeExpiredCache(ol.getCustomerNo() + "aboutus");
            if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "aboutus") == null
                    || LoginNormalActivity.getBitmap(
                    ol.getCustomerNo() + "aboutus").equals("")
                    || !ol.getCustomerNo().equals(
                    PreferenceUtil.getInstance(this, "scan_app_table")
                            .getCustomerno())) {
                getImageData(ol.getAboutUsUrl());
            }
        } else {
            PreferenceUtil.getInstance(this, "scan_app_table").setAboutUs(
                    ol.getAboutUsUrl());
            getImageData(ol.getAboutUsUrl());
        }

        if (ol.getSpreadA().equals(
                PreferenceUtil.getInstance(this, "scan_app_table").getImageA())) {
            removeExpiredCache(ol.getCustomerNo() + "imageA");
            if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageA") == null
                    || LoginNormalActivity
                    .getBitmap(ol.getCustomerNo() + "imageA").equals("")
                    || !ol.getCustomerNo().equals(
                    PreferenceUtil.getInstance(this, "scan_app_table")
                            .getCustomerno())) {
                getImageData(ol.getSpreadA());
            }
        } else {
            PreferenceUtil.getInstance(this, "scan_app_table").setImageA(
                    ol.getSpreadA());
            getImageData(ol.getSpreadA());
        }

        if (ol.getSpreadB().equals(
                PreferenceUtil.getInstance(this, "scan_app_table").getImageB())) {
            removeExpiredCache(ol.getCustomerNo() + "imageB");
            if (LoginNormalActivity.getBitmap(ol.getCustomerNo() + "imageB") == null
                    || LoginNormalActivity
                    .getBitmap(ol.getCustomerNo() + "imageB").equals("")
                    || !ol.getCustomerNo().equals(
                    PreferenceUtil.getInstance(this, "scan_app_table")
                            .getCustomerno())) {
                getImageData(ol.getSpreadB());
            }
        } else {
            PreferenceUtil.getInstance(this, "scan_app_table").setImageB(
                    ol.getSpreadB());
            getImageData(ol.getSpreadB());
        }

        // This must stay after every check above, because they compare with the customer number
        // saved by the previous login.
        PreferenceUtil.getInstance(this, "scan_app_table").setCustomerno(
                ol.getCustomerNo());
        // Both tasks run in the background; their results arrive after the first tab is shown.
        new GetAccountInfoDataAsyncTask().execute();
        bindState = "";// 不沿用上一个登录商户的绑定状态
        new GetBindState().execute("");
        // Opens tab 0. If no customer number is held, it opens the login screen instead.
        setChioceItem(0);
    }


    /**
     * Sets a listener whose three callbacks do nothing; open, close and drag progress are ignored.
     */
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
            public void onDrag(float progress) {
            }
        });
    }

    /**
     * Resets all tab icons, then marks tab one as selected to match the setChioceItem(0) call at
     * the end of onCreate, and routes every clickable menu row and tab through this activity's
     * onClick.
     */
    private void initView() {
        closeTabs();
        CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_2);
        CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFFFC6746);
        mOemShut = (RelativeLayout) findViewById(R.id.oem_shut);
        cacheSize_tv = (TextView) findViewById(R.id.cache_size_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        if (ol != null) {
            // ol is null-checked here, but getServicePhoneNo() is not; the layout's own text stays
            // when the number is empty.
            if (!ol.getServicePhoneNo().equals("")) {
                phone_tv.setText(ol.getServicePhoneNo());
            }
        }
        mOemShut.setOnClickListener(this);
        mMengban.setOnClickListener(this);
        mShanPingImg.setOnClickListener(this);
        findViewById(R.id.iv_head_icon).setOnClickListener(this);
        findViewById(R.id.login_user_name_lefttop).setOnClickListener(this);
        findViewById(R.id.main_page_login_menu_exit).setOnClickListener(this);
        findViewById(R.id.tableRow2).setOnClickListener(this);
        findViewById(R.id.tableRow4).setOnClickListener(this);
        findViewById(R.id.tableRow5).setOnClickListener(this);
        findViewById(R.id.tableRow7).setOnClickListener(this);
        findViewById(R.id.tableRow8).setOnClickListener(this);
        findViewById(R.id.tableRow77).setOnClickListener(this);


        findViewById(R.id.home_main_page_tab_one).setOnClickListener(this);
        findViewById(R.id.home_main_page_tab_two).setOnClickListener(this);
        findViewById(R.id.home_main_page_tab_three).setOnClickListener(this);
        findViewById(R.id.home_main_page_tab_four).setOnClickListener(this);

        // The left-top name is only replaced when a customer number is held.
        if (MyApplication.getInstance().customerno != null
                && MyApplication.getInstance().customerno.length() != 0) {
            CurrentAppOption.setViewString(findViewById(R.id.login_user_name_lefttop), MyApplication.getInstance().usernametext);
        }
    }

    /**
     * 选择tab
     *
     * @param index
     */
    public void setChioceItem(int index) {
        // Hides every tab that exists, then adds the chosen one on first use or shows it if it
        // already exists, so each tab is built only once and keeps its state while hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 隐藏所有Fragment
        for (int i = 0; i < mAllFragments.length; i++) {
            if (mAllFragments[i] != null) {
                transaction.hide(mAllFragments[i]);
            }
        }

        // Without a customer number the transaction is never committed, so the screen stays as it
        // was and the login screen is started.
        if (MyApplication.getInstance().customerno != null
                && MyApplication.getInstance().customerno.length() != 0) {
            switch (index) {
                case 0:
                    // Lazy creation: for example, the first tap on tab 2 adds a new PayFragment to
                    // EShopFragment, and later taps only call show() on that instance.
                    if (mAllFragments[0] == null) {
                        mAllFragments[0] = new HomePagerFragment1();
                        transaction.add(R.id.HomePageFragment, mAllFragments[0]);
                    } else {
                        transaction.show(mAllFragments[0]);

                    }
                    dl.showLeftMenu = true;
                    break;
                case 1:

                    if (mAllFragments[1] == null) {
                        mAllFragments[1] = new PartnerActivity();
                        transaction.add(R.id.ProductChampionFragment,
                                mAllFragments[1]);
                    } else {
                        transaction.show(mAllFragments[1]);
                    }
                    dl.showLeftMenu = true;
                    break;
                case 2:
                    if (mAllFragments[2] == null) {
                        mAllFragments[2] = new PayFragment();

                        transaction.add(R.id.EShopFragment, mAllFragments[2]);
                    } else {
                        transaction.show(mAllFragments[2]);
                    }
                    dl.showLeftMenu = true;
                    break;

                case 3:
                    if (mAllFragments[3] == null) {
                        mAllFragments[3] = new OrderQueryFragment();
                        transaction.add(R.id.UserSettingFragment,
                                mAllFragments[3]);
                    } else {
                        transaction.show(mAllFragments[3]);
                    }
                    dl.showLeftMenu = true;
                    break;

                // An index outside 0 to 3 still commits, which leaves every tab hidden.
                default:
                    break;

            }
            transaction.commit();
        } else {
            Intent intent = new Intent(this, LoginMGActivity.class);
            startActivity(intent);
        }

    }


    /**
     * Works out the cache size again each time the screen comes back, so the menu shows it after
     * returning from other screens; any error leaves the old text.
     */
    protected void onResume() {

        super.onResume();
        try {
            String cache = DataCleanManager.getTotalCacheSize(getApplication());
            cacheSize_tv.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The shared ImageLoader is stopped and cleared before super.onDestroy(). The session data is
     * cleared after it when the screen is closed; a screen rebuilt after a turn of the device
     * keeps it.
     */
    protected void onDestroy() {
        if(imageLoader!=null){
            imageLoader.stop();
        }
        CurrentAppOption.clearImageLoader(imageLoader);
        imageLoader = null;
        mAllFragments = null;
        super.onDestroy();
        if (isFinishing()) {
            AndroidSessionUtils.clear();
        }

        // The splash bitmap is detached from its view before recycle(), so the view never draws a
        // recycled bitmap.
        if (mShanPingImg != null && mShanPingImg.getDrawable() != null) {
            Bitmap oldBitmap = ((BitmapDrawable)mShanPingImg.getDrawable()).getBitmap();
            mShanPingImg.setImageDrawable(null);
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
        }
        System.gc();
    }


    /**
     * With a popup open, Back only closes it. Otherwise a confirm dialog asks whether to quit, and
     * Cancel does nothing.
     */
    public void onBackPressed() {
        if (mAlertView != null) {
            mAlertView.dismiss();
            mAlertView = null;
        } else {

            new AlertDialog(this).builder().setTitle("温馨提示")
                    .setMsg("确定退出？")
                    .setPositiveButton("确定", new OnClickListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onClick(View v) {
                            // Resets the application's login state and the login screen's static
                            // flags, and sets isShowOEM to false so the next login shows the
                            // splash again.
                            MyApplication.getInstance().Clear();
                            LoginMGActivity.flag = 0;
                            LoginMGActivity.isLoad4 = false;
                            MyApplication.isShowOEM = false;

                            ol = null;
                            MyApplication.getInstance().exit();
                            // The shared compressed-image bitmap is recycled only if it is not
                            // already recycled, then set to null.
                            if(ImageCompress.tmp!=null && !ImageCompress.tmp.isRecycled()){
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

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拨打客服电话
            case R.id.tableRow8:
                // ACTION_CALL dials the number at once instead of opening the dialer; a blank or
                // whitespace-only number does nothing.
                String number = ol.getServicePhoneNo();
                if (number != null && !number.equals("")) {
                    if (number.trim().length() > 0) {
                        Intent intenttel = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + number));
                        startActivity(intenttel);
                    }
                }
                break;

            case R.id.home_main_page_tab_one:
                // Each tab case runs the same three steps: switch the fragment, reset all tab
                // icons and labels with closeTabs, then mark only the tapped tab. closeTabs must
                // come first or it would undo the marking. The marking happens even when
                // setChioceItem sends the user to the login screen.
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

            // The avatar and the name open the profile when a customer number is held, and the
            // login screen when not.
            case R.id.iv_head_icon:
            case R.id.login_user_name_lefttop:
                if (MyApplication.getInstance().customerno != null
                        && MyApplication.getInstance().customerno.length() > 0) {
                    startActivity(new Intent(this,
                            CustomerInfoPageActivity.class));
                } else {
                    Intent loginIntent = new Intent(v.getContext(),
                            LoginMGActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.main_page_login_menu_exit:

                // Logged in, this clears the same state as the quit dialog but opens the login
                // screen instead of exiting. Not logged in, it falls back to the quit
                // confirmation.
                if (MyApplication.getInstance().customerno != null
                        && MyApplication.getInstance().customerno.length() > 0) {
                    MyApplication.getInstance().Clear();
                    LoginMGActivity.flag = 0;
                    LoginMGActivity.isLoad4 = false;
                    MyApplication.isShowOEM = false;
                    ol = null;
                    System.gc();
                    Intent intent = new Intent(this, LoginMGActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    onBackPressed();
                }

                break;
            case R.id.tableRow2:
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tableRow4:
                Intent intent4 = new Intent(this, ShopCollege.class);
                startActivity(intent4);
                break;
            case R.id.tableRow5:
                // After confirmation, clears the app cache, shows the new size, then deletes the
                // eight customer-prefixed image files, so onCreate's checks fetch them all again
                // at the next login.
                new AlertDialog(this)
                        .builder()
                        .setTitle("是否清除缓存\n")
                        .setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DataCleanManager
                                        .clearAllCache(getApplication());
                                try {
                                    String cache = DataCleanManager
                                            .getTotalCacheSize(getApplication());
                                    cacheSize_tv.setText(cache);
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "banner1");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "banner2");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "banner3");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "aboutus");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "imageA");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "imageB");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "oemimg");
                                    removeBitmapCache(ol.getCustomerNo()
                                            + "wxico");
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
            case R.id.tableRow7:
                Intent intent7 = new Intent(HomePageFragmentActivity.this,
                        About_Us.class);
                startActivity(intent7);
                break;
            case R.id.tableRow77:// 营销
                Intent intent77 = new Intent(HomePageFragmentActivity.this, MarketingAct.class);
                startActivity(intent77);
                break;
            // The overlay, the splash image and the close view all send message 1, so a tap on any
            // of them hides the whole splash.
            case R.id.mengban:
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
                break;
            case R.id.shanping_img:
                Message msg0 = new Message();
                msg0.what = 1;
                mhandler.sendMessage(msg0);
                break;
            case R.id.oem_shut:
                Message msg1 = new Message();
                msg1.what = 1;
                mhandler.sendMessage(msg1);
                break;
        }
    }

    /**
     * Deletes the file right away, whatever its age; a missing file is skipped.
     */
    private void removeBitmapCache(String filename) {
        File file = new File("/sdcard/DCIM/Camera/Scache/" + filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the file once it is older than 3600000 * 12 ms = 43,200,000 ms, which is 12 hours.
     * For a missing file lastModified() returns 0, so the test passes and the delete just does
     * nothing.
     */
    private void removeExpiredCache(String filename) {
        File file = new File("/sdcard/DCIM/Camera/Scache/", filename);
        if (System.currentTimeMillis() - file.lastModified() > 3600000 * 12) {
            file.delete();
        }
    }

    /**
     * 關閉tabs狀態
     */
    public void closeTabs() {
        CurrentAppOption.setViewImage(findViewById(R.id.rbOne), R.drawable.shangcheng_1);
        CurrentAppOption.setViewImage(findViewById(R.id.rbTwo), R.drawable.fenxiang_1);
        CurrentAppOption.setViewImage(findViewById(R.id.rbThree), R.drawable.shoukuan1);
        CurrentAppOption.setViewImage(findViewById(R.id.rbFour), R.drawable.zhanggui1);

        CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_wodedianpu), 0, 0, 0xFF7f7f7f);
        CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_bianmin), 0, 0, 0xFF7f7f7f);
        CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_touzi), 0, 0, 0xFF7f7f7f);
        CurrentAppOption.fixTextSize(findViewById(R.id.home_taber_text_fudianketang), 0, 0, 0xFF7f7f7f);
    }

    /**
     * Created on the main thread as a field, so messages sent from onCreate or from clicks run on
     * the UI thread. Case 1 hides the splash and frees the branding bitmap. Case 2 shows it.
     */
    private Handler mhandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    mShanPingImg.setVisibility(View.GONE);
                    mMengban.setVisibility(View.GONE);
                    mOemShut.setVisibility(View.GONE);
                    if (oemBit != null) {
                        oemBit.recycle();
                        oemBit = null;
                    }
                    System.gc();
                    break;
                case 2:
                    // The bitmap is only set on API 16 and above; the close view is shown on every
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mShanPingImg.setImageBitmap(oemBit);
                    }
                    mOemShut.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Each call starts its own thread. The response is saved under a name picked by matching the
     * URL against the known image URLs in a fixed order, and the first match wins, so two fields
     * with the same URL save only the first name. A non-200 status is ignored. A URL that matches
     * nothing is read for nothing and closed.
     */
    private void getImageData(final String url) {
        // This local copy shadows the field, so the name matching still works after a logout sets
        // the field to null.
        final OperatorLogin ol = this.ol;// 退出登录后下载仍用发起时的登录信息
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpGet httpRequestwx = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse;

                try {
                    httpResponse = httpclient.execute(httpRequestwx);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream is = httpEntity.getContent();
                        if (url.equals(HttpSender.serverUrl + "image/myfolder/wenjian/sxyk.jpg")) {
                            // decodeStream returns null for data that is not an image; saveFile
                            // then keeps the file it already has.
                            saveFile(ol.getCustomerNo() + "wxico",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getAboutUsUrl())) {
                            saveFile(ol.getCustomerNo() + "aboutus",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getSpreadA())) {
                            saveFile(ol.getCustomerNo() + "imageA",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getSpreadB())) {
                            saveFile(ol.getCustomerNo() + "imageB",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getAdvertisement1())) {
                            LogCatUtil.e("banner1", "saave");
                            saveFile(ol.getCustomerNo() + "banner1",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getAdvertisement2())) {
                            saveFile(ol.getCustomerNo() + "banner2",
                                    BitmapFactory.decodeStream(is));
                        } else if (url.equals(ol.getAdvertisement3())) {
                            saveFile(ol.getCustomerNo() + "banner3",
                                    BitmapFactory.decodeStream(is));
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
     * Images are saved as lossless PNG (the quality value 100 is ignored for PNG) under the
     * customer-prefixed name. A download that did not decode keeps the older file; otherwise any
     * older file with that name is deleted first, so a failed write leaves no file at all.
     */
    private void saveFile(String bitName, Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        // mkdir() creates only the last folder, so this needs the parent folders to exist already.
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
     * Runs on a thread that onCreate joins. Each text is downloaded from the URL in the session's
     * login record when one is set; otherwise a fixed message is used.
     */
    class ThreadTester implements Runnable {
        @Override
        public void run() {
            HttpDownloader httpDownloader = new HttpDownloader();
            OperatorLogin ol = AndroidSessionUtils
                    .get("operatorLogin");
            if (ol.getShareSlogan() != null && !ol.getShareSlogan().equals("")) {
                // Whatever download() returns is stored as it is; this thread does no further
                // check.
                txt = httpDownloader.download(HomePageFragmentActivity.this,
                        ol.getShareSlogan());
            } else {
                txt = "秒到时间延长早9点至晚9点！";
            }
            if (ol.getSlogan() != null && !ol.getSlogan().equals("")) {
                newsTxt = httpDownloader.download(
                        HomePageFragmentActivity.this, ol.getSlogan());
            } else {
                newsTxt = "微信支付秒到，支持信用卡，点击免费使用。";
            }
        }
    }

    /******************** 查询结算账户绑定状态 ********************/

    class GetBindState extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 构造请求参数
            Map<String, Object> requestData = new HashMap<String, Object>();
            // The customer number comes from the application, not from ol, so this task does not
            // depend on the login record field.
            requestData
                    .put("customerNo", MyApplication.getInstance().customerno);

            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(
                        HttpPostUtil.HttpMethod.GET, "settleAccountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                // 发送HTTP请求
                String rs = httPostUtil.doSend();

                // 解析返回Json串为对象
                ResultData r = JacsonUtils.json2T(rs, ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(r
                        .getResponseData());
                LogCatUtil.e("Bind_info", reqData);
                if ("00".equals(r.getResponseCode())
                        && !reqData.isEmpty()) {
                    bindState = "Y";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used; the result is passed back only through the static
            // bindState.
            return "";
        }
    }

    /******************** 查询账户信息 ********************/

    public class GetAccountInfoDataAsyncTask extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // 构造查询账户信息请求参数
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put("customerNo", ol.getCustomerNo());
                // 发送查询账户信息HTTP请求
                HttpPostUtil httPostUtil = new HttpPostUtil(
                        HttpPostUtil.HttpMethod.GET, "accountInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                // 返回查询账户信息结果
                return httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result, including one from a failed request, shows the toast text "result
            // == null".
            if (result != null && !result.isEmpty()) {
                try {
                    //解析返回Json串为对象
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // Only response code "00" is accepted. Any other code shows a short failure
                    // toast, and a parse error is swallowed with no message.
                    if ("00".equals(r.getResponseCode())) {
                        String reqData = RequestParamsUtil.parseResponseData(r
                                .getResponseData());
                        //解析出reqData中返回的商户账户信息
                        AccountInfo ai = JacsonUtils.json2T(reqData,
                                AccountInfo.class);

                        // Other screens can read the parsed account from the session under
                        // "accountInfo"; the id is also turned into a string for the application
                        // object.
                        AndroidSessionUtils.put("accountInfo", ai);
                        MyApplication.getInstance().accountid = ai
                                .getAccountId() + "";

                    } else {
                        ToastUtil.showShortToast(HomePageFragmentActivity.this, "请求失败");
                    }
                } catch (Exception e) {
                }

            } else {
                ToastUtil.showShortToast(HomePageFragmentActivity.this,
                        "result == null");
            }

        }
    }
}
