/*
 * Screen that loads marketing activities in three statuses and shows them in three parts. Each
 * resume starts three background requests, one each for "INIT", "TRUE" and "FALSE". Each task's
 * onPostExecute parses its reply into the matching static list and updates its own part of the
 * screen: a not-started count, a list of ongoing activities drawn by ListAdapter, and a
 * stopped-activities label. Clicks read the same lists: the not-started row and the stopped label
 * open NotStartAct only when their list is non-empty, and tapping an ongoing row passes that item
 * and its position to ActDetail.
 */
package com.zenvatia.activity.fragment;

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
import com.zenvatia.activity.ActDetail;
import com.norrarel.activity.AddActActivity;
import com.zenvatia.activity.NotStartAct;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.zenvatia.model.ActBean;
import com.norrarel.model.AllBaseActivity;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销规则
 */
public class MarketingAct extends AllBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Activities of status "INIT", filled by parseJsonStr. Being static, the three lists are
	 * shared by every instance of this screen and outlive it.
	 */
	public static ArrayList<ActBean> actList = new ArrayList<ActBean>();
	/**
	 * Activities of status "FALSE"; its size decides whether the stopped label is shown and
	 * whether a tap on it opens anything.
	 */
	public static ArrayList<ActBean> stopActList = new ArrayList<ActBean>();
	/**
	 * Activities of status "TRUE"; ListAdapter and onItemClick both index this list, so its order
	 * defines row positions.
	 */
	public static ArrayList<ActBean> goingActList = new ArrayList<ActBean>();

	private TextView notStartActTv;
	private TextView stopActTv;
	private LinearLayout not_start;
	private TextView goingTv;
    private ListView goingActLv;
    /**
     * Reads goingActList directly, so notifyDataSetChanged must follow any change to that list or
     * the ListView can use a stale count.
     */
    private ListAdapter adapter;
    /**
     * Set to "Y" in doInBackground when a request of that status starts; onPostExecute sets one
     * to "N" once it has filled that status's list (each task fills the list of its own status).
     */
    private String INIT = "";
    private String FALSE = "";
    private String TRUE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_rule);
		initView();
        // Must come after initView, because goingActLv is only looked up there and setAdapter on a
        // null field would throw.
        adapter = new ListAdapter(this);
        goingActLv.setAdapter(adapter);
        goingActLv.setOnItemClickListener(this);
	}

	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "营销规则");
		notStartActTv = (TextView) findViewById(R.id.notStart_Act_tv);
		stopActTv = (TextView) findViewById(R.id.stopAct_tv);
		not_start = (LinearLayout) findViewById(R.id.not_start);
		goingTv = (TextView) findViewById(R.id.going_tv);
        goingActLv = (ListView)findViewById(R.id.going_act_lv);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
		stopActTv.setOnClickListener(this);
		not_start.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries all three statuses every time the screen comes to the foreground. Each task
		// shows the loading dialog in its constructor before execute runs.
		new MarketingAct.GetDataAsyncTask().execute("INIT");
		new MarketingAct.GetDataAsyncTask().execute("TRUE");
		new MarketingAct.GetDataAsyncTask().execute("FALSE");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.bar_title_right_btn://添加活动
			Intent intent = new Intent(MarketingAct.this,AddActActivity.class);
			startActivity(intent);
			break;
		case R.id.not_start:
			// With an empty list the tap does nothing, so NotStartAct is never opened with no
			// items.
			if(actList.size()!=0){
				Intent notStartIntent = new Intent(MarketingAct.this,NotStartAct.class);
				notStartIntent.putExtra("type", "notstart");
				startActivity(notStartIntent);
			}
			break;
		case R.id.stopAct_tv:
			if(stopActList.size()!=0){
				Intent stopIntent = new Intent(MarketingAct.this,NotStartAct.class);
				stopIntent.putExtra("type", "stop");
				startActivity(stopIntent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(MarketingAct.this,ActDetail.class);
		// The position maps directly into goingActList because the adapter returns that list's
		// items in order. putExtra with an ActBean compiles only because ActBean is Serializable
		// or Parcelable.
		intent.putExtra("act", goingActList.get(position));
		intent.putExtra("type", "going");
		intent.putExtra("position", position);
		startActivity(intent);
	}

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            HoldView holdView;
            // View-holder reuse: a layout is inflated only when no recycled view is supplied, and
            // the found TextViews are cached in its tag for later calls.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.not_start_item, null);
                holdView.name = (TextView)convertView.findViewById(R.id.name);
                holdView.time = (TextView)convertView.findViewById(R.id.time);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            holdView.name.setText(goingActList.get(position).getActName());
            // Start and end are already formatted as yyyy-MM-dd by parseJsonStr, so the shown text
            // takes the form yyyy-MM-dd-yyyy-MM-dd.
            holdView.time.setText(goingActList.get(position).getStartTime()+"-"+goingActList.get(position).getEndTime());
            return convertView;
        }
    }
    class HoldView {
        TextView name;
        TextView time;
    }

	/**
	 * Replaces the contents of targetList with the items under "list", once all of them have been
	 * read, so a JSONException keeps the earlier items and shows the error.
	 */
	private void parseJsonStr(String reqData, ArrayList<ActBean> targetList) {
		// Items are gathered here first, so the target list is only touched once the whole array
		// has been read.
		ArrayList<ActBean> rows = new ArrayList<ActBean>();
		// 声明 JSONObject
		JSONObject json;
		try {
			json = new JSONObject(reqData);
			String list = json.getString("list");
			// An empty array "[]" skips the loop and leaves rows empty, so the target list is then
			// cleared.
			if(!list.equals("[]")&&list!=null){
				JSONArray jsonArray = json.getJSONArray("list");
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					// The value is discarded, but getString throws JSONException when the key is
					// missing, so an item without "status" aborts the whole parse.
					object.getString("status");
					String actName = object.getString("activityName");
					String totalMoney = object.getString("startAmount");
					String cutMax = object.getString("maxAmount");
					String cutMin = object.getString("minAmount");
					String personNum = object.getString("userLimit");
					String cutTotal = object.getString("totalAmount");
					String startTime = object.getString("startTime");
					String endTime = object.getString("endTime");
					// Turns an eight-character value into dash-separated form: "12345678" becomes
					// "1234-56-78". A shorter value throws StringIndexOutOfBoundsException, which
					// the JSONException catch below does not handle.
					startTime = startTime.substring(0,4)+"-"+startTime.substring(4,6)+"-"+startTime.substring(6,8);
					endTime = endTime.substring(0,4)+"-"+endTime.substring(4,6)+"-"+endTime.substring(6,8);
					String firstDerate = object.getString("firstDerate");
					String actNo = object.getString("activityNo");
					rows.add(new ActBean(actName,totalMoney, cutMax, cutMin, personNum, cutTotal, startTime, endTime, firstDerate,actNo));

				}

			}
			// Reached only when every item parsed, so the list is either fully replaced or left as
			// it was.
			targetList.clear();
			targetList.addAll(rows);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(MarketingAct.this,"json返回错误");
		}
	}


    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Needed because onPostExecute receives only the response text, not the request
         * parameters.
         */
        private String status;// 本次请求的状态，决定回复填入哪个列表

        public GetDataAsyncTask() {
            // Runs on the thread that creates the task, the UI thread in onResume, so the dialog
            // appears before the request starts.
            MyToast.showDialog(MarketingAct.this,"数据加载中～",R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {

            String resMsg = "";
            // Expected to be "INIT", "TRUE" or "FALSE". Any other value still sends a request, but
            // onPostExecute fills no list for it.
            status = params[0];
            if (params[0].equals("INIT")){
                INIT = "Y";
            }else if(params[0].equals("TRUE")){
                TRUE = "Y";
            }else if(params[0].equals("FALSE")){
                FALSE = "Y";
            }
            try {
                Map<String,Object> requestData = new HashMap<String,Object>();
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                requestData.put("status",params[0]);

                // A GET to "queryActivityRules" carrying customerNo and status. RequestParamsUtil
                // builds the request body from the map.
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "queryActivityRules");
                RequestParamsUtil.genRequestData(httPostUtil,requestData);


                //发送请求
                resMsg=httPostUtil.doSend();

            }catch (Exception e) {
                // Any failure is swallowed and resMsg stays "", which onPostExecute reports as a
                // network problem.
                e.printStackTrace();

            }
            return resMsg;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty result means the request failed in doInBackground. Only a toast is shown
            // and the lists keep their earlier contents.
            if (result == null || result.isEmpty()) {
                Toast.makeText(MarketingAct.this, "请检查网络连接~然后重新登录",
                        Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }else{
                MyToast.dismissDialog();
                // The envelope is parsed first, then its responseData is decoded into the JSON
                // that parseJsonStr reads. A responseCode of "00" means success.
                ResultData resultData = JacsonUtils.json2T(result,
                        ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(resultData
                        .getResponseData());

                //对服务器返回的 码 进行处理
                if ("00".equals(resultData.getResponseCode())) {

                    //判断是哪个请求返回的数据 做数据显示哦
                    if("INIT".equals(status)){
                        parseJsonStr(reqData,actList);
                        // Refreshes the not-started count shown on the not_start row, for example
                        // "您有3个活动未开始" for three items.
                        notStartActTv.setText("您有"+actList.size()+"个活动未开始");
                        INIT = "N";
                    } else if("TRUE".equals(status)) {
                        parseJsonStr(reqData,goingActList);
                        adapter.notifyDataSetChanged();
                        //有正在进行的活动数据显示 否则隐藏该TextView
                        if(goingActList.size()!=0){
                            goingTv.setVisibility(View.VISIBLE);
                            goingActLv.setVisibility(View.VISIBLE);
                        }else {
                            goingTv.setVisibility(View.GONE);
                            goingActLv.setVisibility(View.GONE);
                        }
                        TRUE = "N";
                    } else if("FALSE".equals(status)) {
                        parseJsonStr(reqData,stopActList);
                        // The label is only ever made visible here, never hidden, so after one
                        // non-empty reply it stays shown even if a later reply empties
                        // stopActList.
                        if(stopActList.size()>0){
                            stopActTv.setVisibility(View.VISIBLE);
                        }
                        FALSE = "N";
                    }

                } else {

                    // Any non-"00" code gets the same message as a parse failure, and the list for
                    // this status is left unchanged.
                    ToastUtil.showShortToast(MarketingAct.this,"json返回错误");
                }

            }


        }
    }
}
