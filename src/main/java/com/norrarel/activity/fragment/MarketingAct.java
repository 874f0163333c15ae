/*
 * Shows a merchant's marketing rules grouped by status. Each resume starts three background
 * requests for the INIT, TRUE and FALSE rule lists of the current customer number, and each reply
 * is parsed into one of three static lists. The not-started list feeds a count line, the going
 * list drives the ListView through ListAdapter, and the stopped list reveals a link. Taps on the
 * summary rows open NotStartAct only when their list has rows, and tapping a going row opens
 * ActDetail with that bean.
 */
package com.norrarel.activity.fragment;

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
import com.norrarel.activity.ActDetail;
import com.norrarel.activity.AddActActivity;
import com.norrarel.activity.NotStartAct;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.ActBean;
import com.norrarel.model.AllBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingAct extends AllBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView notStartActTv,stopActTv,goingTv;
	private LinearLayout not_start;
	/**
	 * Each flag is set to "Y" when its request starts and to "N" once a successful reply for that
	 * status has been handled.
	 */
	private String INIT="",FALSE="",TRUE="";
	private ListAdapter adapter;
	private ListView goingActLv;
	/**
	 * Public and static, so the last parsed rows outlive this activity instance; parseJsonStr
	 * refills each list in place rather than replacing the object.
	 */
	public static ArrayList<ActBean> actList = new ArrayList<ActBean>();
	public static ArrayList<ActBean> stopActList = new ArrayList<ActBean>();
	public static ArrayList<ActBean> goingActList = new ArrayList<ActBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_rule);
		this.initView();
		// The adapter has no copy of its own; it reads goingActList directly, so onPostExecute
		// must call notifyDataSetChanged after refilling that list.
		adapter = new ListAdapter(this);
		goingActLv.setAdapter(adapter);
		goingActLv.setOnItemClickListener(this);
	}

	private void initView(){
		CurrentAppOption.setViewString(this.findViewById(R.id.bar_title_text), "营销规则");
		this.notStartActTv = (TextView) findViewById(R.id.notStart_Act_tv);
		this.stopActTv = (TextView) findViewById(R.id.stopAct_tv);
		this.not_start = (LinearLayout) findViewById(R.id.not_start);
		this.goingTv = (TextView) findViewById(R.id.going_tv);
		this.goingActLv = (ListView) findViewById(R.id.going_act_lv);
		
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
		stopActTv.setOnClickListener(this);
		not_start.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume refreshes all three lists whenever the screen comes back, for
		// example after AddActActivity closes; each task carries its own status, so its reply
		// lands in the matching list whatever order the replies arrive in.
		new GetDataAsyncTask().execute("INIT");
		new GetDataAsyncTask().execute("TRUE");
		new GetDataAsyncTask().execute("FALSE");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			this.onBackPressed();
			break;
		case R.id.bar_title_right_btn:
			Intent intent=new Intent(this, AddActActivity.class);
			startActivity(intent);
			break;
		case R.id.not_start:
			// With an empty list the tap does nothing, so NotStartAct is only opened when there
			// are rows to show.
			if(actList.size()!=0){
				intent = new Intent(this, NotStartAct.class);
				intent.putExtra("type", "notstart");
				startActivity(intent);
			}
			break;
		case R.id.stopAct_tv:
			if(stopActList.size()!=0){
				intent = new Intent(this, NotStartAct.class);
				intent.putExtra("type", "stop");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created and executed on the UI thread: the constructor and onPostExecute touch views, while
	 * only doInBackground runs on the worker thread.
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		private String status;// 本次请求的状态，决定回复填入哪个列表

		public GetDataAsyncTask() {
			// Every task shows the loading dialog when it is built, so three dialog requests are
			// made before any reply arrives.
			MyToast.showDialog(MarketingAct.this, "数据加载中～",R.layout.mydialog_network_load);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Mark which status is pending so onPostExecute knows the target list
			status = params[0];
			if(params[0].equals("INIT")){
				// These flags are set on the worker thread and reset in onPostExecute on the UI
				// thread; each stays "Y" until a response handled below resets it.
				INIT = "Y";
			}else if(params[0].equals("TRUE")){
				TRUE = "Y";
			}else if(params[0].equals("FALSE")){
				FALSE = "Y";
			}
			String result = "";
			try {
				Map<String, Object> requestData =new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				// The same string that picks the target list is sent as the server's status
				// filter, which keeps request and list in step.
				requestData.put("status", params[0]);
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "queryActivityRules");
				RequestParamsUtil.genRequestData(httPostUtil,requestData);
				// Any exception leaves result as the empty string, which onPostExecute treats as a
				// network failure.
				result = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// On an empty reply the lists and views keep their previous contents; only the toast
			// is shown and the dialog closed.
			if (result == null || result.isEmpty()) {
				Toast.makeText(MarketingAct.this,"请检查网络连接~然后重新登录",Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
				return;
			}
			MyToast.dismissDialog();
			ResultData r = JacsonUtils.json2T(result, ResultData.class);
			// The payload is decoded before the response code is checked, but it is only used when
			// the code is "00".
			String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
			if ("00".equals(r.getResponseCode())) {
				// The branch taken is the status this task itself requested, so a failed request
				// of another status cannot route this response into its list.
				if("INIT".equals(status)){
					parseJsonStr(reqData,actList);
					notStartActTv.setText("您有"+actList.size()+"个活动未开始");
					INIT = "N";
				}else if("TRUE".equals(status)){
					parseJsonStr(reqData,goingActList);
					adapter.notifyDataSetChanged();
					// The header and the list are shown or hidden together, so an empty going list
					// leaves no bare heading.
					if(goingActList.size()!=0){
						goingTv.setVisibility(View.VISIBLE);
						goingActLv.setVisibility(View.VISIBLE);
					}else{
						goingTv.setVisibility(View.GONE);
						goingActLv.setVisibility(View.GONE);
					}
					TRUE = "N";
				}else if("FALSE".equals(status)){
					parseJsonStr(reqData,stopActList);
					// The stop link is only ever made visible here; its starting visibility comes
					// from the layout.
					if(stopActList.size()>0){
						stopActTv.setVisibility(View.VISIBLE);
					}
					FALSE = "N";
				}
			} else {
				ToastUtil.showShortToast(MarketingAct.this,"json返回错误");
			}
		}
			
	}
	
	private void parseJsonStr(String reqData,ArrayList<ActBean> targetList){
		// Rows are read into a new list that replaces the target one only once the whole reply
		// has been read: a reply with an empty list leaves it empty, one that fails to parse keeps
		// the earlier rows and shows the error.
		ArrayList<ActBean> rows = new ArrayList<ActBean>();
		try {
			JSONObject json = new JSONObject(reqData);
			String list = json.getString("list");
			// The list is first read as text so an empty JSON array can skip the loop entirely.
			if(!(list.equals("[]")) && list!=null){
				JSONArray jsonArray = json.getJSONArray("list");  
				int len= jsonArray.length();
				for(int i=0;i<len;i++){  
					JSONObject object = jsonArray.getJSONObject(i); 
					String state = object.getString("status");
					String actName = object.getString("activityName");
					String totalMoney = object.getString("startAmount");
					String cutMax = object.getString("maxAmount");
					String cutMin = object.getString("minAmount");
					String personNum = object.getString("userLimit");
					String cutTotal = object.getString("totalAmount");
					String startTime = object.getString("startTime");
					String endTime = object.getString("endTime");
					// yyyyMMdd -> yyyy-MM-dd
					startTime = startTime.substring(0,4)+"-"+startTime.substring(4,6)+"-"+startTime.substring(6,8);
					endTime = endTime.substring(0,4)+"-"+endTime.substring(4,6)+"-"+endTime.substring(6,8);
					String firstDerate = object.getString("firstDerate");
					String actNo = object.getString("activityNo");
					rows.add(new ActBean(actName,totalMoney,cutMax,cutMin,personNum,cutTotal,startTime,endTime,firstDerate,actNo));
				}  
			}
			// Clearing and refilling the same object keeps the adapter and any other holders of
			// the static reference pointing at the current rows.
			targetList.clear();
			targetList.addAll(rows);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(MarketingAct.this,"json返回错误");
		}
	}

	/**
	 * Backed by goingActList alone, so its row count always matches that list at the moment the
	 * ListView asks.
	 */
	class ListAdapter extends BaseAdapter {
		Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return goingActList.size();
		}
		@Override
		public Object getItem(int position) {
			return goingActList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the list has no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView hv;
			if (convertView == null) {
				hv = new HoldView();
				// Rows are inflated only when the ListView offers no recycled view; the holder set
				// as the tag saves repeating findViewById for reused rows.
				convertView = LayoutInflater.from(context).inflate(R.layout.not_start_item, null);
				hv.name = (TextView) convertView.findViewById(R.id.name);
				hv.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(hv);
			} else {
				hv = (HoldView) convertView.getTag();
			}
			hv.name.setText(goingActList.get(position).getActName());
			// Start and end are joined with "-", each already in the dashed form built by
			// parseJsonStr.
			hv.time.setText(goingActList.get(position).getStartTime()+"-"+goingActList.get(position).getEndTime());
			return convertView;
		}
	}

	/**
	 * Holds the two text views of one row so a recycled row can be refilled without lookups.
	 */
	class HoldView {
		TextView name,time;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MarketingAct.this,ActDetail.class);
		// The bean travels as an intent extra, so ActBean must be Serializable or Parcelable;
		// position is its index in goingActList.
		intent.putExtra("act", goingActList.get(position));
		intent.putExtra("type", "going");
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
