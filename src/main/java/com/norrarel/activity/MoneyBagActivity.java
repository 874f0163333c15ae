/*
 * Shows the wallet balance and commission balance, and routes taps to the account pages, the
 * per-account record lists and the two withdraw screens. onCreate registers this activity as the
 * click listener for each button. onResume starts GetDataTask, which sends the accountInfo request
 * in the background. Its onPostExecute fills the two amount views and stores the account id in
 * MyApplication for later queries, such as the report tab's history lookup.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import com.zenvatia.activity.WithdrawT0;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包：余额和佣金（accountInfo，每次回到前台刷新），账户明细/报表、各账户记录和提现的入口。
 * The withdraw screens come back here by starting a fresh MoneyBagActivity, so this one
 * finishes when it opens them.
 */
public class MoneyBagActivity extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_bag_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "钱包");
		// Every id here needs a matching case in onClick; the switch has no default, so an id
		// without a case is clickable but does nothing.
		int[] ids = { R.id.mer_detial_back, R.id.money_bag_account, R.id.money_bag_comm, R.id.money_bag_member,
				R.id.money_bag_wechat, R.id.money_bag_withdraw, R.id.money_bag_t0 };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate reloads the balances each time the screen comes
		// back, for example after a record page is closed.
		new GetDataTask().execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			finish();
			break;
		case R.id.money_bag_account:
			startActivity(new Intent(this, AccountPageFragmentActivity.class));
			break;
		case R.id.money_bag_comm:
			openRecord("佣金账户");
			break;
		case R.id.money_bag_member:
			openRecord("会员账户");
			break;
		case R.id.money_bag_wechat:
			openRecord("微信账户");
			break;
		case R.id.money_bag_withdraw:
			Intent intent = new Intent(this, WithdrawDepositPageActivity.class);
			intent.putExtra("withdrawtype", "余额");
			intent.putExtra("backActivity", "MoneyBagActivity");
			startActivity(intent);
			// The backActivity extra makes the withdraw screen start a new MoneyBagActivity on
			// back, which is why this instance can finish here instead of staying below it.
			finish();
			break;
		case R.id.money_bag_t0:
			startActivity(new Intent(this, WithdrawT0.class));
			finish();
			break;
		}
	}

	/** 账户记录：type 既是查询的账户类型，也是标题 */
	private void openRecord(String type) {
		Intent intent = new Intent(this, AccountHistoryRecord.class);
		intent.putExtra("type", type);
		intent.putExtra("title", type);
		startActivity(intent);
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		public GetDataTask() {
			// The dialog opens when the task is built on the UI thread and closes first in
			// onPostExecute, so every outcome, errors included, dismisses it.
			MyToast.showDialog(MoneyBagActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "accountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// Any exception leaves s empty, which onPostExecute reports the same way as a lost
				// connection.
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			if (result == null || result.isEmpty()) {
				Toast.makeText(MoneyBagActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			// Only response code 00 counts as success; any other code shows the server's
			// responseInfo and leaves the previous amounts on screen.
			if (!"00".equals(r.getResponseCode())) {
				Toast.makeText(MoneyBagActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			AccountInfo ai = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()),
					AccountInfo.class);
			if (ai != null) {
				// The id is kept as a string, and the report fragment sends it as accountId, so
				// the report relies on this call having succeeded earlier.
				MyApplication.getInstance().accountid = ai.getAccountId() + "";
				CurrentAppOption.setViewString(findViewById(R.id.money_bag_balance), "￥" + ai.getBalance());
				CurrentAppOption.setViewString(findViewById(R.id.money_bag_balance_comm), "￥" + ai.getBalanceComm());
			}
		}
	}
}
