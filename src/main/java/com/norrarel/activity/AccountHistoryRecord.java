/*
 * Lists the account history entries of one account type, which arrives as the "type" intent extra,
 * under a title passed as "title". The pull-to-refresh list is built in code and added to the
 * listview container. A pull-down, including the one started at the end of onCreate, runs a
 * GetDataTask for that type; pull-ups do nothing. The task queries accountHistoryQuery off the
 * main thread, and onPostExecute then parses the reply, replaces all rows through processOrder and
 * refreshes the adapter. currentPage stays at 1 and is sent as the page number.
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryRecord extends AllBaseActivity implements
        View.OnClickListener {

    private ListView mListView;

    private PullToRefreshListView mPullListView;

    private SimpleAdapter adapter;

    private boolean mIsStart = true;

    private int currentPage = 1;
    private int totalPage = 0;
    private boolean hasMoreData = true;
    // 订单列表的数据
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_history_record_layout);
        mType = CurrentAppOption.geIntentExtra(this, "type");
        Log.e("type","/"+mType);
        String title  = CurrentAppOption.geIntentExtra(this, "title");
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),title);
        LinearLayout ll_list = (LinearLayout) findViewById(R.id.listview);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);

        mPullListView = new PullToRefreshListView(this);

        ll_list.addView(mPullListView);

        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        // Each key feeds the view id at the same index. The three key carries an Integer drawable
        // id, which SimpleAdapter shows as an image resource when the bound view is an ImageView.
        adapter = new SimpleAdapter(
                this,
                listItems,
                R.layout.account_history_page_fragment_list_item_layout,
                new String[] { "list_item_textview_zero",
                        "list_item_textview_one", "list_item_textview_two",
                        "list_item_textview_three","list_item_textview_four","list_item_textview_six"}, new int[] {
                R.id.list_item_textview_zero,
                R.id.list_item_textview_one,
                R.id.list_item_textview_two,
                R.id.list_item_textview_three,
                R.id.list_item_textview_four,
                R.id.list_item_textview_six});
        mListView = mPullListView.getRefreshableView();
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);

        mListView.setAdapter(adapter);


        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // mIsStart is set false here, but onPostExecute clears the rows in both of its
                // branches, so every load replaces the list. With an empty type no request is
                // sent.
                mIsStart = false;
                if(mType.length()!=0)
                new GetDataTask(mType).execute(
                        currentPage + "");

            }

            // Pull-up has no handler body, so scrolling to the end loads nothing more.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

        });
        mPullListView.setLastUpdatedLabel(DateTimeUtils
                .magicTime("MM-dd HH:mm"));
        mPullListView.doPullRefreshing(true, 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Appends one row map per entry to listItems, which onPostExecute has just cleared. A null
     * list adds nothing.
     */
    void processOrder(ArrayList<AccountHistoryDetail> list_order) {
        if (list_order != null) {

            for (AccountHistoryDetail o : list_order) {
                Map<String, Object> mp = new HashMap<String, Object>();
                mp.put("list_item_textview_zero", o.getAccountId());
                String ls_tmp = o.getDescription();
                // Descriptions longer than ten characters are cut to the characters at indices 5
                // to 9, so "ABCDEFGHIJKL" (12 characters) becomes "FGHIJ". Descriptions of ten
                // characters or fewer, and null ones, pass through unchanged.
                if(ls_tmp!=null&&ls_tmp.length()>10){
                    ls_tmp = o.getDescription().substring(5,10);
                }
                mp.put("list_item_textview_one", ls_tmp);
                mp.put("list_item_textview_two", o.getTransTime());

                // The account type picks the icon through six independent checks. A type that
                // matches none of them leaves the three key unset, so that row's icon view gets no
                // value.
                if("T+0".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_tzero);
                }
                if("T+1".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_tone);
                }
                if("D+0".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_dzero);
                }
                if("佣金账户".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_yongjin);
                }
                if("会员账户".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_huiyuan);
                }
                if("微信账户".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_three",R.drawable.icon_weixin);
                }
                // Unlike the fragment's list, this list shows the business type for every account
                // type.
                mp.put("list_item_textview_four",o.getBizType());

                mp.put("list_item_textview_six", o.getAmount());
                listItems.add(mp);
            }

            mIsStart = false;
        }

    }

    private class GetDataTask extends AsyncTask<String, Void, String> {
        public String type;
        public GetDataTask(String type){
            this.type = type;
        }
        @Override
        protected String doInBackground(String... params) {
            // The type passed to the constructor becomes the accountType filter. The page number
            // arrives as params[0], and the page size is 1000.
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("accountId", MyApplication.getInstance()
                    .accountid);
            requestData.put("transDate", CurrentAppOption.getCurrentDate(0));
            requestData.put("accountType",type);
            requestData.put("bizType", "");
            requestData.put("accountForward", "");
            requestData.put("pageSize", 1000 + "");
            requestData.put("currentPage", params[0]);
            String s = "";
            // On any exception s stays empty, and onPostExecute then only completes the pull-down
            // indicator.
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(
                        HttpPostUtil.HttpMethod.GET, "accountHistoryQuery");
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

                ResultData r = JacsonUtils.json2T(result,
                        ResultData.class);
                // A response code of "00" means success; for any other code, the response info is
                // shown in a toast.
                if ("00".equals(r.getResponseCode())) {

                    String reqData = RequestParamsUtil.parseResponseData(r
                            .getResponseData());
                    Log.e("result","/"+reqData);
                    // Missing data or an empty object gives a toast and leaves the current rows in
                    // place.
                    if (reqData == null || reqData.equals("{}")) {
                        Toast.makeText(AccountHistoryRecord.this, "暂无数据~", Toast.LENGTH_LONG).show();
                    } else {
                        AccountHistory oq = JacsonUtils.json2T(reqData, AccountHistory.class);
                        if (oq == null) {
                            return;
                        }
                        if (mIsStart) {
                            listItems.clear();
                            processOrder(oq.getList());
                        } else {
                            listItems.clear();
                            processOrder(oq.getList());
                        }
                        // The moneybag_wujiaoyitishi view is hidden once a non-empty list arrives.
                        // Nothing in this class shows it again after a later empty reply.
                        if(oq.getList()!=null&&oq.getList().size()>0)
                            findViewById(R.id.moneybag_wujiaoyitishi).setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();
                        // hasMoreData is not changed anywhere in this class, so true is always
                        // passed.
                        mPullListView.setHasMoreData(hasMoreData);
                        mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
                    }
                }
                else {
                    Toast.makeText(AccountHistoryRecord.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                }
            }
            // Only the pull-down indicator is completed, since pull-down is the only direction
            // that starts a task here.
            mPullListView.onPullDownRefreshComplete();
        }
    }
}
