/*
 * Shows one of two shared activity lists held in MarketingAct's static fields, chosen by the
 * "type" intent extra: "notstart" picks actList and any other value picks stopActList. Pulling the
 * list either way runs GetDataAsyncTask, which sends the matching status "INIT" or "FALSE" to the
 * queryActivityRules request off the main thread. Its onPostExecute then has parseJsonStr refill
 * that same static list in place and refreshes the adapter. Tapping a row opens ActDetail with the
 * chosen item, and onResume closes the screen once the not-started list is empty.
 */
package com.zenvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.R;
import com.zenvatia.activity.fragment.MarketingAct;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.zenvatia.model.ActBean;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未开始
 *
 */
public class NotStartAct extends AllBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private String type;
	private boolean mIsStart = true;
	private LinearLayout mListview;
	private ListAdapter adapter;
	/**
	 * Flags set to "Y" in doInBackground for the status being fetched and reset to "N" once its
	 * reply is parsed; onPostExecute tests INIT before FALSE to decide which static list the reply
	 * fills.
	 */
	private String INIT = "", FALSE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_start_act);
		// Callers must pass a "type" extra, because without it getStringExtra returns null and the
		// equals calls below throw.
		type = getIntent().getStringExtra("type");

		mListview = (LinearLayout) findViewById(R.id.listview);
		mPullListView = new PullToRefreshListView(this);
		mListview.addView(mPullListView);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		if (type.equals("notstart")) {
			CurrentAppOption.setViewString(
					findViewById(R.id.bar_title_text), "未开始");
			// The adapter keeps a reference to the static list itself, so in-place changes to that
			// list appear on the next notifyDataSetChanged.
			adapter = new ListAdapter(MarketingAct.actList, this);
		} else {
			CurrentAppOption.setViewString(
					findViewById(R.id.bar_title_text), "已停止");
			adapter = new ListAdapter(MarketingAct.stopActList, this);
		}

		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(1);
		
		mListView.setDivider(getResources().getDrawable(R.drawable.sp_line));
		mListView.setAdapter(adapter);
		mPullListView.setLastUpdatedLabel(DateTimeUtils
				.magicTime("MM-dd HH:mm"));
		mPullListView.doPullRefreshing(true, 100);
		mPullListView.setHasMoreData(true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = true;
						if (type.equals("notstart")) {
							new GetDataAsyncTask().execute("INIT");
						} else {
							new GetDataAsyncTask().execute("FALSE");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions send the same request, and the reply replaces the
						// whole list, so pulling up reloads rather than appends.
						if (type.equals("notstart")) {
							new GetDataAsyncTask().execute("INIT");
						} else {
							new GetDataAsyncTask().execute("FALSE");
						}

					}
				});
		mListView.setOnItemClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ActDetail.class);

		if (type.equals("notstart")) {
			// position indexes the same static list the adapter shows, so it matches the tapped
			// row as long as the list has not changed since the last redraw.
			intent.putExtra("act", MarketingAct.actList.get(position));
			intent.putExtra("type", "nostart");
			intent.putExtra("position", position);
		} else if (type.equals("stop")) {
			intent.putExtra("act", MarketingAct.stopActList.get(position));
			intent.putExtra("type", "stop");
			intent.putExtra("position", position);
		}

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If actList has become empty while this screen was away, the not-started screen closes;
		// otherwise the rows are redrawn to pick up changes made meanwhile.
		if (type.equals("notstart") && MarketingAct.actList.size() == 0) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class ListAdapter extends BaseAdapter {
		Context context;
		ArrayList<ActBean> list;

		public ListAdapter(ArrayList<ActBean> list, Context context) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// Recycled rows already carry their HoldView in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.not_start_item, null);
				holdView.name = (TextView) convertView.findViewById(R.id.name);
				holdView.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.name.setText(list.get(position).getActName());
			// Shows the two dates formatted by parseJsonStr, joined by a hyphen.
			holdView.time.setText(list.get(position).getStartTime() + "-"
					+ list.get(position).getEndTime());
			return convertView;
		}
	}

	class HoldView {
		TextView name;
		TextView time;
	}

	private void parseJsonStr(String reqData, ArrayList<ActBean> targetList)
	{
		// Items are read into a new list that replaces the shared one only once the whole
		// response has been read, so a malformed response keeps the earlier items.
		ArrayList<ActBean> rows = new ArrayList<ActBean>();
		try {
			JSONObject json = new JSONObject(reqData);
			String list = json.getString("list");
			// An empty array "[]" skips the loop and leaves the list cleared. Any JSONException,
			// including one from a single missing field, stops the loop, keeps the earlier items
			// and shows the error.
			if (!list.equals("[]") && list != null) {
				JSONArray jsonArray = json.getJSONArray("list");
				int len = jsonArray.length();

				for (int i = 0; i < len; i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					// value unused, but a missing "status" field aborts parsing
					object.getString("status");
					String actName = object.getString("activityName");
					String totalMoney = object.getString("startAmount");
					String cutMax = object.getString("maxAmount");
					String cutMin = object.getString("minAmount");
					String personNum = object.getString("userLimit");
					String cutTotal = object.getString("totalAmount");
					String startTime = object.getString("startTime");
					String endTime = object.getString("endTime");
					// Takes the first eight characters as year, month and day digits and rewrites
					// them with hyphens; a value shorter than eight characters throws
					// StringIndexOutOfBoundsException, which the JSONException handler below does
					// not catch.
					startTime = startTime.substring(0, 4) + "-"
							+ startTime.substring(4, 6) + "-"
							+ startTime.substring(6, 8);
					endTime = endTime.substring(0, 4) + "-"
							+ endTime.substring(4, 6) + "-"
							+ endTime.substring(6, 8);
					String firstDerate = object.getString("firstDerate");
					String actNo = object.getString("activityNo");
					rows.add(new ActBean(actName, totalMoney, cutMax, cutMin,
							personNum, cutTotal, startTime, endTime,
							firstDerate, actNo));
				}
			}
			// Clear and addAll change the shared list rather than reassigning it, which keeps the
			// adapter's reference pointing at the data shown.
			targetList.clear();
			targetList.addAll(rows);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(NotStartAct.this, "json返回错误");
		}
	}
	
	
	public class GetDataAsyncTask extends
	AsyncTask<String, Void, String> {

		/**
		 * Shows the loading dialog when the task is built on the main thread; onPostExecute
		 * dismisses it on both of its branches.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(NotStartAct.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Marks which list the reply belongs to before the request is sent; params[0] is also
			// sent as the status field.
			if (params[0].equals("INIT")) {
				INIT = "Y";
			} else if (params[0].equals("FALSE")) {
				FALSE = "Y";
			}
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("status", params[0]);

				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "queryActivityRules");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				// Any exception here becomes an empty result, which onPostExecute treats as a
				// network failure.
				result = httPostUtil.doSend();

			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The early return completes the pull header itself, so the list can be pulled again.
			if (result == null || result.isEmpty()) {
				Toast.makeText(NotStartAct.this,
						"请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				return;
			}
			
			MyToast.dismissDialog();
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			String reqData = RequestParamsUtil.parseResponseData(r
					.getResponseData());

			// Only the response code "00" updates a list; any other code shows an error toast and
			// leaves both lists as they were.
			if ("00".equals(r.getResponseCode())) {

				// Only the first matching flag is used, INIT before FALSE, and it is reset to "N"
				// so a later reply is not routed by it again.
				if (INIT.equals("Y")) {
					parseJsonStr(reqData, MarketingAct.actList);
					INIT = "N";
				} else if (FALSE.equals("Y")) {
					parseJsonStr(reqData, MarketingAct.stopActList);
					FALSE = "N";
				}

				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShortToast(NotStartAct.this,
						"json返回错误");
			}

			// Stamps the header with the current time in MM-dd HH:mm and ends both refresh
			// animations, whether or not the reply was parsed.
			mPullListView.setLastUpdatedLabel(DateTimeUtils
					.magicTime("MM-dd HH:mm"));
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

}
