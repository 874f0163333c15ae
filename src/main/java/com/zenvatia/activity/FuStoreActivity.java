/*
 * Shows the store's settlement account and lets the user switch each of three auto-settlement
 * types (t1, t0, d0) on or off. onCreate binds the views, draws the three check images from
 * boolean flags and starts GetDataTask, which loads the account for the current customer number
 * and fills or hides the card layout. Tapping a check image starts GetDataAsyncTask with that
 * type, which asks the server to update the withdraw rule. Only when the reply code is "00" does
 * it flip the matching flag and call check() to redraw. The two tabs only swap their colours and
 * rewrite the three limit labels with fixed text.
 */
package com.zenvatia.activity;

import com.norrarel.activity.DebitCardActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.TransparentAlertView;
import com.zenvatia.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.SettleAccountInfo;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FuStoreActivity extends AllBaseActivity implements View.OnClickListener{
	/**
	 * Action sheet built in init with empty button arrays; its only content is the inflated bottom
	 * panel, and the title bar's right button shows it.
	 */
	TransparentAlertView mAlertView;
	TextView textv1,textv2,btnback,singlelimit,singleday,singlemonth;
	/**
	 * Each flag mirrors one auto-settlement type. All start false, so the first check() draws
	 * every image as checke_u, and GetDataAsyncTask flips a flag only after a successful reply.
	 */
	boolean t1_click=false;
	boolean t0_click=false;
	boolean d0_click=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fustore_activity);
		textv1=(TextView)findViewById(R.id.textv1);
		textv2=(TextView)findViewById(R.id.textv2);
		singlelimit=(TextView)findViewById(R.id.singleLimit);
		singleday=(TextView)findViewById(R.id.singleDay);
		singlemonth=(TextView)findViewById(R.id.singleMonth);
		textv1.setOnClickListener(this);
		textv2.setOnClickListener(this);
		init();
		// check() must run after setContentView, because it looks the images up by id.
		check();
		// The argument is ignored, since doInBackground builds its request only from
		// MyApplication.
		new GetDataTask().execute("");
	}
	/**
	 * Redraws each image from its flag, with false giving checke_u and true giving checke_d. It
	 * depends only on the flags, so it is safe to call again after any change.
	 */
	private void check(){
		 if(!t1_click){
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image), R.drawable.checke_u);	
			 }else{
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_t1_automatic_billing_image), R.drawable.checke_d);			 
			 }
		 if(!t0_click){
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image), R.drawable.checke_u);	
			 }else{
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_t0_automatic_billing_image), R.drawable.checke_d);			 
			 }
		 if(!d0_click){
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image), R.drawable.checke_u);	
			 }else{
			 CurrentAppOption.setViewImage(findViewById(R.id.fustore_d0_automatic_billing_image), R.drawable.checke_d);			 
			 }
	}
	private void init(){
		findViewById(R.id.fustore_settle_Account_bind).setOnClickListener(this);
		 findViewById(R.id.mer_detial_back).setOnClickListener(this);
		  CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "店铺管理");
		  findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
		  DrawableProvider mProvider = new DrawableProvider(this);
		  CurrentAppOption.setViewImage(findViewById(R.id.bar_title_right_btn), mProvider.getRound("+"));
			mAlertView = new TransparentAlertView("分享", null, null,
					new String[] {}, new String[] {}, this,
					TransparentAlertView.Style.ActionSheet, null);
			
			// The panel's root view reaches onClick, but onClick dismisses the sheet only when the
			// clicked id is fustore_main_content_layout; any other id falls through to default.
			View  rootView = LayoutInflater.from(this).inflate(R.layout.fustore_bottom_panel, null);
			mAlertView.addExtView(rootView);
			rootView.setOnClickListener(this);
		findViewById(R.id.fustore_t1_automatic_billing_image).setOnClickListener(this);
		findViewById(R.id.fustore_t0_automatic_billing_image).setOnClickListener(this);
		findViewById(R.id.fustore_d0_automatic_billing_image).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Both the system back key and the mer_detial_back button end here, so both run appDing
		// before finishing.
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;
		case R.id.bar_title_right_btn:	
			mAlertView.show();
			break;
		case R.id.fustore_main_content_layout:	
			mAlertView.dismiss();
			break;
		// Finishing after starting DebitCardActivity removes this screen from the back stack.
		case R.id.fustore_settle_Account_bind:		
			Intent intent = new Intent(this, DebitCardActivity.class);
			startActivity(intent);
			this.finish();
			break;
		// The tabs act as a pair: the chosen one gets a black background with white text and the
		// other is reset to white with black text. Only this branch also clears textv2's selected
		// state.
		case R.id.textv1:
			textv2.setSelected(false);
			textv1.setBackgroundResource(R.color.black);
			textv1.setTextColor(getResources().getColor(R.color.white));
			textv2.setBackgroundResource(R.color.white);
			textv2.setTextColor(getResources().getColor(R.color.black));
			singlelimit.setText("单笔限额:1000.00");
			singleday.setText("单日限额:2000.00");
			singlemonth.setText("单月限额:20000.00");
			break;
		case R.id.textv2:
			textv1.setBackgroundResource(R.color.white);
			textv1.setTextColor(getResources().getColor(R.color.black));	
			textv2.setBackgroundResource(R.color.black);
			textv2.setTextColor(getResources().getColor(R.color.white));
			singlelimit.setText("单日T+1:1000.00");
			singleday.setText("单日T+0:2000.00");
			singlemonth.setText("单月T+1:20000.00");
			break;
		// A new task is made on every tap, and its constructor shows the loading dialog at once.
		// The flag is not changed here, so a failed request leaves the image as it was.
		case R.id.fustore_t1_automatic_billing_image:
			new GetDataAsyncTask().execute("t1");
			
			break;
		case R.id.fustore_t0_automatic_billing_image:
			new GetDataAsyncTask().execute("t0");
		
			break;		
		case R.id.fustore_d0_automatic_billing_image:	
			new GetDataAsyncTask().execute("d0");

			break;
			 default:
			 break;
		}
	}
	/**
	 * Loads the settlement account for the current customerNo. An empty string comes back on any
	 * network error, and onPostExecute then says so and leaves the card layout unchanged.
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {
		String type;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// The request is wrapped in a try so any exception is only printed; the empty string
			// then reaches onPostExecute, which shows the network toast.
			String response = "";
			try {
				/* 请求参数 */
				Map<String, Object> requestData = new HashMap<String, Object>();
				// customerno is set by LoginNormalActivity after a successful login.
				requestData.put("customerNo",
						MyApplication.getInstance().customerno);	
				/* 创建 HttpPostUtil 对象 */
				HttpPostUtil httPostUtil = new HttpPostUtil( HttpPostUtil.HttpMethod.GET ,"settleAccountInfo");
				/* 生成请求参数 */
				RequestParamsUtil.genRequestData(httPostUtil, requestData);				
				response = httPostUtil.doSend();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			/* 解析报文 */
			if (result != null && !result.isEmpty()) {
				try {
					// A parse failure is shown and leaves the card layout in its layout-defined
					// visibility.
					ResultData resultData = JacsonUtils.json2T(result,
							ResultData.class);
					/* 检测返回码，成功就显示结算账户信息 */
					if ("00".equals(resultData.getResponseCode())) {
						// On success the card layout is shown and filled: the name field gets the
						// opening bank name and the account name on two lines, the type field gets
						// the effective time, and the number field gets the account number.
						findViewById(R.id.fustore_debit_card_layout).setVisibility(View.VISIBLE);
						/* 解析请求数据 */
						String reqData = RequestParamsUtil
								.parseResponseData(resultData.getResponseData());
						SettleAccountInfo accountInfo = JacsonUtils.json2T(
								reqData, SettleAccountInfo.class);
				        new DrawableProvider(FuStoreActivity.this);
				        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_name), accountInfo.getOpenBankName()+"\n"+accountInfo.getBankAccountName());
				        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_type), accountInfo.getEffTime());
				        CurrentAppOption.setViewString(findViewById(R.id.bank_card_list_item_number), accountInfo.getBankAccountNo());
					} else {
						// INVISIBLE hides the card but keeps its space in the layout.
						findViewById(R.id.fustore_debit_card_layout).setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					Toast.makeText(FuStoreActivity.this, "返回json数据格式错误~",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FuStoreActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	// 更新自动结算规则，成功后切换对应勾选状态
		public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
			/**
			 * Written in doInBackground and read in onPostExecute to choose which flag to flip;
			 * AsyncTask runs onPostExecute after doInBackground has returned.
			 */
			String type;

			/**
			 * The dialog is shown on the thread that builds the task (the UI thread in onClick),
			 * and every branch of onPostExecute dismisses it.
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
				String response = "";
				try {
					/* 获得请求参数 */
					type = params[0];
					/* 请求参数 */
					Map<String, Object> requestData = new HashMap<String, Object>();
					requestData.put("accountId",
							MyApplication.getInstance().accountid);
					// The server gets the type in upper case, e.g. "t0" becomes "T0", while the
					// flag matching below uses the lowercase value.
					requestData.put("accountType",type.toUpperCase());
					requestData.put("settleType","AUTO_PERIOD");
					/* 创建 HttpPostUtil 对象 */
					HttpPostUtil httPostUtil = new HttpPostUtil(
							HttpPostUtil.HttpMethod.GET, "updateWithdrawRule");
					/* 生成请求参数 */
					RequestParamsUtil.genRequestData(httPostUtil, requestData);
					response = httPostUtil.doSend();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				/* 解析报文 */
				if (result != null && !result.isEmpty()) {
					try {
						ResultData resultData = JacsonUtils.json2T(result,
								ResultData.class);
						/* 检测返回码 */
						if ("00".equals(resultData.getResponseCode())) {
							/* 解析请求数据 */
							RequestParamsUtil
									.parseResponseData(resultData
											.getResponseData());
							// Only the response code decides the outcome here; the parsed response
							// data is not read.
							MyToast.dismissDialog();
							
							// Example: tapping the t0 image while t0_click is false sends "T0"; a
							// "00" reply sets t0_click to true and check() draws checke_d. The
							// types sent by onClick match exactly one of these three tests.
							if(type!=null&&type.equals("t0")){								
								t0_click=!t0_click;
							}

							if(type!=null&&type.equals("t1")){								
									t1_click=!t1_click;
							}
							if(type!=null&&type.equals("d0")){								
									d0_click=!d0_click;
							}
							check();
							
						} else {
							// A reply other than "00" shows the server's responseInfo and leaves
							// all three flags unchanged.
							Toast.makeText(FuStoreActivity.this,
									resultData.getResponseInfo(),
									Toast.LENGTH_SHORT).show();
							MyToast.dismissDialog();
						}
					} catch (Exception ex) {
						MyToast.dismissDialog();
						Toast.makeText(FuStoreActivity.this, "返回json数据格式错误~",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// An empty result means doInBackground threw, so no flag changes and the
					// dialog is closed.
					Toast.makeText(FuStoreActivity.this,
							"请检查网络连接~然后重新登录", Toast.LENGTH_SHORT)
							.show();
					MyToast.dismissDialog();
					
				}
			}
		}
}
