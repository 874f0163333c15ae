/*
 * Builds today's income and expense summary per account type from the accountHistoryQuery
 * response. onCreateView binds the adapter to listItems and starts GetDataTask once. The task
 * queries up to 1000 entries using the account id stored in MyApplication. onPostExecute passes
 * the parsed list to showReport, which totals amounts per type and overall. showReport then
 * refreshes the rows, the total line and the empty notice.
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

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表：今日账户明细（accountHistoryQuery）按账户类型汇总收入、支出和笔数，并给出合计。
 * A positive amount is income, a negative one expense.
 */
public class MoneyBagPageReportFragment extends Fragment {
	/**
	 * This is the adapter's own backing list, so it must be cleared and refilled, not replaced, or
	 * the adapter keeps showing the old rows.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.money_bag_page_report_fragment, container, false);
		adapter = new SimpleAdapter(getActivity(), listItems, android.R.layout.simple_list_item_2,
				new String[] { "type", "sum" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) root.findViewById(R.id.report_list)).setAdapter(adapter);
		new GetDataTask().execute("");
		return root;
	}

	/** 按账户类型汇总：每类 {收入, 支出, 笔数} */
	private void showReport(ArrayList<AccountHistoryDetail> list) {
		// LinkedHashMap keeps account types in the order they first appear in the response, and
		// that order becomes the row order.
		Map<String, BigDecimal[]> sums = new LinkedHashMap<String, BigDecimal[]>();
		// Index 0 holds income, 1 expense and 2 the entry count, the same layout as each per-type
		// array, so text() formats both.
		BigDecimal[] total = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (AccountHistoryDetail d : list) {
			BigDecimal[] s = sums.get(d.getAccountType());
			if (s == null) {
				s = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
				sums.put(d.getAccountType(), s);
			}
			// The amount must be a decimal string that BigDecimal accepts, such as -12.50.
			BigDecimal amount = new BigDecimal(d.getAmount());
			// Zero counts as income. For example, amounts 100.00, -30.5 and 0 in one type give
			// income 100.00, expense 30.50 and 3 entries.
			int column = amount.signum() >= 0 ? 0 : 1;
			s[column] = s[column].add(amount.abs());
			s[2] = s[2].add(BigDecimal.ONE);
			total[column] = total[column].add(amount.abs());
			total[2] = total[2].add(BigDecimal.ONE);
		}
		listItems.clear();
		for (Map.Entry<String, BigDecimal[]> e : sums.entrySet()) {
			Map<String, Object> mp = new HashMap<String, Object>();
			mp.put("type", e.getKey());
			mp.put("sum", text(e.getValue()));
			listItems.add(mp);
		}
		adapter.notifyDataSetChanged();
		CurrentAppOption.setViewString(root.findViewById(R.id.report_total), "今日合计  " + text(total));
		// The empty notice follows the parsed list, so it also shows when the request succeeded
		// with no entries.
		root.findViewById(R.id.report_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private String text(BigDecimal[] s) {
		// Amounts are rounded half up to two places for display only; the sums keep full
		// precision. The count has scale 0, so it prints as a plain integer, such as 3笔.
		return "收入 ￥" + s[0].setScale(2, RoundingMode.HALF_UP) + "   支出 ￥" + s[1].setScale(2, RoundingMode.HALF_UP)
				+ "   " + s[2] + "笔";
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("accountId", MyApplication.getInstance().accountid);
			requestData.put("transDate", CurrentAppOption.getCurrentDate(0));
			// Empty filters ask for every account type, business type and direction. A single page
			// of 1000 means only the first 1000 entries are summed.
			requestData.put("accountType", "");
			requestData.put("bizType", "");
			requestData.put("accountForward", "");
			requestData.put("pageSize", "1000");
			requestData.put("currentPage", "1");
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "accountHistoryQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// The task can finish after the fragment is detached, when getActivity() would be
			// null, so the result is dropped.
			if (!isAdded()) {
				return;
			}
			if (result == null || result.isEmpty()) {
				Toast.makeText(getActivity(), "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				return;
			}
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			if (!"00".equals(r.getResponseCode())) {
				Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				return;
			}
			String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
			// An absent or {} payload is treated as no entries instead of being parsed.
			AccountHistory oq = reqData == null || reqData.equals("{}") ? null : JacsonUtils.json2T(reqData, AccountHistory.class);
			showReport(oq == null || oq.getList() == null ? new ArrayList<AccountHistoryDetail>() : oq.getList());
		}
	}
}
