/*
 * Shows either the not-yet-started or the stopped marketing activities from the static lists held
 * by MarketingAct, chosen by the "type" intent extra, in a pull-to-refresh list. A refresh runs
 * GetDataAsyncTask, which sends the status "INIT" or "FALSE" to the queryActivityRules service.
 * onPostExecute then parses the reply into the matching shared list through parseJsonStr and
 * notifies the adapter. The INIT and FALSE fields carry the request kind from the background step
 * to onPostExecute. Tapping a row opens ActDetail with that row's bean and position.
 */
package com.norrarel.activity;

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

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.activity.fragment.MarketingAct;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.ActBean;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotStartAct extends AllBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private LinearLayout mListview;
	private ListView mListView;

	private PullToRefreshListView mPullListView;
	private boolean mIsStart = true;
	private ListAdapter adapter;
	/**
	 * Set to "Y" by doInBackground for the matching request and to "N" once its reply is parsed;
	 * both start empty, so neither parse branch runs before a request.
	 */
	private String INIT = "";
	private String FALSE = "";
	private String type;// 当前列表类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_start_act);
		// "notstart" selects MarketingAct.actList, and any other value selects stopActList for
		// display.
		type = getIntent().getStringExtra("type");
		mListview = (LinearLayout) findViewById(R.id.listview);

		mPullListView = new PullToRefreshListView(this);
		mListview.addView(mPullListView);

		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);

		if (type.equals("notstart")) {
			CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
					"未开始");
			// The adapter wraps the shared list object itself, so rows that parseJsonStr writes
			// into that list show up after notifyDataSetChanged.
			adapter = new ListAdapter(MarketingAct.actList, NotStartAct.this);
		} else {
			CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
					"已停止");
			adapter = new ListAdapter(MarketingAct.stopActList,
					NotStartAct.this);
		}

		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(1);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.sp_line));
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
							// Pull-down and pull-up both reload the whole list with the same
							// status; there is no paging, since parseJsonStr replaces the list
							// contents.
							new GetDataAsyncTask().execute("INIT");
						} else {
							new GetDataAsyncTask().execute("FALSE");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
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
		Intent intent = new Intent(NotStartAct.this, ActDetail.class);

		// The position indexes the same shared list the adapter shows; a type other than
		// "notstart" or "stop" starts ActDetail with no extras.
		if (type.equals("notstart")) {
			intent.putExtra("act", MarketingAct.actList.get(position));
			intent.putExtra("type", "nostart");// 提供一个类型给活动详情界面用
			intent.putExtra("position", position);
		} else if (type.equals("stop")) {
			intent.putExtra("act", MarketingAct.stopActList.get(position));
			intent.putExtra("type", "stop");// 提供一个类型给活动详情界面用
			intent.putExtra("position", position);

		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty not-started list closes the screen, while the stopped view stays open when
		// empty; otherwise rows are redrawn to reflect changes made elsewhere to the shared lists.
		if (type.equals("notstart") && MarketingAct.actList.size() == 0) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// 加载活动列表
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The loading dialog is shown when the task is built on the UI thread, and both branches
		 * of onPostExecute dismiss it.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(NotStartAct.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			// The flag is set here on the background thread and read later in onPostExecute to
			// pick the target list.
			if (params[0].equals("INIT")) {
				INIT = "Y";
			} else if (params[0].equals("FALSE")) {
				FALSE = "Y";
			}
			try {
				// 1.request body section
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo",
						MyApplication.getInstance().customerno);

				// The string passed to execute, "INIT" or "FALSE", is sent unchanged as the status
				// filter.
				requestData.put("status", params[0]);
				// 2.gen HttpPost object by post type(basic, easy, complex, etc)
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "queryActivityRules");

				// 3.gen request data
				RequestParamsUtil.genRequestData(httPostUtil, requestData);

				// 4.send data
				result = httPostUtil.doSend();
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception leaves result as the empty string, which onPostExecute handles the
			// same way as a failed connection.
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply takes the network-error branch and leaves the shared lists
			// unchanged.
			if (result != null && !result.isEmpty()) {
				MyToast.dismissDialog();

				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				String reqData = RequestParamsUtil.parseResponseData(r
						.getResponseData());
				// Only response code "00" updates a list; any other code shows an error toast and
				// keeps the old rows.
				if ("00".equals(r.getResponseCode())) {
					if (INIT.equals("Y")) {
						parseJsonStr(reqData, MarketingAct.actList);
						INIT = "N";

					} else if (FALSE.equals("Y")) {
						parseJsonStr(reqData, MarketingAct.stopActList);
						FALSE = "N";

					}
					adapter.notifyDataSetChanged();

				} else {
					ToastUtil.showShortToast(NotStartAct.this, "json返回错误");
				}

				mPullListView.setLastUpdatedLabel(DateTimeUtils
						.magicTime("MM-dd HH:mm"));
				// Both indicators are completed because the same task serves pull-down and
				// pull-up, and either one may have started it.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

			} else {
				Toast.makeText(NotStartAct.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT)
						.show();
				// On failure the refresh indicators are completed too, so the list can be pulled
				// again.
				MyToast.dismissDialog();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so any click closes the screen.
		finish();
	}

	// {"list":[{"status":"3","activityName":"测试US2","startAmount":"2","maxAmount":"6","minAmount":"4",
	// "userLimit":"2","totalAmount":"6","startTime":"20170115","endTime":"20170117",
	// "firstDerate":"Y",
	// "activityNo":"20170114151346","activityRuleNo":"714145866"}
	// ]}
	private void parseJsonStr(String reqData, ArrayList<ActBean> targetList) {

		try {
			// Rows are read into a new list that replaces the shared one only once the whole
			// response has been read, so a malformed response keeps the earlier rows.
			ArrayList<ActBean> rows = new ArrayList<ActBean>();
			JSONObject json = null;
			json = new JSONObject(reqData);
			String list = json.getString("list");
			// An empty "list" array skips the loop, so the target list is cleared below and the
			// screen shows no rows.
			if (!list.equals("[]") && list != null) {
				JSONArray jsonArray = json.getJSONArray("list");
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {

					JSONObject object = jsonArray.getJSONObject(i);
					String status = object.getString("status");
					String actName = object.getString("activityName");
					String totalMoney = object.getString("startAmount");
					String cutMax = object.getString("maxAmount");
					String cutMin = object.getString("minAmount");
					String personNum = object.getString("userLimit");
					String cutTotal = object.getString("totalAmount");
					String startTime = object.getString("startTime");
					String endTime = object.getString("endTime");
					// Reformats yyyyMMdd as yyyy-MM-dd, e.g. "20170115" becomes "2017-01-15"; the
					// value must have at least eight characters.
					startTime = startTime.substring(0, 4) + "-"
							+ startTime.substring(4, 6) + "-"
							+ startTime.substring(6, 8);
					endTime = endTime.substring(0, 4) + "-"
							+ endTime.substring(4, 6) + "-"
							+ endTime.substring(6, 8);
					String firstDerate = object.getString("firstDerate");
					String actNo = object.getString("activityNo");
					// Fields go to ActBean in constructor order; startAmount is stored as the
					// total and totalAmount as the cut total.
					rows.add(new ActBean(actName, totalMoney, cutMax,
							cutMin, personNum, cutTotal, startTime, endTime,
							firstDerate, actNo));
				}
			}
			// Clearing and refilling keeps the same list object, which both MarketingAct and the
			// adapter reference.
			targetList.clear();
			targetList.addAll(rows);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(NotStartAct.this, "json返回错误");
		}

	}

	/**
	 * Reads the list it was given on every call, so getCount and getView follow changes to the
	 * shared list.
	 */
	class ListAdapter extends BaseAdapter {
		ArrayList<ActBean> list;
		Context context;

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
			// Row ids are just positions, so they shift whenever the list is refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// Inflates the row layout only when there is no recycled view and caches its two
			// TextViews in the tag, so reused rows skip findViewById.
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
			// Joins the formatted dates with a hyphen, e.g. "2017-01-15-2017-01-17".
			holdView.time.setText(list.get(position).getStartTime() + "-"
					+ list.get(position).getEndTime());
			return convertView;
		}
	}

	class HoldView {
		TextView name;
		TextView time;

	}
}
