/*
 * Shows a pull-to-refresh list of account history entries fetched from the accountHistoryQuery
 * service, for the current account and the date from CurrentAppOption.getCurrentDate(0). The list
 * view is built in code and added to the inflated layout. Each pull starts a GetDataTask, whose
 * doInBackground sends the request off the main thread and whose onPostExecute parses the reply
 * and passes its entries to processOrder, which turns each entry into a row map for the
 * SimpleAdapter. The mIsStart flag is shared between the refresh listener and the task: the
 * listener sets it before a request, and onPostExecute uses it to decide whether rows are replaced
 * or appended. currentPage and totalPage decide whether scrolling loads another page.
 */
package com.norrarel.activity;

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

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.message.AccountHistory;
import com.norrarel.model.message.AccountHistoryDetail;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountHistoryPageFragment extends Fragment {
    private ListView mListView;

    private PullToRefreshListView mPullListView;

    private SimpleAdapter adapter;

    /**
     * True means the next result replaces listItems; false means it is appended. processOrder
     * resets it to false after adding rows.
     */
    private boolean mIsStart = true;

    private int currentPage = 1;
    private int totalPage = 0;
    private boolean hasMoreData = true;
    // 订单列表的数据
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.account_history_page_fragment_layout, container,false);

        LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.account_history_list);

        mPullListView = new PullToRefreshListView(getActivity());

        ll_list.addView(mPullListView);

        // More rows are loaded by scrolling to the end, not by a pull-up gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        // Each string key feeds the view id at the same index. processOrder never puts the three
        // key, so that view gets no value from the row.
        adapter = new SimpleAdapter(
                getActivity(),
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
        mListView.setSelector(getResources().getDrawable(R.drawable.rounded_linearlayout_item));
        mListView.setBackgroundResource(R.drawable.rounded_linearlayout2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });


        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down re-requests the current page and replaces the rows.
                mIsStart = true;

                new GetDataTask().execute(MyApplication.getInstance().customerno,
                        currentPage + "");

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                mIsStart = false;
                // With totalPage still 0 as initialised and currentPage at 1, 1 >= 0 holds, so
                // hasMoreData turns false and the footer completes without a request.
                if(currentPage >= totalPage)
                {
                    hasMoreData = false;
                    mPullListView.onPullUpRefreshComplete();
                }else
                {
                    // Otherwise the next page is requested, and because mIsStart is false its rows
                    // are appended.
                    currentPage++;

                    new GetDataTask().execute(MyApplication.getInstance().customerno,
                            currentPage + "");
                }


            }

        });
        mPullListView.setLastUpdatedLabel(DateTimeUtils
                .magicTime("MM-dd HH:mm"));
        // Starts the first load through onPullDownToRefresh.
        mPullListView.doPullRefreshing(true, 100);
        return v;

    }
    /**
     * Appends one row map per entry to listItems, in list order. A null list adds nothing and
     * leaves mIsStart unchanged. When rows are being replaced, the caller clears listItems first
     * and notifies the adapter afterwards.
     */
    void processOrder(ArrayList<AccountHistoryDetail> list_order){
        if (list_order!=null){

            for (AccountHistoryDetail o : list_order) {
                Map<String,Object> mp = new HashMap<String,Object>();
                mp.put("list_item_textview_zero", o.getAccountId());
                mp.put("list_item_textview_one", o.getDescription());
                mp.put("list_item_textview_two", o.getTransTime());

                // Only T+0, T+1 and D+0 rows show their business type in the four column.
                if("T+0".equals(o.getAccountType())||"T+1".equals(o.getAccountType())||"D+0".equals(o.getAccountType()))
                {
                    mp.put("list_item_textview_four",o.getBizType());
                }

                mp.put("list_item_textview_six", o.getAmount());
                listItems.add(mp);
            }

            mIsStart=false;
        }

    }
    /**
     * Formats a date string as the month, a dot, the day, two spaces and the weekday, with each
     * part taken from DateTimeUtils.
     */
    String processDate(String str) {
        StringBuffer sb = new StringBuffer();
        Date d = DateTimeUtils.String2Date(str);
        sb.append(DateTimeUtils.getMonthByDate(d)).append(".").
                append(DateTimeUtils.getDateByDate(d)).append("  ").append(
                        DateTimeUtils.getWeekOfDate(d));
        return sb.toString();
    }

    String getData(int year,int month,int day){
        return "";
    }
    private class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // accountType, bizType and accountForward are sent empty, and the page size of 1000
            // allows up to 1000 entries per page. The page number arrives as params[1], and the
            // account comes from MyApplication's accountid.
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("accountId", MyApplication.getInstance()
                    .accountid);
            requestData.put("transDate",CurrentAppOption.getCurrentDate(0));
            requestData.put("accountType", "");
            requestData.put("bizType","");
            requestData.put("accountForward","");
            requestData.put("pageSize",1000+"");
            requestData.put("currentPage",params[1]);
            String s = "";
            // Any failure while building or sending the request leaves s empty, which
            // onPostExecute treats as no reply and only stops the refresh indicators.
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
            // A fragment left before the answer has no activity to show it in.
            if (!isAdded()) {
                return;
            }
            if (result != null && !result.isEmpty()) {

                // A null result here means the reply could not be mapped, and this is reported in
                // a toast.
                ResultData r = JacsonUtils.json2T(result,
                        ResultData.class);
                if (r == null)
                {
                    Toast.makeText(getActivity(),"返回json数据格式错误~",Toast.LENGTH_SHORT).show();
                }
                else if ("00".equals(r.getResponseCode()))
                {

                String reqData = RequestParamsUtil.parseResponseData(r
                        .getResponseData());
                // Missing data or an empty object means there are no entries; a toast is shown and
                // the current rows stay as they are.
                if(reqData == null || reqData.equals("{}"))
                {
                    Toast.makeText(getActivity(),"暂无结算数据~",Toast.LENGTH_LONG).show();
                }else{
                AccountHistory oq = JacsonUtils.json2T(reqData, AccountHistory.class);
                if(oq==null){
                    return;
                }
                // mIsStart still holds the value set by the listener that started this task.
                if(mIsStart)
                {
                    listItems.clear();
                    processOrder(oq.getList());
                }else
                {
                    processOrder(oq.getList());
                }

                adapter.notifyDataSetChanged();
                // Passes hasMoreData so the footer shows whether scroll loading can continue.
                mPullListView.setHasMoreData(hasMoreData);
                mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
                }}
                else
                {
                    Toast.makeText(getActivity(),r.getResponseInfo(),Toast.LENGTH_SHORT).show();
                }
            }
            // Both indicators are completed, because either pull direction could have started this
            // task.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }
}
