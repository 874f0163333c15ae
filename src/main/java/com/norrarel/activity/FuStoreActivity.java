/*
 * Shows a store management screen with three automatic-settlement checkboxes (T1, T0 and D0), two
 * tabs that swap fixed limit labels, a share action sheet and the user's settlement bank card. On
 * creation it wires the click handlers, draws each checkbox from its boolean flag, and starts a
 * background query for the settlement card. Tapping a checkbox sends an update request through
 * GetDataAsyncTask. Only a response code of "00" flips the matching flag and redraws the images
 * through check(), so the boxes follow the server's answer rather than the tap itself. Both tasks
 * build requests with RequestParamsUtil and send them with HttpPostUtil.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.TransparentAlertView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.SettleAccountInfo;

import java.util.HashMap;
import java.util.Map;

public class FuStoreActivity extends AllBaseActivity implements
		View.OnClickListener {

	TransparentAlertView mAlertView;
	TextView textv1;
	TextView textv2;
	TextView btnback;
	/**
	 * Checked state of each automatic-settlement option: false draws checke_u and true draws
	 * checke_d in check(). They start unchecked and change only after a successful update
	 * response.
	 */
	boolean t1_click = false;
	boolean t0_click = false;
	boolean d0_click = false;
	/**
	 * 单笔单日当月
	 */

	TextView singlelimit;
	TextView singleday;
	TextView singlemonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fustore_activity);
		textv1 = (TextView) findViewById(R.id.textv1);
		textv2 = (TextView) findViewById(R.id.textv2);
		/**
		 * 单笔单日当月
		 */

		singlelimit = (TextView) findViewById(R.id.singleLimit);
		singleday = (TextView) findViewById(R.id.singleDay);
		singlemonth = (TextView) findViewById(R.id.singleMonth);

		textv1.setOnClickListener(this);
		textv2.setOnClickListener(this);
		// The listeners and action sheet are set up first, then the unchecked images are drawn,
		// then the card query starts; its result either fills or hides fustore_debit_card_layout.
		init();
		check();
		new GetDataTask().execute("");
	}

	/**
	 * Redraws all three checkbox images from the flags, not only the one that changed, so it can
	 * be called after any toggle; it looks each view up by id on every call.
	 */
	private void check() {
		if (!t1_click) {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_t1_automatic_billing_image),
					R.drawable.checke_u);
		} else {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_t1_automatic_billing_image),
					R.drawable.checke_d);
		}
		if (!t0_click) {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_t0_automatic_billing_image),
					R.drawable.checke_u);
		} else {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_t0_automatic_billing_image),
					R.drawable.checke_d);
		}
		if (!d0_click) {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_d0_automatic_billing_image),
					R.drawable.checke_u);
		} else {
			CurrentAppOption.setViewImage(
					findViewById(R.id.fustore_d0_automatic_billing_image),
					R.drawable.checke_d);
		}
	}

	/**
	 * Makes this activity the click handler for the bind, back, share and checkbox views, sets the
	 * bar title, puts a round "+" drawable on the right button, and builds the share sheet with
	 * fustore_bottom_panel inflated as its extra content; the sheet appears only on a later tap of
	 * that button.
	 */
	private void init() {
		findViewById(R.id.fustore_settle_Account_bind)
				.setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "店铺管理");
		findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
		DrawableProvider mProvider = new DrawableProvider(
				FuStoreActivity.this);
		CurrentAppOption.setViewImage(findViewById(R.id.bar_title_right_btn),
				mProvider.getRound("+"));
		mAlertView = new TransparentAlertView("分享", null, null, new String[] {},
				new String[] {}, FuStoreActivity.this,
				TransparentAlertView.Style.ActionSheet, null);

		View rootView = LayoutInflater.from(this).inflate(
				R.layout.fustore_bottom_panel, null);
		mAlertView.addExtView(rootView);
		// The panel root is routed to onClick, but only a view whose id is
		// fustore_main_content_layout dismisses the sheet there.
		rootView.setOnClickListener(this);
		findViewById(R.id.fustore_t1_automatic_billing_image)
				.setOnClickListener(this);
		findViewById(R.id.fustore_t0_automatic_billing_image)
				.setOnClickListener(this);
		findViewById(R.id.fustore_d0_automatic_billing_image)
				.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back: {
			// The toolbar back button reuses onBackPressed, so both back paths run appDing and
			// finish in the same way.
			onBackPressed();
			break;
		}
			// 分享
		case R.id.bar_title_right_btn: {
			mAlertView.show();
			break;
		}
		case R.id.fustore_main_content_layout: {
			mAlertView.dismiss();
			break;
		}
		case R.id.fustore_settle_Account_bind: {
			Intent intent = new Intent(FuStoreActivity.this,
					DebitCardActivity.class);
			startActivity(intent);
			// Because this screen finishes here, leaving DebitCardActivity does not return to it.
			finish();
			break;
		}
		case R.id.textv1: {
			// The two tabs swap black and white backgrounds and text colours so the tapped tab
			// looks filled; each tab writes its own fixed set of three limit labels into the same
			// three TextViews.
			textv2.setSelected(false);
			textv1.setBackgroundResource(R.color.black);
			textv1.setTextColor(getResources().getColor(R.color.white));
			textv2.setBackgroundResource(R.color.white);
			textv2.setTextColor(getResources().getColor(R.color.black));
			/**
			 * 单笔单日当月
			 */
			singlelimit.setText("单笔限额:1000.00");
			singleday.setText("单日限额:2000.00");
			singlemonth.setText("单月限额:20000.00");
			break;
		}
		case R.id.textv2: {
			textv1.setBackgroundResource(R.color.white);
			textv1.setTextColor(getResources().getColor(R.color.black));
			textv2.setBackgroundResource(R.color.black);
			textv2.setTextColor(getResources().getColor(R.color.white));
			/**
			 * 单笔单日当月
			 */

			singlelimit.setText("单日T+1:1000.00");
			singleday.setText("单日T+0:2000.00");
			singlemonth.setText("单月T+1:20000.00");

			break;
		}
		// T1
		case R.id.fustore_t1_automatic_billing_image: {
			// The lowercase tag is passed to the task, which upper-cases it for the request (for
			// example "t1" becomes "T1") and keeps it to decide which flag to flip.
			new GetDataAsyncTask().execute("t1");
			break;
		}
		// T0
		case R.id.fustore_t0_automatic_billing_image: {
			new GetDataAsyncTask().execute("t0");
			break;
		}
		// d0
		case R.id.fustore_d0_automatic_billing_image: {
			new GetDataAsyncTask().execute("d0");
			break;
		}

		default:
			break;
		}

	}

	/**
	 * 开启线程更新自动结算规则，成功后切换对应的勾选状态
	 * 
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Set from the first execute argument in doInBackground and read in onPostExecute to pick
		 * the flag; the null checks there mean an unset type flips no flag.
		 */
		String type;

		/**
		 * The loading dialog is shown when the task is built on the UI thread inside onClick;
		 * every branch of onPostExecute dismisses it.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(FuStoreActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// If the request throws, this empty string is returned, and onPostExecute reports it
			// as a network problem with all flags left as they were.
			String respString = "";
			try {
				type = params[0];
				// 所有的请求参数
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("accountId",
						MyApplication.getInstance().accountid);
				// For example, the argument "d0" is sent as accountType "D0" together with the
				// account id held on the application singleton.
				requestData.put("accountType", type.toUpperCase());
				requestData.put("settleType", "AUTO_PERIOD");
				// 发送请求+GET方式请求
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "updateWithdrawRule");
				// 生成请求参数
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// 执行请求
				respString = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(FuStoreActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			} else {
				ResultData r = null;
				try {
					r = JacsonUtils.json2T(result, ResultData.class);
					// Only code "00" counts as success. The decoded payload is parsed but not
					// kept, and the dialog is dismissed before the matching flag is toggled and
					// the images are redrawn.
					if ("00".equals(r.getResponseCode())) {
						RequestParamsUtil.parseResponseData(r
								.getResponseData());

						MyToast.dismissDialog();

						// Each success inverts one flag, so a second successful update for the
						// same type returns it to unchecked.
						if (type != null && type.equals("t0")) {
							t0_click = t0_click ? false : true;
						}
						if (type != null && type.equals("t1")) {
							t1_click = t1_click ? false : true;
						}
						if (type != null && type.equals("d0")) {
							d0_click = d0_click ? false : true;
						}
						check();

					} else {
						Toast.makeText(FuStoreActivity.this,
								r.getResponseInfo(), Toast.LENGTH_SHORT)
								.show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					// A parse failure or a null ResultData ends here, leaving all flags unchanged.
					MyToast.dismissDialog();
					Toast.makeText(FuStoreActivity.this, "返回json数据格式错误~",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 查询用户的结算银行卡
	 * 
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {
		String type;

		public GetDataTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String respString = "";
			try {
				// 所有的请求参数
				Map<String, Object> requestData = new HashMap<String, Object>();
				// Looks up the settlement card by the customer number on the application
				// singleton; this task shows no loading dialog.
				requestData.put("customerNo",
						MyApplication.getInstance().customerno);
				// 发送请求+GET方式请求
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "settleAccountInfo");
				// 生成请求参数
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// 执行请求
				respString = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respString;
		}

		@Override
		protected void onPostExecute(String result) {
			// On an empty response the card layout's visibility is left unchanged.
			if (result == null || result.isEmpty()) {
				Toast.makeText(FuStoreActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
			} else {
				ResultData r = null;
				try {
					r = JacsonUtils.json2T(result, ResultData.class);
					// On success the card block is shown and filled from the decoded
					// SettleAccountInfo: the bank name and account holder on two lines, the
					// effective time, and the account number.
					if ("00".equals(r.getResponseCode())) {
						findViewById(R.id.fustore_debit_card_layout)
								.setVisibility(View.VISIBLE);
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());
						SettleAccountInfo asf = JacsonUtils.json2T(reqData,
								SettleAccountInfo.class);

						new DrawableProvider(FuStoreActivity.this);

						// 银行名称+用户名称
						CurrentAppOption
								.setViewString(
										findViewById(R.id.bank_card_list_item_name),
										asf.getOpenBankName() + "\n"
												+ asf.getBankAccountName());
						// 生效时间
						CurrentAppOption.setViewString(
								findViewById(R.id.bank_card_list_item_type),
								asf.getEffTime());
						// 卡号码
						CurrentAppOption.setViewString(findViewById
								(R.id.bank_card_list_item_number),
								asf.getBankAccountNo());
					} else {
						// Any other code hides the card block with INVISIBLE, which keeps its
						// space in the layout.
						findViewById(R.id.fustore_debit_card_layout)
								.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					Toast.makeText(FuStoreActivity.this, "返回json数据格式错误~",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
