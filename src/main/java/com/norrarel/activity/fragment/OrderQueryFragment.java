/*
 * Shows the merchant's orders for one chosen day and one status (SUCCESS or FAIL) in a
 * pull-to-refresh list. onCreateView builds the list and starts loading. GetDataTask sends a
 * "wechatOrderQuery" request and passes the answer through processOrder into listItems, which
 * OrderTranscationAdapter displays. onClick first checks the session's customerInfo and
 * operatorLogin. If ID auth is not "Y" it runs GetIdAuthState instead; otherwise it switches
 * status or date, or opens settlement. Every load reads the shared fields transDate and
 * queryStatus.
 */
package com.norrarel.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.MoneyBagActivity;
import com.norrarel.adapter.OrderTranscationAdapter;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.StringUtils;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.message.CommonModel;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.OrderDetail;
import com.norrarel.view.DatePickerDialog;
import com.norrarel.view.MyListView;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;
import com.norrarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询订单
 */
public class OrderQueryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.OnHeaderRefreshListener {
    /**
     * Hint row shown when a load leaves listItems empty; tapping it runs the same query again.
     */
    private TableRow noOrderData;
    private TextView chenggong;
    private TextView shibai;
    private ImageView chenggong_line;
    private ImageView shibai_line;
    /**
     * Host activity, cast in onCreateView, so this fragment only works inside
     * HomePageFragmentActivity or a cast error is thrown.
     */
    private HomePageFragmentActivity context;
    private MyListView mOrderLv;
    private ListView mListView;
    // 查询交易状态 成功或失败
    private String queryStatus = "SUCCESS";
    // 查询日期 默认为当天
    private String transDate = DateTimeUtils.magicTime("yyyy-MM-dd");
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the list view matches.
     */
    private List<CommonModel> listItems = new ArrayList<CommonModel>();
    LinearLayout viewXlist;

    /**
     * Grows by the size of each non-empty page returned and is not reset in this class.
     */
    int count = 0;// 交易总笔数
    /**
     * Gets count + 1 appended whenever a response's date is not yet present in listItems.
     */
    private List<Integer> counts = new ArrayList<Integer>();// 存放每天的交易笔数

    // 交易状态
    private TextView orderStatusTv;
    private TextView titleLeftTv;// 显示日期
    private TextView totalMoneyTv;// 总金额
    private TextView orderSizeTv;// 笔数
    private OrderTranscationAdapter adapter;
    /**
     * Static session copies refreshed from AndroidSessionUtils at the start of each onClick, so
     * they hold whatever the last click or auth check stored.
     */
    private static CustomerInfo info;
    private static OperatorLogin ol;
    private HashMap<Integer, OrderDetail> orderHashMap = new HashMap<Integer, OrderDetail>();
    /**
     * Counts completed loads, successful or not; both refresh handlers reset it to 0.
     */
    int finishedLoads = 0;
    /**
     * While true, a successful response replaces listItems instead of adding to it; both refresh
     * handlers set it back to true.
     */
    private boolean mIsStart = true;
    private int currentPage = 1;
    /**
     * Set to today when the status tab changes and to the response's date when a new day's page is
     * processed.
     */
    private String lastDate = "";
    private PullToRefreshListView mPullListView;

    public OrderQueryFragment() {
    }

