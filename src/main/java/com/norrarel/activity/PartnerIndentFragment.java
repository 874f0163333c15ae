/*
 * Lists commission orders from commissionOrderQuery for the type held in refreshType. The list
 * loads in onResume when the fragment is visible and again each time it is unhidden, passing
 * refreshType as the task parameter. onPostExecute parses the payload as an AccountHistory and
 * rebuilds listItems in place, one row per entry with its description, time and amount.
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 佣金订单（PartnerActivity 第三个标签）：commissionOrderQuery 按 refreshType 列出收款类、提现类或
 * 购机类佣金。PartnerActivity sets refreshType before showing it again, so every show reloads.
 */
public class PartnerIndentFragment extends Fragment {
	/** RECEIPT_COMM / WITHDRAW_COMM / POS_COMM */
	public String refreshType = "RECEIPT_COMM";
	/**
	 * This list is shared with the adapter and is cleared and refilled on each load.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.partner_indent_fragment, container, false);
		adapter = new SimpleAdapter(getActivity(), listItems, android.R.layout.simple_list_item_2,
				new String[] { "desc", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) root.findViewById(R.id.indent_list)).setAdapter(adapter);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			// refreshType is read when the task starts, so changing it later has no effect on a
			// request already running.
			new GetDataTask().execute(refreshType);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			new GetDataTask().execute(refreshType);
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("refreshType", params[0]);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "commissionOrderQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Results that arrive after detach are dropped, since getActivity() would be null.
			if (!isAdded()) {
				return;
			}
			if (result == null || result.isEmpty()) {
				Toast.makeText(getActivity(), "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
			if (!"00".equals(resultData.getResponseCode())) {
				Toast.makeText(getActivity(), resultData.getResponseInfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			AccountHistory history = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(resultData.getResponseData()), AccountHistory.class);
			// A null payload or list still clears the rows, so the empty notice shows instead of
			// the previous type's orders.
			listItems.clear();
			if (history != null && history.getList() != null) {
				for (AccountHistoryDetail detail : history.getList()) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("desc", detail.getDescription());
					// The amount is shown exactly as returned, with no rounding or sign handling.
					row.put("info", detail.getTransTime() + "   ￥" + detail.getAmount());
					listItems.add(row);
				}
			}
			adapter.notifyDataSetChanged();
			root.findViewById(R.id.indent_empty).setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
