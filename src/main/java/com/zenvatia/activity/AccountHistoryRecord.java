/*
 * Lists account history for a single account type, given with a title in the launching intent.
 * Each pull-down sends an accountHistoryQuery for that type and currentPage, which stays 1 in this
 * class. GetDataTask's result always replaces the rows in listItems, which back a SimpleAdapter.
 * processOrder maps each detail to text plus an icon resource chosen by account type. Pull-up does
 * nothing here, and an empty-state view is hidden once a non-empty list arrives.
 */
package com.zenvatia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryRecord extends AllBaseActivity implements View.OnClickListener{
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private boolean mIsStart = true;
	private int currentPage = 1;
	private int totalPage = 0;
	private boolean hasMoreData = true;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private String mType = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_history_record_layout);
        // An empty type turns the pull-down refresh into a no-op, because the listener sends a
        // request only when mType has characters.
        mType = CurrentAppOption.geIntentExtra(this, "type");
        Log.e("type", "/" + mType);
        String title = CurrentAppOption.geIntentExtra(this, "title");
        CurrentAppOption.setViewString(this.findViewById(R.id.bar_title_text), title);
        LinearLayout ll_list = (LinearLayout) findViewById(R.id.listview);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
			
		mPullListView = new PullToRefreshListView(this);
		ll_list.addView(mPullListView);
		
		//设置可加载更多属性
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);		
		
		adapter = new SimpleAdapter(this, listItems, R.layout.account_history_page_fragment_list_item_layout,// 设置需要使用的列表项布局文件
				new String[] { "list_item_textview_zero","list_item_textview_one", "list_item_textview_two","list_item_textview_three", "list_item_textview_four","list_item_textview_six" },
				new int[] { R.id.list_item_textview_zero,R.id.list_item_textview_one, R.id.list_item_textview_two,R.id.list_item_textview_three, R.id.list_item_textview_four, R.id.list_item_textview_six });
				
		mListView = mPullListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setDividerHeight(0); //item divide 分隔线
		mListView.setAdapter(adapter);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mIsStart has no effect on the outcome here, because both branches in
				// onPostExecute clear the rows before adding new ones.
				mIsStart = false;
				// 下拉的时候，回调这里...
				if (mType.length() != 0) {
					new GetDataTask(mType).execute(currentPage + "");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
		mPullListView.doPullRefreshing(true, 100L);
    }
    
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mer_detial_back: 
			this.onBackPressed(); 
			break;
		default:break;	
		}
	}
    
    @Override
	public void onBackPressed() {
		finish();
	} 

	void processOrder(ArrayList<AccountHistoryDetail> list_order) { 
		 if (list_order != null) {
			 for (AccountHistoryDetail o : list_order) {
				 Map<String, Object> mp = new HashMap<String, Object>(); 
				 mp.put("list_item_textview_zero", o.getAccountId()); //account id
				 
				 String ls_tmp = o.getDescription();
				 // A description longer than 10 characters is cut to its characters at index 5
				 // through 9; a 12-character description keeps its 6th to 10th characters.
				 // Descriptions of 10 characters or fewer are shown whole.
				 if (ls_tmp != null && ls_tmp.length() > 10) {
					 ls_tmp = o.getDescription().substring(5, 10);
				 }
				 mp.put("list_item_textview_one", ls_tmp); //subject
				 mp.put("list_item_textview_two", o.getTransTime());  //transtime	
			
				 // Each account-type string maps to one drawable resource id stored under key
				 // three. The strings are distinct, so at most one of these checks matches, and an
				 // unmatched type leaves the key unset.
				 if ("T+0".equals(o.getAccountType()))  {
				 	mp.put("list_item_textview_three", R.drawable.icon_tzero); 
			 	 } 
				 if ("T+1".equals(o.getAccountType()))  {
				 	mp.put("list_item_textview_three", R.drawable.icon_tone); 
			 	 } 
				 if ("D+0".equals(o.getAccountType()))  {
				 	mp.put("list_item_textview_three", R.drawable.icon_dzero); 
			 	 } 
				 // Three further fixed account-type strings follow the same pattern, each with its
				 // own icon.
				 if ("\u4f63\u91d1\u8d26\u6237".equals(o.getAccountType()))  {
				 	mp.put("list_item_textview_three", R.drawable.icon_yongjin); 
			 	 } 
				 if ("\u4f1a\u5458\u8d26\u6237".equals(o.getAccountType()))  {
				 	mp.put("list_item_textview_three", R.drawable.icon_huiyuan); 
			 	 } 
			 	 if ("\u5fae\u4fe1\u8d26\u6237".equals(o.getAccountType())) {
			 	 	mp.put("list_item_textview_three", R.drawable.icon_weixin); 
			 	 }  
			 	// Unlike the fragment version, the business type is shown for every account type.
			 	mp.put("list_item_textview_four", o.getBizType());    	
			 	mp.put("list_item_textview_six", o.getAmount());
				listItems.add(mp);
			}
			mIsStart = false;
		}
	} 		
    
	private class GetDataTask extends AsyncTask<String, Void, String> {
        public String type;
        /**
         * The type is captured when the task is built, so one refresh uses a single type for its
         * whole request.
         */
        public GetDataTask(String type){
            this.type = type;
        }
		@Override
		protected String doInBackground(String... datas) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("accountId", MyApplication.getInstance().accountid);
			requestData.put("transDate", CurrentAppOption.getCurrentDate(0));
			requestData.put("accountType", type);
			requestData.put("bizType", "");
			requestData.put("accountForward", "");
			requestData.put("pageSize", "1000");
			// The page number is the only execute argument here, so it is read from datas[0].
			requestData.put("currentPage", datas[0]);
		
			String s = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,"accountHistoryQuery");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.isEmpty()) {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
					Log.e("result", "/" + reqData);
					if (reqData == null || reqData.equals("{}")) {
						Toast.makeText(AccountHistoryRecord.this, "暂无数据~",Toast.LENGTH_LONG).show();
					} else {
						AccountHistory oq = JacsonUtils.json2T(reqData,AccountHistory.class);
						if (oq == null) {
							return;
						}
						// Both branches clear before adding, so each response replaces the whole
						// list instead of appending a page.
						if (mIsStart) {
							listItems.clear();
							processOrder(oq.getList());
						} else {
							listItems.clear();
							processOrder(oq.getList());
						}
						// The empty-state view is hidden here but never shown again in this class,
						// so a later empty result leaves it hidden.
						if (oq.getList() != null && oq.getList().size() > 0) {
							AccountHistoryRecord.this.findViewById(R.id.moneybag_wujiaoyitishi).setVisibility(View.GONE);
						}
						
						adapter.notifyDataSetChanged();
						
						mPullListView.setHasMoreData(hasMoreData);
						mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
					}
				} else {
					Toast.makeText(AccountHistoryRecord.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			// Only the pull-down indicator is ended, because pull-up never starts a task in this
			// activity.
			mPullListView.onPullDownRefreshComplete();
		}
	}
}
