/*
 * Hosts an account screen that holds two fragments and switches between them with a segmented
 * control, opening on the report fragment. setChioceItem is the one place that hides, lazily
 * creates and shows the fragments, and both onCreate and the control listener go through it.
 * GetDataAsyncTask requests account info for the current customer number and writes the returned
 * balance into a text view. It shows a loading dialog from the moment it is built until its result
 * has been handled.
 */
package com.norrarel.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountInfo;
import com.zenvatia.activity.AccountHistoryPageFragment;

import java.util.HashMap;
import java.util.Map;

import org.mitre.ascv.AndroidSegmentedControlView;

public class AccountPageFragmentActivity extends AllBaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private AccountHistoryPageFragment accountfragment;
	private MoneyBagPageReportFragment reportfragment;
	private AlertView mAlertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_page_fragment_activity_layout);

		fragmentManager = getSupportFragmentManager();
		// A screen restored from saved state gets back the fragments it had; they are reused, not added again.
		accountfragment = (AccountHistoryPageFragment) fragmentManager.findFragmentById(R.id.money_bag_account_fragment);
		reportfragment = (MoneyBagPageReportFragment) fragmentManager.findFragmentById(R.id.money_bag_report_fragment);

		final AndroidSegmentedControlView ascv = (AndroidSegmentedControlView) this
				.findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view);
		// The listener compares the checked label text rather than checkedId, so a label matching
		// neither string leaves the current fragment in place.
		ascv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						String ls_tmp = ascv.getChecked();
						if ("账户明细".equals(ls_tmp)) {
							setChioceItem(0);
						}
						if ("报表".equals(ls_tmp)) {
							setChioceItem(1);
						}
					}
				});

		initView(this);
		init();

		// Runs after the listener is attached, so the report fragment is visible on first open; on
		// a restored screen it shows the existing report fragment instead of adding a second one.
		setChioceItem(1);// 默认显示报表
	}

	private void initView(Context mContext) {

	}

	private void init() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"账户");
	}

	/**
	 * Hides every fragment that exists, then adds the chosen one on first use or shows it again
	 * later, so at most one is visible after each commit; an index other than 0 or 1 leaves both
	 * hidden.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		if (accountfragment != null) {
			transaction.hide(accountfragment);
		}
		if (reportfragment != null) {
			transaction.hide(reportfragment);
		}

		switch (index) {
		case 0:
			if (accountfragment == null) {
				accountfragment = new AccountHistoryPageFragment();
				transaction.add(R.id.money_bag_account_fragment,
						accountfragment);
			} else {
				transaction.show(accountfragment);
			}
			break;
		case 1:
			
			if (reportfragment == null) {
				reportfragment = new MoneyBagPageReportFragment();
				transaction.add(R.id.money_bag_report_fragment,
						reportfragment);
			} else {
				transaction.show(reportfragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The header back view goes through onBackPressed so it behaves the same as the system
		// back key.
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
	}
	
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The loading dialog opens when the task object is built, on the calling thread, and every
		 * branch of onPostExecute dismisses it.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(AccountPageFragmentActivity.this,
					"数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building or sending the request throws, which onPostExecute then
			// reports as a connection failure.
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result,
							ResultData.class);
					// Only response code 00 is read further; the response data is decoded by
					// RequestParamsUtil before being mapped to AccountInfo.
					if("00".equals(r.getResponseCode())){
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());
						AccountInfo ai = JacsonUtils.json2T(reqData,
								AccountInfo.class);
						
						
						CurrentAppOption.setViewString(findViewById(R.id.TextView08),ai.getBalance()+"");
						
						MyToast.dismissDialog();
					}else{
						Toast.makeText(AccountPageFragmentActivity.this,
								r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(AccountPageFragmentActivity.this,
							"返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AccountPageFragmentActivity.this,
						"请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}
}