    /**
     * Expects an operatorLogin in the session, since its app name is read without a null check; an
     * empty name falls back to the default title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_query_fragment, null);
        context = (HomePageFragmentActivity) getActivity();
        // Local variable, so the static ol field is left untouched here.
        OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
        String titleName;
        if (ol.getAppName() != null && !ol.getAppName().equals("")) {
            titleName = ol.getAppName();
        } else {
            titleName = "查询订单";
        }
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text), titleName);
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_right_btn), "结算");
        initView(v);
        //在fragment中添加下拉刷新列表
        LinearLayout ll_list= (LinearLayout) v.findViewById(R.id.listview);
        // The refreshable list is created in code and placed inside the listview container from
        // the layout.
        mPullListView = new PullToRefreshListView(context);
        ll_list.addView(mPullListView);
        // Pull-up loading is off and scroll loading is on, but setHasMoreData(false) after each
        // load stops further pages.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        adapter = new OrderTranscationAdapter(getActivity(), listItems);
        mListView = mPullListView.getRefreshableView();
        // A cache colour hint of 0 keeps the list background transparent while scrolling.
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);//取消分隔线
        mListView.setAdapter(adapter);
        //下拉刷新，上拉加载的监听器
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the load flags so the next response replaces the list rather than being
                // added to it.
                mIsStart = true;
                finishedLoads = 0;
                new GetDataTask().execute(transDate, queryStatus);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
        mPullListView.doPullRefreshing(true, 100);

        // 成功，失败点击切换事件
        chenggong.setOnClickListener(this);
        shibai.setOnClickListener(this);
        // 右边栏结算
        v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
        // 日期切换
        titleLeftTv.setOnClickListener(this);
        // 订单详情
        mListView.setOnItemClickListener(this);
        noOrderData.setOnClickListener(this);
        // 显示第一页数据
        new GetDataTask().execute(transDate, queryStatus);
        return v;
    }

    private void initView(View view) {
        noOrderData = (TableRow) view.findViewById(R.id.order_wujiaoyitishi);
        chenggong = (TextView) view.findViewById(R.id.chenggong);
        shibai = (TextView) view.findViewById(R.id.shibai);
        chenggong_line = (ImageView) view.findViewById(R.id.chenggong_line);
        shibai_line = (ImageView) view.findViewById(R.id.shibai_line);
        viewXlist= (LinearLayout) view.findViewById(R.id.listview);
        titleLeftTv = (TextView) view.findViewById(R.id.title_left_tv);
        totalMoneyTv = (TextView) view.findViewById(R.id.total_money);
        orderSizeTv = (TextView) view.findViewById(R.id.order_size);
        orderStatusTv = (TextView) view.findViewById(R.id.order_status);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Every click passes through the auth gate below before its own action runs, and a click
     * stopped by the gate is dropped rather than queued.
     */
    public void onClick(View v) {
        info = AndroidSessionUtils.get("customerInfo");
        ol = AndroidSessionUtils.get("operatorLogin");
        // With no operator session the click is ignored; customerInfo is then assumed present,
        // because info is used without a null check.
        if (ol == null) {
            return;
        }
        // Not ID-authenticated: ask the server for the current state, and let GetIdAuthState pick
        // the screen or alert.
        if (!"Y".equals(info.getIsIdAuth())) {
            new GetIdAuthState().execute("");
            return;
        } else if (!"Y".equals(HomePageFragmentActivity.bindState)
                || ol.getIsOpenAuth().equals("Y") == false) {
            Intent intent = new Intent(context, AuthenticationShopBindAccountActivity.class);
            intent.putExtra("backActivity", "HomePageFragmentActivity");
            intent.putExtra("title", "绑定结算卡");
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.chenggong:
                orderStatusTv.setText("交易成功");
                // Switching status clears the rows at once so the old status's orders don't show
                // while the new load runs.
                lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");
                queryStatus = "SUCCESS";
                chenggong.setTextColor(0xff3772B1);
                shibai.setTextColor(0xff555555);
                chenggong_line.setVisibility(View.VISIBLE);
                shibai_line.setVisibility(View.INVISIBLE);
                listItems.clear();
                adapter.notifyDataSetChanged();
                new GetDataTask().execute(transDate, queryStatus);
                break;
            case R.id.shibai:
                orderStatusTv.setText("交易失败");
                lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");
                queryStatus = "FAIL";
                shibai_line.setVisibility(View.VISIBLE);
                chenggong_line.setVisibility(View.INVISIBLE);
                shibai.setTextColor(0xff3772B1);
                chenggong.setTextColor(0xff555555);
                listItems.clear();
                adapter.notifyDataSetChanged();
                new GetDataTask().execute(transDate, queryStatus);
                break;
            case R.id.title_left_tv:// 日期
                // The picker opens on the device's current day, not on the selected transDate.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        0, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear,
                                          int startDayOfMonth) {
                        // The picker month is zero-based, hence +1. Month index 2 becomes "3" and
                        // is padded to "03", and day 7 becomes "07", giving the yyyy-MM-dd form
                        // that transDate and processOrder compare against.
                        String dateStr[] = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth).split("-");
                        String month;
                        String days;
                        if (Integer.parseInt(dateStr[1]) < 10) {
                            month = "0" + dateStr[1];
                        } else {
                            month = dateStr[1];
                        }
                        if (Integer.parseInt(dateStr[2]) < 10) {
                            days = "0" + dateStr[2];
                        } else {
                            days = dateStr[2];
                        }
                        // The list is not cleared here; with mIsStart true, the response replaces
                        // it.
                        transDate = startYear + "-" + month + "-" + days;
                        titleLeftTv.setText(transDate);
                        new GetDataTask().execute(transDate, queryStatus);
                    }
                }, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                        true);
                datePickerDialog.show();
                break;
            case R.id.bar_title_right_btn:
                LogCatUtil.e("商户号", ol.getCustomerNo());
                startActivity(new Intent(context, MoneyBagActivity.class));
                break;
            // Tapping the empty hint retries the current date and status.
            case R.id.order_wujiaoyitishi:
                new GetDataTask().execute(transDate, queryStatus);
                break;
        }
    }

    /**
     * Toggles an inline detail panel inside the tapped row instead of opening a new screen; views
     * whose string contains "RelativeLayout" are ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("arg1", "//" + view);
        if (view != null) {
            if (!view.toString().contains("RelativeLayout")) {
                View detailFrame = view.findViewById(R.id.detail_frame);
                if (detailFrame.getVisibility() == View.VISIBLE) {
                    detailFrame.setVisibility(View.GONE);
                } else {
                    detailFrame.setVisibility(View.VISIBLE);
                    TextView idView = (TextView) view.findViewById(R.id.orderId_tv);
                    if (idView != null) {
                        // The row's order model is read from the detail frame's tag, which the
                        // adapter is expected to have set.
                        CommonModel detail = (CommonModel) detailFrame.getTag();
                        // Only the wx detail block is filled; the pos block is always hidden here.
                        detailFrame.findViewById(R.id.pos_ll).setVisibility(View.GONE);
                        detailFrame.findViewById(R.id.wx_ll).setVisibility(View.VISIBLE);
                        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_orderId), detail
                                .getOrderId());
                        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_jiner),
                                detail.getAmount());
                        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_zffs),
                                detail.getIssuer());
                        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_skfs),
                                detail.getReceiveType());
                        CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_shmc),
                                detail.getMchId());
                        // Any failure in parsing the location is swallowed, leaving the location
                        // field as it was; the third element of the parsed array is shown.
                        try {
                            String[] address = StringUtils.getLocation(detail.getLocation());
                            if (address != null) {
                                CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_weizhixinxi),
                                        address[2]);
                            }
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
    }



    /**
     * Same reset and load as the pull-down refresh. onHeaderRefreshFinish is called at once, not
     * when the task completes.
     */
    public void onHeaderRefresh(XListView view) {
        mIsStart = true;
        finishedLoads = 0;
        new GetDataTask().execute(transDate, queryStatus);

        view.onHeaderRefreshFinish();
    }


    /**
     * Each child order gets the parent's payType, totalAmount and transDate, so the check at the
     * filter compares the page's own date with the selected transDate. For example, a page dated
     * transDate with 3 orders adds 3 rows and shows "3条" with the page total. A page for another
     * date adds nothing and shows "0.0".
     */
    void processOrder(CommonModel cm) {
        if (cm.getList() != null) {
            for (CommonModel o : cm.getList()) {
                Log.e("getList", "//" + cm.getList().size());
                o.setPayType(cm.getPayType());
                o.setTotalAmount(cm.getTotalAmount());
                o.setTransDate(cm.getTransDate());
                // Rows are added, never removed here; clearing is left to the caller's mIsStart
                // branch or to a status switch.
                if (o.getTransDate() != null && o.getTransDate().equals(transDate))
                    listItems.add(o);
            }
        }
        LogCatUtil.e("order_SIZE", "//" + listItems.size());
        LogCatUtil.e("order_Amount", "//" + cm.getTotalAmount());
        if (cm.getTransDate() != null && cm.getTransDate().equals(transDate))
            totalMoneyTv.setText(cm.getTotalAmount());
        else
            totalMoneyTv.setText("0.0");
        // Counts all rows in listItems, which after an append includes rows from earlier pages.
        orderSizeTv.setText(listItems.size() + "条");
    }

    /**
     * GET "customerInfo" request for the current customer number; any exception leaves the result
     * empty, and onPostExecute then does nothing.
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fragment left before the answer has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            if (result == null || result.isEmpty())
                return;
            // Parsing and UI work share one catch, so a malformed answer or a missing field shows
            // the "network not connected" toast.
            try {
                ResultData resultData = JacsonUtils.json2T(result,
                        ResultData.class);
                String reqData = RequestParamsUtil.parseResponseData(resultData
                        .getResponseData());
                CustomerInfo newInfo = JacsonUtils.json2T(reqData,
                        CustomerInfo.class);
                // Only a "00" response with non-empty data updates the session copy and the static
                // info field.
                if ("00".equals(resultData.getResponseCode())
                        && !reqData.isEmpty()) {
                    AndroidSessionUtils.put(
                            "customerInfo",
                            newInfo);
                    OrderQueryFragment.info = AndroidSessionUtils
                            .get("customerInfo");
                    // "N" opens the ID auth screen. "REJECT" shows the reject reason, then opens
                    // that screen. "WAIT_AUDIT" shows a waiting notice. Any other value does
                    // nothing.
                    if (OrderQueryFragment.info.getIsIdAuth().equals("N")) {
                        Log.e("transfer", "1111");
                        Intent intent = new Intent(context,
                                AuthenticationDetailedActivity.class);
                        intent.putExtra("backActivity", "HomePageFragmentActivity");
                        startActivity(intent);
                    } else if (OrderQueryFragment.info.getIsIdAuth().equals(
                            "REJECT")) {
                        // The alert is kept in the activity's static field, and its button
                        // dismisses whatever is stored there, so this assignment must come before
                        // show.
                        if (HomePageFragmentActivity.mAlertView != null) {
                            HomePageFragmentActivity.mAlertView = null;
                        }
                        HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", ""
                                + OrderQueryFragment.info.getRejectReason(), null,
                                new String[]{"确定"}, null, getActivity(),
                                AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                HomePageFragmentActivity.mAlertView.dismiss();
                                Intent intent = new Intent(context,
                                        AuthenticationDetailedActivity.class);
                                intent.putExtra("backActivity", "HomePageFragmentActivity");
                                startActivity(intent);
                            }
                        });
                        HomePageFragmentActivity.mAlertView.show();
                    } else if (OrderQueryFragment.info.getIsIdAuth().equals(
                            "WAIT_AUDIT")) {
                        if (HomePageFragmentActivity.mAlertView != null) {
                            HomePageFragmentActivity.mAlertView = null;
                        }
                        HomePageFragmentActivity.mAlertView = new AlertView("",
                                "身份证审核中请稍候", null, new String[]{"确定"},
                                null, getActivity(), AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o,
                                                            int position) {
                                        HomePageFragmentActivity.mAlertView
                                                .dismiss();
                                    }
                                });
                        HomePageFragmentActivity.mAlertView.show();
                    }
                }
            } catch (Exception e) {
                ToastUtil.showShortToast(context, " 网络未连接！");
            }
        }
    }

    // 加载订单数据
    private class GetDataTask extends AsyncTask<String, Void, String> {
        private String currQueryStatus;

        public GetDataTask() {
            MyToast.showDialog(OrderQueryFragment.this.getActivity(), "登陆中,请稍后~", R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {
            // The status sent is the field's value when the background work starts; params[1] is
            // not read.
            currQueryStatus = queryStatus;
            String result = "";
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("transDate", params[0]);
            // Always requests page 1; currentPage is not sent.
            requestData.put("currentPage", "1");
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            requestData.put("status", currQueryStatus);
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET,
                        "wechatOrderQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the activity check so it doesn't stay open after the
            // fragment is gone.
            MyToast.dismissDialog();
            // A fragment left before the answer has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            finishedLoads++;
            // An empty result, such as a failed request, changes no rows but still completes the
            // refresh below.
            if (result != null && !result.isEmpty()) {
                ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                if ("00".equals(resultData.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
                    CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);
                    // count grows only for non-empty pages.
                    if (cm.getList() != null && !cm.getList().isEmpty())
                        count += cm.getList().size();
                    if (mIsStart) {
                        listItems.clear();
                    } else {
                        if (cm.getList() == null || cm.getList().size() == 0)
                            Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
                    }
                    // Skips a page whose date already appears in listItems, which stops the same
                    // day being added twice. After a clear the list is empty, so the page is
                    // always processed.
                    boolean isIn = false;
                    for (int i = 0; i < listItems.size(); i++) {
                        if (cm.getTransDate() != null && cm.getTransDate().equals(listItems.get(i).getTransDate())) {
                            isIn = true;
                            break;
                        }
                    }
                    if (!isIn) {
                        counts.add(count + 1);
                        CommonModel mp = new CommonModel();
                        mp.setTransDate(cm.getTransDate());
                        mp.setTotalAmount(cm.getTotalAmount());
                        lastDate = cm.getTransDate();
                        currentPage = 1;
                        processOrder(cm);
                    }
                    // The hint is hidden first and shown again only if processing left no rows.
                    noOrderData.setVisibility(View.GONE);
                    if (listItems.size() == 0) {
                        noOrderData.setVisibility(View.VISIBLE);
                        CommonModel mp = new CommonModel();
                        mp.setModelIsNull(true);
                    }
                    adapter.notifyDataSetChanged();
                    // No further pages are offered, matching the fixed page 1 request.
                    mPullListView.setHasMoreData(false);
                    mPullListView.setLastUpdatedLabel(
                            DateTimeUtils.magicTime("MM-dd HH:mm"));
                } else if (listItems.size() == 0) {
                    noOrderData.setVisibility(View.VISIBLE);
                    CommonModel mp = new CommonModel();
                    mp.setModelIsNull(true);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT).show();
                }
            }
            // 通知刷新完成
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }
}
