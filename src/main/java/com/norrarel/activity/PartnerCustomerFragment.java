/*
 * Lists promoted merchants from recommendCustomerQuery, choosing direct or indirect from the label
 * on the host activity's btnTab001. The request runs in onResume when the fragment is visible and
 * again each time it is unhidden, so a label change takes effect on the next show. onPostExecute
 * rebuilds listItems in place from the untyped list in the response and toggles the empty notice.
 * PartnerListFragment overrides layout() and recommendType() to reuse this loading and row format.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的商户（PartnerActivity 第一个标签）：recommendCustomerQuery 列出直接推广的商户，标签
 * btnTab001 写着"间接推广"时列出间接推广的。Reloaded whenever it is shown, since the label is
 * all PartnerActivity changes.
 */
public class PartnerCustomerFragment extends Fragment {
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(layout(), container, false);
		adapter = new SimpleAdapter(getActivity(), listItems, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) root.findViewById(R.id.partner_list)).setAdapter(adapter);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment still receives onResume along with its activity; skipping it here
		// avoids loading a tab that is not shown, and onHiddenChanged loads it once it appears.
		if (!isHidden()) {
			new GetDataTask().execute(recommendType());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			new GetDataTask().execute(recommendType());
		}
	}

	int layout() {
		return R.layout.partner_customer_fragment;
	}

	/** DIRECT，或标签为"我的商户(间接推广)"时 INDIRECT */
	String recommendType() {
		// The view is looked up on the activity, not on root; if the activity has no btnTab001,
		// the type falls back to DIRECT.
		TextView tab = (TextView) getActivity().findViewById(R.id.btnTab001);
		return tab != null && tab.getText().toString().contains("间接推广") ? "INDIRECT" : "DIRECT";
	}

	private static String authText(Object isIdAuth) {
		// The raw map value is compared, so anything other than exactly one of the three strings,
		// null included, shows 未实名.
		if ("Y".equals(isIdAuth)) {
			return "已实名";
		} else if ("WAIT_AUDIT".equals(isIdAuth)) {
			return "审核中";
		} else if ("REJECT".equals(isIdAuth)) {
			return "审核拒绝";
		}
		return "未实名";
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				// params[0] is computed on the UI thread before execute, because recommendType()
				// reads views.
				requestData.put("recommendType", params[0]);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "recommendCustomerQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			// The result is dropped if the fragment was detached while the request ran, since
			// getActivity() would then be null.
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
			// 没有对应的模型类，按 Map 解析：list 每项 customerNo, customerName, phoneNo, customerLevel, isIdAuth
			Map<String, Object> data = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(resultData.getResponseData()), HashMap.class);
			listItems.clear();
			if (data != null && data.get("list") != null) {
				for (Map<String, Object> customer : (List<Map<String, Object>>) data.get("list")) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("name", customer.get("customerName"));
					// Fields are concatenated as returned, so a missing phoneNo or customerLevel
					// prints as null in the row text.
					row.put("info", customer.get("phoneNo") + "   等级 " + customer.get("customerLevel") + "   " + authText(customer.get("isIdAuth")));
					listItems.add(row);
				}
			}
			adapter.notifyDataSetChanged();
			root.findViewById(R.id.partner_empty).setVisibility(listItems.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
