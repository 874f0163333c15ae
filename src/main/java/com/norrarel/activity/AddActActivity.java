/*
 * Collects a marketing activity form, checks it locally, then submits it in a background task and
 * closes on success. onClick reads the fields in FIELDS/IDS order and stops at the first empty
 * one. It then runs check(), and only after that adds customerNo and firstDerate before starting
 * GetDataTask. The task shows a loading dialog when constructed and dismisses it in onPostExecute.
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加活动：满 startAmount 元随机立减 minAmount~maxAmount 元，每人 userLimit 次，活动总额
 * totalAmount，startTime~endTime（yyyyMMdd），可选首单立减。Sent with addActivityRules; the new
 * activity starts as not started (INIT), and MarketingAct reloads its lists in onResume.
 */
public class AddActActivity extends AllBaseActivity implements View.OnClickListener {

	/** 请求字段与输入框一一对应 */
	private static final String[] FIELDS = { "activityName", "startAmount", "minAmount", "maxAmount", "userLimit",
			"totalAmount", "startTime", "endTime" };
	/**
	 * Parallel to FIELDS: the EditText at index i fills the request key at index i. Both arrays
	 * must keep the same length and order.
	 */
	private static final int[] IDS = { R.id.add_act_name, R.id.add_act_start_amount, R.id.add_act_min_amount,
			R.id.add_act_max_amount, R.id.add_act_user_limit, R.id.add_act_total_amount, R.id.add_act_start_time,
			R.id.add_act_end_time };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_act_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "添加活动");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.add_act_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mer_detial_back) {
			finish();
			return;
		}
		// Any click other than back is treated as the commit button.
		Map<String, Object> requestData = new HashMap<String, Object>();
		for (int i = 0; i < IDS.length; i++) {
			// Values are trimmed, so a field holding only spaces counts as empty.
			String value = ((EditText) findViewById(IDS[i])).getText().toString().trim();
			if (value.length() == 0) {
				Toast.makeText(this, "请填写完整的活动信息", Toast.LENGTH_SHORT).show();
				return;
			}
			requestData.put(FIELDS[i], value);
		}
		String msg = check(requestData);
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Added after check() so the validation sees only form fields.
		requestData.put("customerNo", MyApplication.getInstance().customerno);
		requestData.put("firstDerate", ((CheckBox) findViewById(R.id.add_act_first_derate)).isChecked() ? "Y" : "N");
		new GetDataTask().execute(requestData);
	}

	/** 金额须为正数，最低立减 ≤ 最高立减 ≤ 满减金额，日期为 8 位数字且开始不晚于结束；通过时返回 null */
	private String check(Map<String, Object> requestData) {
		// Index order follows keys: 0 start, 1 min, 2 max, 3 total. Parsing happens before any
		// range test, so a non-number is reported first.
		BigDecimal[] amounts = new BigDecimal[4];
		String[] keys = { "startAmount", "minAmount", "maxAmount", "totalAmount" };
		try {
			for (int i = 0; i < keys.length; i++) {
				amounts[i] = new BigDecimal((String) requestData.get(keys[i]));
			}
			if (Integer.parseInt((String) requestData.get("userLimit")) <= 0) {
				return "每人次数必须大于0";
			}
		} catch (NumberFormatException e) {
			return "金额和次数必须是数字";
		}
		for (BigDecimal amount : amounts) {
			if (amount.signum() <= 0) {
				return "金额必须大于0";
			}
		}
		// Example: start 100, min 5, max 10 passes. Min 12 with max 10 fails, and so does max 120
		// with start 100. The total amount is only required to be positive.
		if (amounts[1].compareTo(amounts[2]) > 0 || amounts[2].compareTo(amounts[0]) > 0) {
			return "须满足：最低立减 ≤ 最高立减 ≤ 满减金额";
		}
		String start = (String) requestData.get("startTime"), end = (String) requestData.get("endTime");
		if (!start.matches("\\d{8}") || !end.matches("\\d{8}")) {
			return "日期请填8位数字，如20240105";
		}
		// Fixed-width yyyyMMdd digits compare as strings in date order, and equal dates pass.
		return start.compareTo(end) > 0 ? "开始日期不能晚于结束日期" : null;
	}

	private class GetDataTask extends AsyncTask<Map<String, Object>, Void, String> {

		public GetDataTask() {
			MyToast.showDialog(AddActActivity.this, "提交中～", R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// Stays empty when sending throws, which onPostExecute reports as a network error.
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "addActivityRules");
				RequestParamsUtil.genRequestData(httPostUtil, params[0]);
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
				Toast.makeText(AddActActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			// Only response code "00" closes the page. Other codes show the server's message and
			// keep the form for editing.
			if ("00".equals(r.getResponseCode())) {
				Toast.makeText(AddActActivity.this, "活动添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(AddActActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
