/*
 * Shows merchant details and links to store management and credit raise. Name and login come from
 * the MyApplication login fields, once, in onCreate. The rest comes from a CustomerInfo cached in
 * AndroidSessionUtils under "customerInfo". GetDataTask fetches it only when that cache is empty
 * and stores it there, so later visits show the cached copy without a request.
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
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.CustomerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户信息：商户资料，进入店铺管理和提升额度
 */
public class CustomerInfoPageActivity extends AllBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_info_page_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "商户信息");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.customer_info_store).setOnClickListener(this);
		findViewById(R.id.customer_info_credit).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_name),
				"商户名称：" + MyApplication.getInstance().usernametext);
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_login),
				"登录账号：" + MyApplication.getInstance().username);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 认证页会改写session中的认证状态，回到本页时重新显示
		CustomerInfo info = AndroidSessionUtils.get("customerInfo");
		// With no cached info, a new request starts on every resume until one succeeds. For
		// example, after a failed load the next return to this page retries.
		if (info == null) {
			new GetDataTask().execute("");
		} else {
			showInfo(info);
		}
	}

	private void showInfo(CustomerInfo info) {
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_legal),
				"法人姓名：" + info.getLegalPerson());
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_phone),
				"手机号码：" + info.getPhoneNo());
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_address),
				"收货地址：" + info.getReceiveAddress());
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_level),
				"商户等级：" + info.getCustomerLevel());
		// isIdAuth values map as follows: "Y" is verified, "WAIT_AUDIT" is under review, "REJECT"
		// is rejected. Null or any other value shows as unverified.
		String auth = "未认证";
		if ("Y".equals(info.getIsIdAuth())) {
			auth = "已认证";
		} else if ("WAIT_AUDIT".equals(info.getIsIdAuth())) {
			auth = "审核中";
		} else if ("REJECT".equals(info.getIsIdAuth())) {
			auth = "审核拒绝";
		}
		CurrentAppOption.setViewString(findViewById(R.id.customer_info_auth),
				"身份认证：" + auth);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		// 店铺管理
		case R.id.customer_info_store:
			// This page stays open beneath, and onResume redraws it from the session when it comes
			// back to the front.
			startActivity(new Intent(this, FuStoreActivity.class));
			break;
		// 提升额度
		case R.id.customer_info_credit:
			startActivity(new Intent(this, ShopCreditRiseActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 查询商户信息，存入session
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the UI thread when the task is created, so the loading dialog is up before the
		 * request starts.
		 */
		public GetDataTask() {
			MyToast.showDialog(CustomerInfoPageActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			// Left empty if building or sending the request throws.
			String respString = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "customerInfo");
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
			// An empty result means the request failed or returned no body. The dialog is already
			// dismissed at this point.
			if (result == null || result.isEmpty()) {
				Toast.makeText(CustomerInfoPageActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					// The response payload goes through parseResponseData before being mapped to
					// CustomerInfo. It is cached before display, so the next resume skips the
					// request.
					CustomerInfo info = JacsonUtils.json2T(RequestParamsUtil
							.parseResponseData(r.getResponseData()), CustomerInfo.class);
					AndroidSessionUtils.put("customerInfo", info);
					showInfo(info);
				} else {
					Toast.makeText(CustomerInfoPageActivity.this, r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception while parsing or showing ends here with the format error message,
				// not only malformed JSON.
				Toast.makeText(CustomerInfoPageActivity.this, "返回json数据格式错误~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
