/*
 * Lists the merchant's device purchase orders from posOrderQuery. onCreate sets up the bar, shows
 * the success banner when OrderState is PAY_SUCCESS, binds the adapter to listItems and starts
 * GetDataTask once. The task shows a loading dialog while it runs, then turns each untyped order
 * map into a row: name and count, then amount, state and time. The list loads only on creation and
 * is not refreshed when the screen is returned to.
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的设备：posOrderQuery 列出商户的购机订单。Extra OrderState=PAY_SUCCESS (after paying in
 * PosOrderConfirmActivity) shows a 支付成功 notice at the top.
 */
public class PosEquipmentOrderActivity extends AllBaseActivity {
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_equipment_order_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "我的设备");
		findViewById(R.id.mer_detial_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The banner depends only on the extra, independent of what the order list returns.
		if ("PAY_SUCCESS".equals(CurrentAppOption.geIntentExtra(this, "OrderState"))) {
			findViewById(R.id.pos_order_success).setVisibility(View.VISIBLE);
		}
		adapter = new SimpleAdapter(this, listItems, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.pos_order_list)).setAdapter(adapter);
		new GetDataTask().execute("");
	}

	/**
	 * Known states get a Chinese label; any other value is shown as its string form, so an unknown
	 * state appears unchanged and null becomes the text null.
	 */
	private static String stateText(Object state) {
		if ("WAIT_PAY".equals(state)) {
			return "待支付";
		} else if ("PAY_SUCCESS".equals(state)) {
			return "支付成功";
		}
		return String.valueOf(state);
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		public GetDataTask() {
			// The dialog opens when the task is constructed on the UI thread and closes first in
			// onPostExecute, on every path.
			MyToast.showDialog(PosEquipmentOrderActivity.this, "数据加载中～", R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "posOrderQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is empty when the request threw, which onPostExecute reports as a network
			// problem.
			return result;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			if (result == null || result.isEmpty()) {
				Toast.makeText(PosEquipmentOrderActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
			if (!"00".equals(resultData.getResponseCode())) {
				Toast.makeText(PosEquipmentOrderActivity.this, resultData.getResponseInfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			// 没有对应的模型类，按 Map 解析：list 每项 orderNo, name, count, payAmount, state, createTime
			Map<String, Object> data = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(resultData.getResponseData()), HashMap.class);
			listItems.clear();
			if (data != null && data.get("list") != null) {
				for (Map<String, Object> order : (List<Map<String, Object>>) data.get("list")) {
					Map<String, Object> row = new HashMap<String, Object>();
					// Values are used as returned; for example, name POS机 with count 2 gives the
					// row title POS机 ×2.
					row.put("name", order.get("name") + " ×" + order.get("count"));
					row.put("info", "￥" + order.get("payAmount") + "   " + stateText(order.get("state")) + "   " + order.get("createTime"));
					listItems.add(row);
				}
			}
			adapter.notifyDataSetChanged();
			// The empty view is looked up on the activity, so the layout must include
			// pos_order_empty.
			findViewById(R.id.pos_order_empty).setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
