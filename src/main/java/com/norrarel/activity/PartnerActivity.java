/*
 * Shows the partner home screen: the commission balance, a three-figure commission summary, the
 * customer level badge, the avatar, a scaled banner image and three tabs that swap child
 * fragments. On view creation it finds the views, builds the title, avatar and spinners, adds the
 * customer tab and starts the account request. When that request succeeds it stores the account id
 * and starts the summary request that needs it. Clicks on the tabs, withdraw and avatar pass
 * through onClick, which re-reads the session customer and operator info and may send the user to
 * identity checks or card binding instead. State is shared through the session entries
 * "customerInfo" and "operatorLogin", the MyApplication instance's customerno, accountid and url,
 * and HomePageFragmentActivity's static bindState and mAlertView.
 */
package com.norrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wigdet.view.SpinerWindow;
import com.norrarel.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.norrarel.common.ResourceReader;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.DensityUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.message.AccountInfo;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.RecommendTotal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartnerActivity extends Fragment implements View.OnClickListener {
    private ConvenientBanner convenientBanner;
    private ArrayList<Integer> localImages;
    private Button btnTab001, btnTab002, btnTab003;
    private ImageButton spinnerBtn1, spinnerBtn2, spinnerBtn3;
    /**
     * Orange underline for the selected tab, rebuilt on each setTabSelected call.
     */
    private Drawable selectedDrawable = null;
    private LinearLayout layout_tab;
    /**
     * The three tab fragments are created on first use and then kept, so switching tabs hides and
     * shows them rather than rebuilding them.
     */
    private PartnerCustomerFragment customerfragment;
    private PartnerListFragment listfragment;
    private PartnerIndentFragment indentfragment;
    /**
     * The host activity's manager, not a child manager, so the tab fragments belong to the
     * activity but are placed into containers inside this fragment's layout.
     */
    private FragmentManager fragmentManager;
    private TextView total, text_one, text_three, text_five;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView mGifView;
    private Bitmap bitmap;
    private TextView withdraw_money;
    private ImageView mCustomerLevel;
    /**
     * Index picked in the commission-order spinner. It is written before spinnerBtn3 is clicked,
     * so setChioceItem(2) reads the new value.
     */
    private int chooseItem = 0;
    public DisplayImageOptions options;
    /**
     * info and ol are refreshed from the session on every onClick, so they reflect the latest
     * stored state, not what was loaded at creation.
     */
    private CustomerInfo info;
    private OperatorLogin ol;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed to inflate, so the layout is not attached here; the fragment
        // framework attaches the returned view.
        View v = inflater.inflate(R.layout.partner_activity_main_layout, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        // initView must run first, because init sets layout params on mGifView and hands
        // btnTab001, btnTab003 and the spinner buttons to the spinner windows.
        initView(v);
        init(v);
        initList(v);
        // The first tab is shown directly, without the identity and binding checks that onClick
        // applies to later tab clicks.
        setChioceItem(0);
        this.setTabSelected((Button) v.findViewById(R.id.btnTab001));
        // Flag 1 requests account info; its success then starts the flag 0 summary request.
        new GetDataTask(1).execute("");
        return v;
    }

    /**
     * Hides every tab fragment that already exists, then adds or shows the one for index 0, 1 or
     * 2. An index outside that range leaves all of them hidden. Each fragment has its own
     * container id.
     */
    public void setChioceItem(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (customerfragment != null) {
            transaction.hide(customerfragment);
        }
        if (listfragment != null) {
            transaction.hide(listfragment);
        }
        if (indentfragment != null) {
            transaction.hide(indentfragment);
        }
        switch (index) {
            case 0:
                if (customerfragment == null) {
                    customerfragment = new PartnerCustomerFragment();
                    transaction.add(R.id.customer_frame_layout, customerfragment);
                } else {
                    transaction.show(customerfragment);
                }
                break;
            case 1:
                if (listfragment == null) {
                    listfragment = new PartnerListFragment();
                    transaction.add(R.id.list_frame_layout, listfragment);
                } else {
                    transaction.show(listfragment);
                }
                break;
            case 2:
                if (indentfragment == null) {
                    indentfragment = new PartnerIndentFragment();
                    transaction.add(R.id.indent_frame_layout, indentfragment);
                } else {
                    transaction.show(indentfragment);
                }
                // chooseItem holds the position picked in the commission-order spinner. Its
                // order (0 receipt, 1 withdraw, 2 machine purchase) must match strs_two in
                // init. refreshType is set on a newly added fragment too, before it loads.
                if (chooseItem == 0) {
                    indentfragment.refreshType = "RECEIPT_COMM";
                }
                if (chooseItem == 1) {
                    indentfragment.refreshType = "WITHDRAW_COMM";
                }
                if (chooseItem == 2) {
                    indentfragment.refreshType = "POS_COMM";
                }
                break;
        }
        // commit schedules the transaction rather than running it at once, so the fragment state
        // changes after this method returns.
        transaction.commit();
    }

    /**
     * btnTab001 and btnTab003 get no listener here; their spinner buttons do. Picking a spinner
     * item clicks the spinner button, so both tab paths end in onClick.
     */
    private void initList(View view) {
        view.findViewById(R.id.btnTab002).setOnClickListener(this);
        view.findViewById(R.id.spinner1_button).setOnClickListener(this);
        view.findViewById(R.id.spinner3_button).setOnClickListener(this);
        view.findViewById(R.id.withdraw_money).setOnClickListener(this);
        view.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
        // The scan icon opens the QR screen directly, skipping the checks in onClick.
        view.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), Qr_code.class));
            }
        });
    }

    private void initView(View view) {
        mCustomerLevel = (ImageView) view.findViewById(R.id.level_iv);
        btnTab001 = (Button) view.findViewById(R.id.btnTab001);
        btnTab002 = (Button) view.findViewById(R.id.btnTab002);
        btnTab003 = (Button) view.findViewById(R.id.btnTab003);
        spinnerBtn1 = (ImageButton) view.findViewById(R.id.spinner1_button);
        spinnerBtn2 = (ImageButton) view.findViewById(R.id.spinner2_button);
        spinnerBtn3 = (ImageButton) view.findViewById(R.id.spinner3_button);
        layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
        total = (TextView) view.findViewById(R.id.total);
        text_one = (TextView) view.findViewById(R.id.text_one);
        text_three = (TextView) view.findViewById(R.id.text_three);
        text_five = (TextView) view.findViewById(R.id.text_five);
        mGifView = (ImageView) view.findViewById(R.id.gif_view);
        withdraw_money = (TextView) view.findViewById(R.id.withdraw_money);
        // Avatar images are cached on disk only, decoded as RGB_565 to halve memory, stretched to
        // the view and drawn with rounded corners. The default head image stands in while loading,
        // for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getResources().getDrawable(R.drawable.touxiang))
                .showImageForEmptyUri(getResources().getDrawable(R.drawable.touxiang))
                .showImageOnFail(getResources().getDrawable(R.drawable.touxiang))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
        // initialInfo is read from the session when the fragment is constructed, not when this
        // view is built. An empty, null or unknown level all show the first level badge.
        if (initialInfo.getCustomerLevel() != null && !initialInfo.getCustomerLevel().equals("")) {
            // Level codes map to badges: C, CC, CCC to the first three, B, BB, BBB to the next
            // three.
            if (initialInfo.getCustomerLevel().equals("C")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibieone);
            } else if (initialInfo.getCustomerLevel().equals("CC")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibietwo);
            } else if (initialInfo.getCustomerLevel().equals("CCC")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiethree);
            } else if (initialInfo.getCustomerLevel().equals("B")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiefour);
            } else if (initialInfo.getCustomerLevel().equals("BB")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiefive);
            } else if (initialInfo.getCustomerLevel().equals("BBB")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiesix);
            } else {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibieone);
            }
        } else {
            CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibieone);
        }
        // The remote avatar is requested only when the application holds a non-empty URL.
        if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length()>0){
            ImageLoadUtil.displayImage(MyApplication.getInstance().url, (ImageView) view.findViewById(R.id.home_main_page_fragment_login_head_img), getActivity(), options);

        }
    }

    /**
     * Releases the bitmap field if it holds an unrecycled image, then asks the VM for a
     * collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    /**
     * Fills the title, avatar frame and banner size, then builds the two spinner windows.
     */
    private void init(View view) {
        OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
        String titleName;
        // The title falls back to the fixed default when the operator's app name is null or empty.
        if (ol.getAppName() != null && !ol.getAppName().equals("")) {
            titleName = ol.getAppName();
        } else {
            titleName = "合伙人";
        }
        CurrentAppOption.setViewString(view.findViewById(R.id.bar_title_text), titleName);
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[]{0, 0, 0, 0});

        // A translucent white round drawable sized 64 against the avatar's 60, so it shows as a
        // ring behind the avatar.
        DrawableProvider drawableprovider = new DrawableProvider(getActivity());
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_back), drawableprovider.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[]{0, 0, 0, 0});

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The banner height keeps the image's aspect ratio at full screen width. Example: screen
        // width 1080 and a decoded image of 720 by 300 give a scale of 1.5 and a height of 450.
        int winWidth = windowManager.getDefaultDisplay().getWidth();
        // The image is decoded only to read its size; the layout height comes from this decoded
        // size, which includes resource density scaling.
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.zhuguanggao_five);
        float picscale = (float) winWidth / (float) bit.getWidth();
        int height = (int) (picscale * bit.getHeight());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        mGifView.setLayoutParams(layoutParams);
        mGifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), Qr_code.class));
            }
        });

        // The customer spinner only relabels btnTab001 with the picked option; no index is stored,
        // so the customer fragment is not told which option was chosen.
        final SpinerWindow sw_customer = new SpinerWindow(getActivity());
        final String strs[] = {"直接推广", "间接推广"};
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                sw_customer.closeSpinWindow();
                btnTab001.setText("我的商户(" + strs[position] + ")");
                // Clicking the spinner button routes the choice through onClick, which shows tab 0
                // and underlines it if the checks pass.
                spinnerBtn1.performClick();
            }
        };

        final SpinerWindow sw_indent = new SpinerWindow(getActivity());
        // The order of these options fixes the values of chooseItem used in setChioceItem.
        final String strs_two[] = {"收款类", "提现类", "购机类"};
        AdapterView.OnItemClickListener listener_two = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                sw_indent.closeSpinWindow();
                chooseItem = position;
                btnTab003.setText("佣金订单(" + strs_two[position] + ")");
                spinnerBtn3.performClick();
            }
        };
        sw_customer.setupViews(btnTab001, spinnerBtn1, listener, strs);
        // Each window is tied to its tab button and spinner button.
        sw_indent.setupViews(btnTab003, spinnerBtn3, listener_two, strs_two);
    }

    /**
     * Stops the banner, clears its image list and drops the banner reference. Any exception from
     * these steps is caught and ignored, so the method always returns normally.
     */
    public void mainFinish() {
        try {
            convenientBanner.stopTurning();
            localImages.clear();
            convenientBanner.notifyDataSetChanged();
            convenientBanner = null;
        } catch (Exception e) {

        }
    }

    private CustomerInfo initialInfo = AndroidSessionUtils.get("customerInfo");

    /**
     * Runs nothing when either session object is null. An identity state other than "Y" always
     * starts GetIdAuthState, whichever view was clicked. With identity done, the click is handled
     * only when bindState is "Y" and open auth is "Y"; otherwise the card binding screen opens.
     */
    @Override
    public void onClick(View v) {
        info = AndroidSessionUtils.get("customerInfo");
        ol = AndroidSessionUtils.get("operatorLogin");
        if (info != null && ol != null) {
            // Example: isIdAuth "WAIT_AUDIT" fetches fresh customer info and shows the waiting
            // alert; no tab changes.
            if (!"Y".equals(info.getIsIdAuth())) {
                new GetIdAuthState().execute("");
            } else if ("Y".equals(HomePageFragmentActivity.bindState) && ol.getIsOpenAuth().equals("Y")) {
                switch (v.getId()) {
                    case R.id.spinner1_button:
                        // Tab switch and underline happen together so the shown fragment and the
                        // highlighted button match.
                        this.setChioceItem(0);
                        this.setTabSelected(btnTab001);
                        break;
                    case R.id.btnTab002:
                        this.setChioceItem(1);
                        this.setTabSelected(btnTab002);
                        break;
                    case R.id.spinner3_button:
                        this.setChioceItem(2);
                        this.setTabSelected(btnTab003);
                        break;
                    case R.id.withdraw_money:
                        // The withdraw page is told the withdraw type and which screen to return
                        // to, then the banner is shut down.
                        Intent intent = new Intent(getActivity(), WithdrawDepositPageActivity.class);
                        intent.putExtra("withdrawtype", "佣金");
                        intent.putExtra("backActivity", "PartnerActivity");
                        this.startActivity(intent);
                        this.mainFinish();
                        break;
                    case R.id.home_main_page_fragment_login_head_img:
                        // The avatar click assumes the hosting context is HomePageFragmentActivity
                        // and calls open on its dl.
                        HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                        homeMain.dl.open();
                        break;
                    case R.id.gif_view:
                        startActivityForResult(new Intent(v.getContext(), Qr_code.class), 0);
                        break;

                }
            } else {
                // The binding screen is told to return to HomePageFragmentActivity.
                Intent intent = new Intent(getActivity(), AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                intent.putExtra("title", "绑定结算卡");
                startActivity(intent);
            }
        }
    }

    /**
     * Underlines the given button and resets every other child of layout_tab, so all children
     * there must be Buttons.
     */
    private void setTabSelected(Button btnSelected) {
        this.selectedDrawable = ResourceReader.readDrawable(this.getActivity(),
                R.drawable.orange);
        /** 获取当前手机分辨率 **/
        int screenWidth = DensityUtils.getScreenSize(this.getActivity())[0];
        // Each underline spans a third of the screen; at 1080 px wide it is 360 px wide and 1 dip
        // tall.
        int right = screenWidth / 3;/** 选项卡为3个 **/
        int bottom = DensityUtils.dipTopx(this.getActivity(), 1);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set before
        // the drawable is attached.
        this.selectedDrawable.setBounds(0, 0, right, bottom);
        btnSelected.setSelected(true);
        btnSelected.setTextColor(Color.parseColor("#FC6746"));
        btnSelected.setCompoundDrawables(null, null, null, this.selectedDrawable);
        int size = layout_tab.getChildCount();
        for (int i = 0; i < size; i++) {
            // Children are matched by view id, so the selected button is skipped even if a
            // different Button object is passed with the same id.
            if (btnSelected.getId() == layout_tab.getChildAt(i).getId()) {
                continue;
            }
            layout_tab.getChildAt(i).setSelected(false);
            ((Button) layout_tab.getChildAt(i)).setTextColor(Color.parseColor("#7C7C7C"));
            ((Button) layout_tab.getChildAt(i)).setCompoundDrawables(null, null, null, null);/**清除未选中项的底部指示条**/
        }
    }

    /**
     * Fetches the current customer info with a GET and reacts to its identity state. A failed
     * request returns an empty string, which onPostExecute ignores.
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            Map<String, Object> requestData = new HashMap<>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            String result;
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                result = "";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fragment left before the answer has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            if (result != null && !result.isEmpty()) {
                try {
                    ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                    String reqData = RequestParamsUtil.parseResponseData(resultData
                            .getResponseData());
                    CustomerInfo newInfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
                    Log.e("reqData_json", reqData);
                    // Only a "00" code with non-empty data is used. The new info is stored in the
                    // session first, so later onClick calls see it.
                    if ("00".equals(resultData.getResponseCode()) && !reqData.isEmpty()) {
                        AndroidSessionUtils.put("customerInfo", newInfo);
                        info = AndroidSessionUtils.get("customerInfo");
                        // "N" opens identity detail entry; "REJECT" shows the reject reason and
                        // opens entry on confirm; "WAIT_AUDIT" shows a waiting notice. Any other
                        // state does nothing here.
                        if (info.getIsIdAuth().equals("N")) {
                            Intent intent = new Intent(getActivity(), AuthenticationDetailedActivity.class);
                            intent.putExtra("backActivity", "HomePageFragmentActivity");
                            startActivity(intent);
                        } else if (info.getIsIdAuth().equals("REJECT")) {
                            // The old alert reference is dropped, not dismissed, before the new
                            // one replaces it in the shared static field.
                            if (HomePageFragmentActivity.mAlertView != null) {
                                HomePageFragmentActivity.mAlertView = null;
                            }
                            HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", "" + info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    HomePageFragmentActivity.mAlertView.dismiss();
                                    Intent intent = new Intent(getActivity(), AuthenticationDetailedActivity.class);
                                    intent.putExtra("backActivity", "HomePageFragmentActivity");
                                    startActivity(intent);
                                }
                            });
                            HomePageFragmentActivity.mAlertView.show();
                        } else if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
                            if (HomePageFragmentActivity.mAlertView != null) {
                                HomePageFragmentActivity.mAlertView = null;
                            }
                            HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    HomePageFragmentActivity.mAlertView.dismiss();
                                }
                            });
                            HomePageFragmentActivity.mAlertView.show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or acting on the reply shows the network toast.
                    ToastUtil.showShortToast(getActivity(), " 网络未连接！");
                }
            }
        }
    }

    /**
     * Loads screen data: flag 1 asks for account info and flag 0 for the commission summary.
     * Results are shown only for a "00" code and data other than "{}".
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {
        private int flag = 0;

        public GetDataTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected String doInBackground(String... params) {

            Map<String, Object> requestData = new HashMap<String, Object>();
            HttpPostUtil httPostUtil = null;
            String result;
            try {
                // The summary request sends accountid, which the account request stores, so flag 0
                // must run after a successful flag 1.
                if (flag == 0) {
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    requestData.put("accountId", MyApplication.getInstance().accountid);
                    httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "recommendTotalInfo");
                }
                if (flag == 1) {
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "accountInfo");
                }
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                result = "";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.isEmpty()) {
                ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                if ("00".equals(resultData.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(resultData
                            .getResponseData());
                    // A data body of exactly "{}" counts as no data and leaves the views
                    // unchanged, with no toast.
                    if (reqData != null && !reqData.equals("{}")) {
                        if (flag == 0) {
                            RecommendTotal recommendTotal = JacsonUtils.json2T(reqData, RecommendTotal.class);
                            if (recommendTotal == null) {
                                return;
                            }
                            // Yesterday, month and total amounts fill the three summary fields in
                            // that order.
                            CurrentAppOption.setViewString(text_one, recommendTotal.getYesterdayTotalAmount() + "");
                            CurrentAppOption.setViewString(text_three, recommendTotal.getMonthTotalAmount() + "");
                            CurrentAppOption.setViewString(text_five, recommendTotal.getTotalAmount() + "");
                        }
                        if (flag == 1) {
                            AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);
                            if (ai != null) {
                                // Stored before the chained request so that request sends this
                                // account id.
                                MyApplication.getInstance().accountid = ai.getAccountId() + "";
                                CurrentAppOption.setViewString(total, "￥" + ai.getBalanceComm());
                                // Withdraw is hidden when the commission status is "FALSE";
                                // nothing in this class makes it visible again.
                                if (ai.getStatusComm().equals("FALSE")) {
                                    withdraw_money.setVisibility(View.GONE);
                                }
                                // The summary request starts only after account info parsed, so a
                                // failed account request leaves the summary blank.
                                new GetDataTask(0).execute("");
                            }
                        }
                    }
                } else if (getActivity() != null) {
                    // A non-00 code shows the server message. An empty result, including from a
                    // failed request, shows the no-data toast. Neither is shown once the fragment
                    // has left its activity.
                    Toast.makeText(getActivity(), resultData.getResponseInfo(), Toast.LENGTH_LONG).show();
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "暂无数据~", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
