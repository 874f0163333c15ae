/*
 * Shows the account's transaction history as a pull-to-refresh list. Rows are maps in listItems,
 * which the SimpleAdapter reads directly. Each refresh gesture starts a GetDataTask that sends an
 * accountHistoryQuery request off the main thread. Its onPostExecute parses the reply, turns the
 * details into rows through processOrder, and tells the adapter. mIsStart decides whether a result
 * replaces or extends the rows, and currentPage and totalPage decide whether a pull-up sends
 * another request.
 */
package com.zenvatia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zenvatia.R;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryPageFragment extends Fragment {
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	/**
	 * When true, the next result replaces listItems instead of appending to it. Pull-down sets it
	 * true and pull-up sets it false. processOrder resets it to false once a non-null list is
	 * added.
	 */
	private boolean mIsStart = true;
	private int currentPage = 1;
	private int totalPage = 0;
	private boolean hasMoreData = true;
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.account_history_page_fragment_layout,container, false);
		LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.account_history_list);
		
		//初始化下拉刷新/可加载更多Listview
		mPullListView = new PullToRefreshListView(getActivity());
		ll_list.addView(mPullListView);
		
		//设置可加载更多属性
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		// Keys and view ids pair by position. processOrder never fills list_item_textview_three,
		// and it fills list_item_textview_four only for some account types, so those views get no
		// value from the row.
		adapter = new SimpleAdapter(getActivity(), listItems, R.layout.account_history_page_fragment_list_item_layout,// 设置需要使用的列表项布局文件
				new String[] { "list_item_textview_zero","list_item_textview_one", "list_item_textview_two","list_item_textview_three", "list_item_textview_four","list_item_textview_six" },
				new int[] { R.id.list_item_textview_zero,R.id.list_item_textview_one, R.id.list_item_textview_two,R.id.list_item_textview_three, R.id.list_item_textview_four, R.id.list_item_textview_six });
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0); //item divide 分隔线
		mListView.setAdapter(adapter);
		mListView.setSelector(getResources().getDrawable(R.drawable.rounded_linearlayout_item));
		mListView.setBackgroundResource(R.drawable.rounded_linearlayout2);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//parent 当前的ListView
				//view 被选中的listView 里的任何一个 item条目
				//position 被选中的item条目索引
				//id id值  表示 被选中的条目索引所在数据集中的行号
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down refresh replaces the rows. It re-requests the current page with the
				// customer number, although the task reads only datas[1].
				mIsStart = true;
				// 下拉的时候，回调这里...
				new GetDataTask().execute(MyApplication.getInstance().customerno,currentPage + "");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				// 上拉的时候，回调这里..
				if (currentPage >= totalPage) { //当前页大于or=总页数，表示已经没有数据
					// 结束拉动
					hasMoreData = false;
					mPullListView.onPullUpRefreshComplete();
				} else { //小于总页数
					currentPage++;
					new GetDataTask().execute(MyApplication.getInstance().customerno,currentPage + "");
				}
			}
		});

		mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
		// Starts a refresh from code so the first page loads without a user gesture.
		mPullListView.doPullRefreshing(true, 100L);

		return v;
	}

	
	 /**
	  * Builds one row map per detail, in list order, and adds it to the end of listItems; a null
	  * list adds nothing and leaves mIsStart as it was.
	  */
	 void processOrder(ArrayList<AccountHistoryDetail> list_order) { 
		 if (list_order != null) {
			 for (AccountHistoryDetail o : list_order) {
				 Map<String, Object> mp = new HashMap<String, Object>(); 
				 mp.put("list_item_textview_zero", o.getAccountId()); //account id
				 mp.put("list_item_textview_one", o.getDescription()); //subject
				 mp.put("list_item_textview_two", o.getTransTime());  //transtime
				 // Only the T+0, T+1 and D+0 account types show the business type; other rows have
				 // no value for that key.
				 if ("T+0".equals(o.getAccountType()) 
						 || "T+1".equals(o.getAccountType()) 
						 || "D+0".equals(o.getAccountType())) 
					 	 {
					 	mp.put("list_item_textview_four", o.getBizType());  //来源,转入
				 		}
				 mp.put("list_item_textview_six", o.getAmount());
				 listItems.add(mp);
				 		
			}
			mIsStart = false;
		}
	} 		

	/**
	 * Formats a parseable date string as month, a dot, the day, two spaces and the week-of-date
	 * text, each taken from DateTimeUtils.
	 */
	String processDate(String str) {
		StringBuffer sb = new StringBuffer();
		Date d = DateTimeUtils.String2Date(str);
		sb.append(DateTimeUtils.getMonthByDate(d)).append(".")
				.append(DateTimeUtils.getDateByDate(d)).append("  ")
				.append(DateTimeUtils.getWeekOfDate(d));
		return sb.toString();
	}

	/**
	 * Ignores its arguments and returns an empty string.
	 */
	String getData(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... datas) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("accountId", MyApplication.getInstance().accountid);
			requestData.put("transDate", CurrentAppOption.getCurrentDate(0));
			// Empty accountType, bizType and accountForward send no filter on those fields. A page
			// size of 1000 asks for up to that many rows in one response.
			requestData.put("accountType", "");
			requestData.put("bizType", "");
			requestData.put("accountForward", "");
			requestData.put("pageSize", "1000");
			requestData.put("currentPage", datas[1]);
		
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"accountHistoryQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// A failed request is only logged, so s stays empty and onPostExecute skips
				// parsing but still ends the pull indicators.
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fragment left before the answer has no activity to show it in.
			if (!isAdded()) {
				return;
			}
			if (result != null && !result.isEmpty()) {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (r == null) {
					Toast.makeText(getActivity(), "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				} else if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					// An absent payload or an empty JSON object means no records, shown as a toast
					// without touching the current rows.
					if (reqData == null || reqData.equals("{}")) {
						Toast.makeText(getActivity(), "暂无结算数据~", Toast.LENGTH_LONG).show();
					} else {
						AccountHistory oq = JacsonUtils.json2T(reqData,AccountHistory.class);
						if (oq == null) {
							return;
						}
						if (mIsStart) {
							listItems.clear();
							processOrder(oq.getList());
						} else {
							processOrder(oq.getList());
						}
						adapter.notifyDataSetChanged();
						
						// hasMoreData becomes false only on a pull-up past the last page, so this
						// re-sends the value that the pull-up left.
						mPullListView.setHasMoreData(hasMoreData);
						mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
					}
				} else {
					Toast.makeText(getActivity(), r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			// Both completions are called because one task serves both pull-down and pull-up, and
			// the result does not record which one started it.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	
}
