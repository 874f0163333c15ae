/*
 * Builds the partner screen: a commission balance, three promotion totals and a tab bar that
 * switches between three child fragments. onCreateView binds the views, sets the level badge and
 * avatar, and wires the spinner pop-ups and click handlers. It then shows the first tab and starts
 * an account request; when that request succeeds it chains a second request for the promotion
 * totals. Clicks routed through onClick first re-read the customer and operator records from the
 * session. Tabs and withdrawal respond only when identity, settlement-card and open-auth states
 * are all "Y"; otherwise an identity-status check or the card-binding screen follows.
 */
package com.zenvatia.activity;

import com.norrarel.activity.WithdrawDepositPageActivity;
import com.norrarel.activity.PartnerCustomerFragment;
import com.norrarel.activity.PartnerListFragment;
import com.norrarel.activity.PartnerIndentFragment;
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
import com.zenvatia.R;
import com.norrarel.common.ResourceReader;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.DensityUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.message.AccountInfo;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.RecommendTotal;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wigdet.view.SpinerWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 合伙人页面
 */
public class PartnerActivity extends Fragment implements View.OnClickListener {
	/**
	 * Underline drawable rebuilt on every setTabSelected call and attached to the bottom of the
	 * chosen tab button.
	 */
	private Drawable selectedDrawable = null;
	public DisplayImageOptions options;

	private Bitmap bitmap;
	private TextView total, text_one, text_three, text_five;
	private TextView withdraw_money;
	private ImageView mGifView;

