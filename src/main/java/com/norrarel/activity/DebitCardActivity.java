/*
 * Loads the bound settlement card once in onCreate and fills four text rows. Changing the card
 * opens the bind page, marked to return to store management, and closes this one. Leaving by back
 * also finishes this page. Back opens FuStoreActivity directly, while the change path reaches it
 * later through the result page's backActivity check.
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
import com.norrarel.model.message.SettleAccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 结算卡：显示绑定的结算卡，可更换
 */
public class DebitCardActivity extends AllBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debit_card_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "结算卡");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.debit_card_change).setOnClickListener(this);
		// Fetched only here, so the rows are not refreshed if the activity is resumed later.
		new GetDataTask().execute("");
	}

	/**
	 * 店铺管理打开本页时已关闭，返回时重新打开
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		startActivity(new Intent(this, FuStoreActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		// 更换结算卡，结果页返回店铺管理
		case R.id.debit_card_change:
			Intent intent = new Intent(this, AuthenticationShopBindAccountActivity.class);
			// The value "ShopManageActivity" is what AuthenticationShopResultActivity tests to
			// route back to FuStoreActivity.
			intent.putExtra("backActivity", "ShopManageActivity");
			intent.putExtra("title", "修改结算卡");
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询用户的结算银行卡
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {

		public GetDataTask() {
			MyToast.showDialog(DebitCardActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws, so onPostExecute shows the network message.
			String respString = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "settleAccountInfo");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				respString = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respString;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			if (result == null || result.isEmpty()) {
				Toast.makeText(DebitCardActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					// The payload goes through parseResponseData and is then mapped to
					// SettleAccountInfo. Null fields display as "null" after their labels.
					SettleAccountInfo asf = JacsonUtils.json2T(RequestParamsUtil
							.parseResponseData(r.getResponseData()), SettleAccountInfo.class);
					CurrentAppOption.setViewString(findViewById(R.id.debit_card_bank),
							"开户银行：" + asf.getOpenBankName());
					CurrentAppOption.setViewString(findViewById(R.id.debit_card_name),
							"户名：" + asf.getBankAccountName());
					CurrentAppOption.setViewString(findViewById(R.id.debit_card_number),
							"卡号：" + asf.getBankAccountNo());
					CurrentAppOption.setViewString(findViewById(R.id.debit_card_time),
							"生效时间：" + asf.getEffTime());
				} else {
					// The rows stay unfilled and only the server's message is shown.
					Toast.makeText(DebitCardActivity.this, r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception in parsing or filling the rows lands here, leaving the rows as the
				// layout set them.
				Toast.makeText(DebitCardActivity.this, "返回json数据格式错误~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
