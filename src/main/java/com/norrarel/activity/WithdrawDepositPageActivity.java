/*
 * Withdraws from the commission account or the wallet balance. onCreate maps the withdrawtype
 * extra to COMM or BALANCE and runs GetDataTask with accountInfo to load the available amount.
 * commit checks the typed amount against that value and runs GetDataTask with withdraw. The one
 * task class switches its request fields and success handling on its trans name. A successful
 * withdraw leaves through onBackPressed, so the return rule there applies.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现：withdrawtype 为 "佣金" 时提佣金账户（COMM），否则提钱包余额（BALANCE）。
 * Back returns to backActivity: MoneyBagActivity is started afresh (it finished when it opened
 * this screen); any other caller is still below this one.
 */
public class WithdrawDepositPageActivity extends AllBaseActivity implements View.OnClickListener {

	private String withdrawType, backActivity;
	/** 可提现金额，accountInfo 返回前为 0 */
	private BigDecimal available = BigDecimal.ZERO;
	private EditText amountEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_deposit_page_activity);
		// Any value other than exactly 佣金, a missing extra included, selects BALANCE;
		// MoneyBagActivity passes 余额.
		withdrawType = "佣金".equals(CurrentAppOption.geIntentExtra(this, "withdrawtype")) ? "COMM" : "BALANCE";
		backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "COMM".equals(withdrawType) ? "佣金提现" : "余额提现");
		amountEt = (EditText) findViewById(R.id.withdraw_amount);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.withdraw_commit).setOnClickListener(this);
		new GetDataTask("accountInfo").execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.withdraw_commit:
			String text = amountEt.getText().toString().trim();
			if (text.length() == 0) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			BigDecimal amount;
			try {
				// Input that BigDecimal cannot parse, such as 1,000 or 12.3.4, becomes zero and is
				// then rejected as not positive.
				amount = new BigDecimal(text);
			} catch (NumberFormatException e) {
				amount = BigDecimal.ZERO;
			}
			// Until accountInfo returns, available is zero, so every positive amount is refused.
			// With available 50.00, input 50 passes because compareTo ignores scale, while 50.01
			// is refused.
			if (amount.signum() <= 0) {
				Toast.makeText(this, "提现金额必须大于0", Toast.LENGTH_SHORT).show();
			} else if (amount.compareTo(available) > 0) {
				Toast.makeText(this, "提现金额超出可用余额", Toast.LENGTH_SHORT).show();
			} else {
				// toPlainString avoids exponent notation; for example, input 1E+2 is sent as 100.
				new GetDataTask("withdraw").execute(amount.toPlainString());
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The raw extra is compared; a missing or different value simply finishes, returning to
		// whatever screen lies below.
		if ("MoneyBagActivity".equals(backActivity)) {
			startActivity(new Intent(this, MoneyBagActivity.class));
		}
		finish();
	}

	/** accountInfo 取可提现金额；withdraw 提交提现，params[0] 为金额（元） */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		private String trans;

		public GetDataTask(String trans) {
			this.trans = trans;
			MyToast.showDialog(WithdrawDepositPageActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				// accountInfo sends only customerNo; withdraw adds the account type and the amount
				// string.
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				if ("withdraw".equals(trans)) {
					requestData.put("withdrawType", withdrawType);
					requestData.put("amount", params[0]);
				}
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, trans);
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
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
				Toast.makeText(WithdrawDepositPageActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			if (!"00".equals(r.getResponseCode())) {
				Toast.makeText(WithdrawDepositPageActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
			} else if ("withdraw".equals(trans)) {
				Toast.makeText(WithdrawDepositPageActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
				// Leaving through onBackPressed reopens MoneyBagActivity when it was the caller,
				// and its onResume then reloads the balances.
				onBackPressed();
			} else {
				AccountInfo ai = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()),
						AccountInfo.class);
				if (ai != null) {
					// Only the balance matching withdrawType is kept, so the limit checked in
					// onClick is always that of the account being withdrawn from.
					available = new BigDecimal("COMM".equals(withdrawType) ? ai.getBalanceComm() : ai.getBalance());
					CurrentAppOption.setViewString(findViewById(R.id.withdraw_available),
							("COMM".equals(withdrawType) ? "可提现佣金：￥" : "可提现余额：￥") + available.toPlainString());
				}
			}
		}
	}
}