	private ImageButton spinnerBtn1, spinnerBtn2, spinnerBtn3;
	private Button btnTab001, btnTab002, btnTab003;
	private LinearLayout layout_tab;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private PartnerCustomerFragment customerfragment;
	private PartnerListFragment listfragment;
	private PartnerIndentFragment indentfragment;
	private FragmentManager fragmentManager;
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private ArrayList<Integer> localImages;
    /**
     * Index into strs_two set by the order spinner and read in setChioceItem case 2. It starts at
     * 0, so opening the order tab before any spinner choice uses RECEIPT_COMM.
     */
    private int chooseItem = 0;
    private ImageView mCustomerLevel;
    /**
     * initialInfo is read from the session once, when the fragment is instantiated. initView
     * dereferences it without a null check, so the session must already hold customerInfo by then.
     * info is re-read on each click instead.
     */
    private CustomerInfo info,initialInfo=AndroidSessionUtils.get("customerInfo");
    /**
     * Refreshed from the session on each onClick; init reads its own local copy instead.
     */
    private OperatorLogin ol;

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.partner_activity_main_layout,
				null);
		// The child tab fragments go through the host activity's support manager, not a child
		// fragment manager.
		fragmentManager = getActivity().getSupportFragmentManager();
		// initView must run before init, because init uses mGifView, btnTab001/003 and
		// spinnerBtn1/3, which initView assigns.
		initView(v);
		init(v);
		initList(v);
		setChioceItem(0);
		setTabSelected((Button) v.findViewById(R.id.btnTab001));
		// Flag 1 fetches account info first; its success starts the flag 0 totals request, which
		// needs the accountid stored by this one.
		new GetDataTask(1).execute("");
		return v;
	}

	/**
	 * Hides every tab fragment created so far, then creates the requested one on first use or
	 * shows the existing one. Each fragment is therefore built once and keeps its state across
	 * switches. For example, a first call with 2 adds the order fragment to indent_frame_layout,
	 * and a later call with 0 hides it and shows the customer fragment. An index outside 0–2
	 * commits a transaction that leaves everything hidden.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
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
			// The order fragment gets its refreshType on first creation too. chooseItem follows
			// the position in strs_two: 0 receipts, 1 withdrawals, 2 machine purchases.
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

		default:
			break;
		}
		// All the hide, add and show steps above are applied together in this single transaction.
		transaction.commit();
	}

	/**
	 * Registers this fragment as the handler for the middle tab, both spinner buttons, the
	 * withdraw label and the avatar, so all of them pass through the authentication gate in
	 * onClick.
	 */
	private void initList(View view) {
		view.findViewById(R.id.btnTab002).setOnClickListener(this);
		view.findViewById(R.id.spinner1_button).setOnClickListener(this);
		view.findViewById(R.id.spinner3_button).setOnClickListener(this);
		view.findViewById(R.id.withdraw_money).setOnClickListener(this);
		view.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(
				this);
		// The scan icon gets its own listener, so it opens the QR screen without the identity and
		// card checks in onClick.
		view.findViewById(R.id.icon_home_main_page_scan).setOnClickListener(
                new View.OnClickListener() {
					public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(),
                                Qr_code.class);
                        startActivity(intent);
					}
				});

	}

	private void initView(View view) {
        mCustomerLevel = (ImageView)view.findViewById(R.id.level_iv);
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
		// Avatar options cache on disk but not in memory, decode as RGB_565, and show the default
		// head image while loading, for an empty URI and on failure; the rounded displayer clips
		// the image.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(getResources().getDrawable(R.drawable.touxiang))
				.showImageForEmptyUri(getResources().getDrawable(R.drawable.touxiang))
				.showImageOnFail(getResources().getDrawable(R.drawable.touxiang))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(90))
				.build();
        // Maps the customer level to a badge: C, CC and CCC give badges one to three, and B, BB
        // and BBB give four to six. For example, "BB" shows jibiefive. A null, empty or any other
        // level falls back to jibieone.
        if(initialInfo.getCustomerLevel() != null && !initialInfo.getCustomerLevel().equals("")){
            if(initialInfo.getCustomerLevel().equals("C")){
                CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibieone);
            }else if(initialInfo.getCustomerLevel().equals("CC")){
                CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibietwo);
            }else if(initialInfo.getCustomerLevel().equals("CCC")){
                CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibiethree);
            }else if(initialInfo.getCustomerLevel().equals("B")){
                CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibiefour);
            }else if(initialInfo.getCustomerLevel().equals("BB")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiefive);
            }else if(initialInfo.getCustomerLevel().equals("BBB")) {
                CurrentAppOption.setViewImage(mCustomerLevel, R.drawable.jibiesix);
            }else{
                CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibieone);
            }
        }else{
            CurrentAppOption.setViewImage(mCustomerLevel,R.drawable.jibieone);
        }
        // The remote avatar is requested only when the application holds a non-empty URL.
        if (MyApplication.getInstance().url != null && MyApplication.getInstance().url.length() > 0) {
            ImageLoadUtil.displayImage(MyApplication.getInstance().url,(ImageView) view.findViewById(R.id.home_main_page_fragment_login_head_img), getActivity(), options);
        }
	}


	@Override
	public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap field if it is still held, then asks the VM for a garbage collection.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
	}

	private void init(View view) {

        OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
        String titleName;
        // The title uses the operator's app name when it is non-empty, otherwise the default
        // partner label; ol is dereferenced without a null check.
        if(ol.getAppName() != null && !ol.getAppName().equals("")){
            titleName = ol.getAppName();
        }else {
            titleName = "合伙人";
        }
        CurrentAppOption.setViewString(view.findViewById(R.id.bar_title_text), titleName);
        //合伙人头像
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60,  null,new int[]{0, 0, 0, 0});
        DrawableProvider drawableprovider = new DrawableProvider(getActivity());
        // A translucent white round drawable sits behind the avatar, sized 64 against the avatar's
        // 60.
        CurrentAppOption.setViewImage(view.findViewById(R.id.home_main_page_fragment_login_head_back), drawableprovider.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
        CurrentAppOption.fixViewSizeDesign(view.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[]{0, 0, 0, 0});



		WindowManager windowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		int winWidth = windowManager.getDefaultDisplay().getWidth();
		// The banner image is decoded only to read its dimensions.
		Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.zhuguanggao_five);
		// Scales the banner height to keep the image's aspect ratio at full screen width. For
		// example, a 1080-wide screen and a 720x240 image give 1080/720*240 = 360. The float cast
		// matters: integer division would give 1080/720 = 1 and a height of 240.
		int height = (int) (((float)winWidth / bit.getWidth()) * bit.getHeight());
         // 声明一个LinearLayout.LayoutParams实例。
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		mGifView.setLayoutParams(layoutParams);
        mGifView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Qr_code.class);
                startActivity(intent);
			}
		});
		final SpinerWindow sw_customer = new SpinerWindow(getActivity());
		final String[] strs = new String[] { "直接推广", "间接推广" };
		// Picking a spinner entry renames the first tab and clicks spinnerBtn1, which reaches
		// onClick and shows tab 0; the chosen position itself is not stored.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sw_customer.closeSpinWindow();
				btnTab001.setText("我的商户(" + strs[position] + ")");
				spinnerBtn1.performClick();
			}
		};
		final SpinerWindow sw_indent = new SpinerWindow(getActivity());
		final String[] strs_two = new String[] { "收款类", "提现类", "购机类" };
		AdapterView.OnItemClickListener listener_two = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sw_indent.closeSpinWindow();
                // chooseItem is set before the click so that setChioceItem(2) reads the new value.
                // For example, picking 提现类 (position 1) gives the order fragment WITHDRAW_COMM.
                chooseItem = position;
				btnTab003.setText("佣金订单(" + strs_two[position] + ")");
 				spinnerBtn3.performClick();
			}
		};
		sw_customer.setupViews(btnTab001, spinnerBtn1, listener, strs);
		sw_indent.setupViews(btnTab003, spinnerBtn3, listener_two, strs_two);

	}
    /**
     * Any exception is swallowed, so a failure here never stops the withdrawal navigation that
     * calls it.
     */
    public void mainFinish() {
        try {
            convenientBanner.stopTurning();// 停止图片轮播
            localImages.clear();
            convenientBanner
                    .notifyDataSetChanged();
            convenientBanner = null;
        } catch (Exception ex) {
        }
    }

	@Override
	public void onClick(View v) {
            info = AndroidSessionUtils.get("customerInfo");
            ol = AndroidSessionUtils.get("operatorLogin");
            // If either session record is missing, the click does nothing at all.
            if(info != null && ol != null){
                // Any identity state other than "Y", including null, triggers a fresh status fetch
                // instead of handling the click.
                if(!"Y".equals(info.getIsIdAuth())){
                    new GetIdAuthState().execute("");
                }else{
                    // 当实名认证为'Y'时,绑定结算卡状态为'Y'时才能访问商户列表页等网络请求
                    if ("Y".equals(HomePageFragmentActivity.bindState) && ol.getIsOpenAuth().equals("Y")) {
                        switch (v.getId()) {
                            case R.id.btnTab002:
                                setChioceItem(1);
                                setTabSelected(btnTab002);
                                break;
                            case R.id.spinner1_button:
                                setChioceItem(0);
                                setTabSelected(btnTab001);
                                break;
                            case R.id.spinner3_button:
                                setChioceItem(2);
                                setTabSelected(btnTab003);
                                break;
                            case R.id.home_main_page_fragment_login_head_img:
                                // Relies on the hosting context being a HomePageFragmentActivity;
                                // the cast fails for any other host.
                                HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
                                homeMain.dl.open();
                                break;
                            case R.id.withdraw_money: {
                                Intent intent = new Intent(getActivity(),
                                        WithdrawDepositPageActivity.class);
                                // The extras tell the withdrawal screen which kind of money to
                                // withdraw and which screen to return to.
                                intent.putExtra("withdrawtype", "佣金");
                                intent.putExtra("backActivity",
                                        "PartnerActivity");
                                startActivity(intent);
                                mainFinish();
                                break;
                            }
                            case R.id.gif_view:
                                Intent intent = new Intent(v.getContext(), Qr_code.class);
                                startActivityForResult(intent, 0);
                                break;
                            default:
                                break;
                        }
                    }else{
                        // Reached when the card is not bound or open auth is not "Y"; the tab does
                        // not switch.
                        Intent intent = new Intent(getActivity(), AuthenticationShopBindAccountActivity.class);
                        intent.putExtra("backActivity",
                                "HomePageFragmentActivity");
                        intent.putExtra("title", "绑定结算卡");
                        startActivity(intent);
                    }

                }
            }


	}

	/**
	 * The underline is one third of the screen wide and 1 dp high; for example, a 1080 px screen
	 * gives a 360 px bar. The loop clears the selection, colour and underline on every other child
	 * of layout_tab. It casts each child to Button, so layout_tab must hold only buttons.
	 */
	private void setTabSelected(Button btnSelected) {
		selectedDrawable = ResourceReader.readDrawable(getActivity(),
				R.drawable.orange);
		int screenWidth = DensityUtils.getScreenSize(getActivity())[0];
		int left = 0;
		int right = screenWidth / 3;
		int top = 0;
		int bottom = DensityUtils.dipTopx(getActivity(), 1);
		selectedDrawable.setBounds(left, top, right, bottom);
		btnSelected.setSelected(true);
		btnSelected.setTextColor(Color.parseColor("#FC6746"));
		btnSelected.setCompoundDrawables(null, null, null, selectedDrawable);
		int size = layout_tab.getChildCount();
		for (int i = 0; i < size; i++) {
			// Children are matched by id, so the selected button keeps the state set above.
			if (btnSelected.getId() == layout_tab.getChildAt(i).getId()) {
				continue;
			}

			layout_tab.getChildAt(i).setSelected(false);
			((Button) layout_tab.getChildAt(i)).setTextColor(Color.parseColor("#7C7C7C"));
			((Button) layout_tab.getChildAt(i)).setCompoundDrawables(null,
					null, null, null);
		}
	}
	/**
	 * Fetches the customer record by customerNo on a background thread. A failed request is
	 * printed and returns an empty string, which onPostExecute ignores.
	 */
	class GetIdAuthState extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("customerNo", MyApplication.getInstance().customerno);
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "customerInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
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
			if(result != null && !result.isEmpty()){
				try{
				// The payload is decoded from the response envelope and parsed before the response
				// code is checked.
				ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
				String reqData = RequestParamsUtil.parseResponseData(resultData
						.getResponseData());
				CustomerInfo newInfo = JacsonUtils.json2T(reqData,
						CustomerInfo.class);
					Log.e("reqData_json",reqData);
				// Only response code "00" with a non-empty payload replaces the session record, so
				// the next onClick sees the fresh identity state.
				if ("00".equals(resultData.getResponseCode()) && !reqData.isEmpty()) {
					AndroidSessionUtils.put("customerInfo", newInfo);
					info = AndroidSessionUtils.get("customerInfo");
					// "N" opens the identity form directly. "REJECT" shows the rejection reason
					// and opens the form on confirm. "WAIT_AUDIT" only shows a notice. "Y" or any
					// other value does nothing here.
					if (info.getIsIdAuth().equals("N")) {
						Intent intent = new Intent(getActivity(),
								AuthenticationDetailedActivity.class);
						intent.putExtra("backActivity", "HomePageFragmentActivity");
						startActivity(intent);
					} else if (info.getIsIdAuth().equals("REJECT")) {
                        if (HomePageFragmentActivity.mAlertView != null) {
							HomePageFragmentActivity.mAlertView = null;
						}
						// The dialog is kept in a static field shared with the host activity, and
						// each result replaces the previous one there.
						HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝",
								"" + info.getRejectReason(), null,
								new String[] { "确定" }, null, getActivity(),
								AlertView.Style.Alert,
								new OnItemClickListener() {
									@Override
									public void onItemClick(Object o, int position) {
										HomePageFragmentActivity.mAlertView.dismiss();
										Intent intent = new Intent(
												getActivity(),
												AuthenticationDetailedActivity.class);
										intent.putExtra("backActivity",
												"HomePageFragmentActivity");
										startActivity(intent);
									}
								});
                        HomePageFragmentActivity.mAlertView.show();
					} else if (info.getIsIdAuth().equals("WAIT_AUDIT")) {
                        if (HomePageFragmentActivity.mAlertView != null) {
							HomePageFragmentActivity.mAlertView = null;
						}
						HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候",
								null, new String[] { "确定" }, null, getActivity(),
								AlertView.Style.Alert, new OnItemClickListener() {
									@Override
									public void onItemClick(Object o, int position) {
                                        HomePageFragmentActivity.mAlertView.dismiss();
									}
								});
						HomePageFragmentActivity.mAlertView.show();
					}
				}
				}catch (Exception e){
					// Any parse or field error lands here and is reported to the user as a missing
					// network connection.
					ToastUtil.showShortToast(getActivity(), " 网络未连接！");
				}
			}

		}
	}
	/**
	 * Flag 1 requests account info and flag 0 requests promotion totals. Any other flag leaves
	 * httPostUtil null, so the request fails inside the try and an empty string is returned.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		private int flag = 0;

		public GetDataTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			Map<String, Object> requestData = new HashMap<String, Object>();
			HttpPostUtil httPostUtil = null;
			try {
				// 推广佣金信息
				if (flag == 0) {
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					// accountid is filled in by the flag 1 result, which is why this request runs
					// only after that one.
					requestData.put("accountId", MyApplication.getInstance().accountid);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"recommendTotalInfo");
				}
				// 账户信息
				if (flag == 1) {
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
							"accountInfo");
				}

				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// Exceptions are only printed, leaving result empty and leading to the no-data
				// toast.
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(resultData.getResponseCode())) {
					AccountInfo ai;
					String reqData = RequestParamsUtil.parseResponseData(resultData
							.getResponseData());
					// A null payload or an empty JSON object is treated as nothing to show, and
					// the task returns without a message.
					if (reqData == null || reqData.equals("{}")) {
						return;
					}
					if (flag == 0) {
						RecommendTotal recommendTotal = JacsonUtils.json2T(reqData,
								RecommendTotal.class);
						// A payload that does not parse into totals leaves the three fields
						// unchanged.
						if (recommendTotal == null) {
							return;
						}
						CurrentAppOption.setViewString(text_one, recommendTotal.getYesterdayTotalAmount()+"");  // 昨日推广收款金额
						CurrentAppOption.setViewString(text_three, recommendTotal.getMonthTotalAmount()+"");  // 本月推广收款金额
						CurrentAppOption.setViewString(text_five, recommendTotal.getTotalAmount()+"");  // 累计推广收款金额
					}

					if (flag == 1) {
						ai = JacsonUtils.json2T(reqData, AccountInfo.class);
						if (ai != null) {
							// The account id is stored before the chained request starts, so the
							// totals request carries it.
							MyApplication.getInstance().accountid = ai.getAccountId() + "";
							CurrentAppOption.setViewString(total, "￥" + ai.getBalanceComm());  // 可提现佣金
							// 提现权限
							if (ai.getStatusComm().equals("FALSE")) {
								withdraw_money.setVisibility(View.GONE);
							}
							// Starts the totals request, and only after account info has parsed
							// successfully.
							new GetDataTask(0).execute("");
						}
					}
				} else if (getActivity() != null) {
					// A non-"00" code shows the server's message, but only while the fragment is
					// still attached.
					Toast.makeText(getActivity(), resultData.getResponseInfo(),
							Toast.LENGTH_LONG).show();
				}
			} else if (getActivity() != null) {
				// no toast once the fragment has left its activity
				Toast.makeText(getActivity(), "暂无数据~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
