/*
 * Shows an account screen that switches between an account-history fragment and a report fragment
 * with a segmented control, starting on the report. Each fragment is created and added the first
 * time it is chosen; after that, choosing one only hides the other and shows it again. The
 * fragment manager and both fragment fields are set in onCreate before setChioceItem runs, and
 * every switch goes through that one method. A nested AsyncTask requests account info for the
 * current customer and writes the balance into a text view.
 */
package com.zenvatia.activity;

import com.norrarel.activity.MoneyBagPageReportFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.zenvatia.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountInfo;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.mitre.ascv.AndroidSegmentedControlView;

public class AccountPageFragmentActivity extends AllBaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate; setChioceItem uses it, so that method must not run before onCreate has
	 * set it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Null until the report is first chosen or restored; null means it has not been added yet.
	 */
	private MoneyBagPageReportFragment reportfragment;
	private AccountHistoryPageFragment accountfragment;


	private AlertView mAlertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_page_fragment_activity_layout);
		fragmentManager = getSupportFragmentManager();
		// A screen restored from saved state gets back the fragments it had; they are reused, not added again.
		accountfragment = (AccountHistoryPageFragment) fragmentManager.findFragmentById(R.id.money_bag_account_fragment);
		reportfragment = (MoneyBagPageReportFragment) fragmentManager.findFragmentById(R.id.money_bag_report_fragment);

		AndroidSegmentedControlView ascv = (AndroidSegmentedControlView) findViewById(R.id.money_bag_page_fragment_activity_layout_choose_type_view);
		// The listener reads the checked segment's label text rather than checkedId, so the labels
		// must match these strings exactly; any other label changes nothing.
		ascv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 设置监听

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
		// Index 1 opens the report view, after any restored fragments have been looked up above.
		setChioceItem(1);		
	}

	private void initView(Context context) {

	}

	private void init() {
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "账户");
	}

	/**
	 * Hides every fragment that exists, then adds or shows the chosen one, all in one transaction.
	 * For example, choosing index 0 for the first time hides the report and adds a new history
	 * fragment. Any index other than 0 or 1 leaves everything hidden.
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearChioce(transaction);

		switch (index) {
		case 0:
			if (accountfragment == null) {
				accountfragment = new AccountHistoryPageFragment();
				transaction.add(R.id.money_bag_account_fragment, accountfragment);
			} else {
				transaction.show(accountfragment);
			}
			break;
		case 1:
			if (reportfragment == null) {
				reportfragment = new MoneyBagPageReportFragment();
				transaction.add(R.id.money_bag_report_fragment, reportfragment);
			} else {
				transaction.show(reportfragment);
			}
			break;
		default:
			break;
		}
		// The commit is applied later on the main thread, not during this call.
		transaction.commit();
	}

	private void clearChioce(FragmentTransaction transaction) {
		if (accountfragment != null) {
			transaction.hide(accountfragment);
		}
		if (reportfragment != null) {
			transaction.hide(reportfragment);
		}
	}

	/**
	 * super is not called; the back key and the title-bar back button both end here and close the
	 * screen.
	 */
	@Override
	public void onBackPressed() {		
		CurrentAppOption.appDing();
		finish();		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		}
			}
	

	// ************************ 异步请求数据 *****************************//
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The loading dialog opens when the task is constructed, before execute; each branch of
		 * onPostExecute closes it.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(AccountPageFragmentActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		protected void onPreExecute() {

		}

		/**
		 * Any exception leaves s empty, so onPostExecute takes the network-error branch.
		 */
		protected String doInBackground(String... params) {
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

		/**
		 * An empty result shows a network toast. Code "00" shows the parsed balance, any other
		 * code shows responseInfo, and a parse failure shows a JSON-format toast.
		 */
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {

				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(r
								.getResponseData());

						AccountInfo ai = JacsonUtils.json2T(reqData, AccountInfo.class);
						CurrentAppOption.setViewString(findViewById(R.id.TextView08), ai.getBalance()+"");
						
						MyToast.dismissDialog();

					} else {
						Toast.makeText(AccountPageFragmentActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(AccountPageFragmentActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AccountPageFragmentActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}

	// ------------End 异步请求数据-------------//
}
