/*
 * Loads one day's orders for the logged-in customer, filtered by status SUCCESS or FAIL, into a
 * pull-to-refresh list with a total amount and a row count. onCreateView builds the list and
 * starts loading. Pull-down, the two status tabs, the date picker and a tap on the empty-data row
 * each start a GetDataTask with the current transDate and queryStatus. Its onPostExecute parses
 * the reply, and processOrder appends that day's orders to listItems, which the adapter displays.
 * Before onClick acts on any view, it checks identity verification and account binding;
 * GetIdAuthState refreshes the customer record and opens verification screens or alerts.
 */
package com.zenvatia.activity.fragment;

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
import com.zenvatia.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.zenvatia.activity.AuthenticationShopBindAccountActivity;
import com.zenvatia.activity.HomePageFragmentActivity;
import com.norrarel.activity.MoneyBagActivity;
import com.norrarel.adapter.OrderTranscationAdapter;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.StringUtils;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.message.CommonModel;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.OrderDetail;
import com.norrarel.view.DatePickerDialog;
import com.norrarel.view.MyListView;
import com.norrarel.view.pullrefresh.PullToRefreshBase;
import com.norrarel.view.pullrefresh.PullToRefreshListView;
import com.norrarel.xlistview.XListView;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单交易查询
 */
public class OrderQueryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.OnHeaderRefreshListener {

    private TextView chenggong, shibai;// 成功，失败
    private HomePageFragmentActivity context;
    private ImageView chenggong_line, shibai_line;// 成功失败线
    private PullToRefreshListView mPullListView;//下拉刷新
    private ListView mListView;
    private TableRow noOrderData;// 设置暂无数据显示
    private TextView titleLeftTv;
    private OrderTranscationAdapter adapter;
    //总金额
    private TextView totalMoneyTv;
    //订单条数
    private TextView orderSizeTv;
    private TextView orderStatusTv;
    private MyListView mOrderLv;

    LinearLayout viewXlist;
    /**
     * Status sent with every order query; the two tabs switch it between SUCCESS and FAIL.
     */
    private String queryStatus = "SUCCESS";
    /**
     * Static, so shared by every instance of this fragment; onClick reloads it from the session on
     * each click, and GetIdAuthState overwrites it after a fresh fetch.
     */
    private static CustomerInfo info;
    private static OperatorLogin ol;
    /**
     * Query date in yyyy-MM-dd form; the date picker replaces it in the same form, and
     * processOrder keeps only orders whose date equals it exactly.
     */
    private String transDate = DateTimeUtils.magicTime("yyyy-MM-dd");
    //显示的交易列表
    private List<CommonModel> listItems = new ArrayList<CommonModel>();
    /**
     * Running total of order rows received over all replies; nothing in this class resets it.
     */
    int count = 0;//累计获取的条数
    /**
     * Gets count + 1 each time a reply's date is not yet in listItems; nothing in this class reads
     * it.
     */
    private List<Integer> counts = new ArrayList<Integer>();

    private HashMap<Integer, OrderDetail> orderHashMap = new HashMap<Integer, OrderDetail>();

    int finishedLoads = 0;

    /**
     * When true, the next reply replaces listItems instead of adding to it; refreshes set it to
     * true and nothing in this class sets it to false.
     */
    private boolean mIsStart = true;
    private int currentPage = 1;// 当前页码
    //记录日期
    private String lastDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_query_fragment, null);
        context = (HomePageFragmentActivity) getActivity();
        // This local hides the static ol; it only picks the title, and the static field is filled
        // only in onClick.
        OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");

        String titleName = "";
        // An app name that is null or empty falls back to the default title text.
        if (ol.getAppName() != null && !ol.getAppName().equals("")) {
            titleName = ol.getAppName();
        } else {
            titleName = "查询订单";
        }
        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text), titleName);

        CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_right_btn),
                "结算");
        initView(v);
        LinearLayout ll_list = (LinearLayout) v.findViewById(R.id.listview);
        // The pull-to-refresh list is built in code and placed inside the listview container from
        // the layout.
        mPullListView = new PullToRefreshListView(context);
        ll_list.addView(mPullListView);
        // Pull-up loading is off and onPullUpToRefresh is empty, so reaching the end of the list
        // loads no further pages.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // The adapter gets listItems; the fragment clears and fills that list in place and then
        // calls notifyDataSetChanged.
        adapter = new OrderTranscationAdapter(getActivity(), listItems);
        mListView = mPullListView.getRefreshableView();
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting mIsStart makes the reply clear listItems before adding, so a pull-down
                // replaces the day's rows instead of stacking them.
                mIsStart = true;
                finishedLoads = 0;
                new GetDataTask()
                        .execute(
                                transDate,
                                queryStatus
                        );
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //刷新完更新刷新时间
        mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
        //第一次进入自动刷新
        mPullListView.doPullRefreshing(true, 100);

        chenggong.setOnClickListener(this);
        shibai.setOnClickListener(this);

        v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
        titleLeftTv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        noOrderData.setOnClickListener(this);

        // This query runs in addition to the refresh requested by doPullRefreshing above, so on
        // first display more than one request can be in flight for the same date and status.
        new GetDataTask().execute(
                transDate,
                queryStatus
        );

        return v;
    }

    private void initView(View view) {
        noOrderData = (TableRow) view.findViewById(R.id.order_wujiaoyitishi);
        chenggong = (TextView) view.findViewById(R.id.chenggong);
        shibai = (TextView) view.findViewById(R.id.shibai);
        chenggong_line = (ImageView) view.findViewById(R.id.chenggong_line);
        shibai_line = (ImageView) view.findViewById(R.id.shibai_line);
        viewXlist = (LinearLayout) view.findViewById(R.id.listview);
        titleLeftTv = (TextView) view.findViewById(R.id.title_left_tv);
        totalMoneyTv = (TextView) view.findViewById(R.id.total_money);
        orderSizeTv = (TextView) view.findViewById(R.id.order_size);
        orderStatusTv = (TextView) view.findViewById(R.id.order_status);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both session values are read again on every click, so the checks below see the latest
        // login and verification state.
        info = AndroidSessionUtils
                .get("customerInfo");
        ol = AndroidSessionUtils
                .get("operatorLogin");
        // With no operator login in the session, the click does nothing.
        if (ol != null) {
            // Any verification value other than "Y", null included, starts a fresh customer fetch,
            // and the clicked view's own action is dropped; the user must click again after
            // verification.
            if (!"Y".equals(info.getIsIdAuth())) {
                new GetIdAuthState().execute("");
            } else if ("Y".equals(HomePageFragmentActivity.bindState) && (ol.getIsOpenAuth().equals("Y"))) {

                switch (v.getId()) {
                    case R.id.chenggong:
                        orderStatusTv.setText("交易成功");
                        lastDate = DateTimeUtils.magicTime("yyyy-MM-dd");
                        queryStatus = "SUCCESS";
                        // Two ARGB colors mark the selected tab and the unselected one; the
                        // underline image of the selected tab is shown and the other is hidden.
                        chenggong.setTextColor(0xff3772B1);
                        shibai.setTextColor(0xff555555);
                        chenggong_line.setVisibility(View.VISIBLE);
                        shibai_line.setVisibility(View.INVISIBLE);
                        // Rows of the previous status are cleared and redrawn before the request,
                        // so the list is empty while the new status loads.
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        new GetDataTask().execute(
                                transDate,
                                queryStatus
                        );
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
                        new GetDataTask().execute(
                                transDate,
                                queryStatus
                        );
                        break;

                    case R.id.bar_title_right_btn:// 结算
                        LogCatUtil.e("商户号", ol.getCustomerNo());
                        // The settlement button opens the money bag screen; the customer number is
                        // only logged.
                        startActivity(new Intent(context, MoneyBagActivity.class));
                        break;

                    case R.id.title_left_tv:
                        // The picker starts on the current day; Calendar.MONTH is zero-based,
                        // which is why onDateSet adds 1 below.
                        Calendar c = Calendar.getInstance();
                        com.norrarel.view.DatePickerDialog datePickerDialog = new com.norrarel.view.DatePickerDialog(
                                context,
                                0,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker startDatePicker, int startYear,
                                                          int startMonthOfYear, int startDayOfMonth) {

                                        // Formats and splits the picked date so month and day can
                                        // be zero-padded, e.g. month index 2 and day 5 become "3"
                                        // and "5" after the split, then "03" and "05".
                                        String[] dateStr = String.format("%d-%d-%d", startYear, startMonthOfYear + 1,
                                                startDayOfMonth).split("-");
                                        String month = "";
                                        if (Integer.parseInt(dateStr[1]) < 10) {
                                            month = "0" + dateStr[1];
                                        } else {
                                            month = dateStr[1];
                                        }
                                        String days = "";
                                        if (Integer.parseInt(dateStr[2]) < 10) {
                                            days = "0" + dateStr[2];
                                        } else {
                                            days = dateStr[2];
                                        }
                                        // The new date is shown in the title and is used by the
                                        // request below and by processOrder's filter when the
                                        // reply arrives.
                                        transDate = startYear + "-" + month + "-" + days;
                                        titleLeftTv.setText(transDate);
                                        new GetDataTask().execute(
                                                transDate,
                                                queryStatus
                                        );
                                    }
                                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), true
                        );
                        datePickerDialog.show();

                        break;
                    // Tapping the empty-data row retries the query for the same date and status.
                    case R.id.order_wujiaoyitishi:
                        new GetDataTask().execute(
                                transDate,
                                queryStatus
                        );
                        break;

                    default:
                        break;
                }
            } else {
                // Verified but not bound, or not open: the user is sent to the screen for binding
                // a settlement card, with HomePageFragmentActivity as the screen to go back to.
                Intent intent = new Intent(context,
                        AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                intent.putExtra("title", "绑定结算卡");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("arg1", "//" + view);

        // Views whose class string contains RelativeLayout are ignored; any other row toggles its
        // detail_frame.
        if (view != null && !view.toString().contains("RelativeLayout")) {
            View detailFrame = view.findViewById(R.id.detail_frame);
            // A second tap hides an open detail; otherwise the detail is shown and filled from the
            // row's data.
            if (detailFrame.getVisibility() == View.VISIBLE) {
                detailFrame.setVisibility(View.GONE);
            } else {
                detailFrame.setVisibility(View.VISIBLE);
                TextView idView = (TextView) view.findViewById(R.id.orderId_tv);
                if (idView != null) {
                    // The order shown comes from the tag on detail_frame, not from the position
                    // argument.
                    CommonModel detail = (CommonModel) detailFrame.getTag();
                    // Only the wx section of the detail is used here; the pos section stays
                    // hidden.
                    detailFrame.findViewById(R.id.pos_ll).setVisibility(View.GONE);
                    detailFrame.findViewById(R.id.wx_ll).setVisibility(View.VISIBLE);
                    CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_orderId), detail.getOrderId());
                    CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_jiner), detail.getAmount());
                    CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_zffs), detail.getIssuer());
                    CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_skfs), detail.getReceiveType());
                    CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_shmc), detail.getMchId());
                    // The third part of the parsed location fills the location field; a null
                    // result or any exception leaves that field as it was.
                    try {
                        String[] address = StringUtils.getLocation(detail.getLocation());
                        if (address != null) {
                            CurrentAppOption.setViewString(detailFrame.findViewById(R.id.wx_weizhixinxi), address[2]);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onHeaderRefresh(XListView view) {

        // Same reset and request as a pull-down; onHeaderRefreshFinish is called at once, without
        // waiting for the task to finish.
        mIsStart = true;
        finishedLoads = 0;
        new GetDataTask().execute(
                transDate,
                queryStatus
        );
        view.onHeaderRefreshFinish();
    }

    /**
     * Adds the reply's orders to listItems without clearing it (onPostExecute clears first when
     * mIsStart is set), then updates the total and count labels.
     */
    void processOrder(CommonModel cm) {
        if (cm.getList() != null) {
            for (CommonModel o : cm.getList()) {
                Log.e("getList", "//" + cm.getList().size());
                // Each child order inherits the parent's pay type, total and date, so every child
                // has the same date and the filter below keeps all of them or none.
                o.setPayType(cm.getPayType());
                o.setTotalAmount(cm.getTotalAmount());
                o.setTransDate(cm.getTransDate());
                // Example: the reply's date equals transDate, so all its orders are added; a reply
                // for any other day adds none.
                if (o.getTransDate() != null && o.getTransDate().equals(transDate)) {
                    listItems.add(o);
                }
            }
        }
        LogCatUtil.e("order_SIZE", "//" + listItems.size());
        LogCatUtil.e("order_Amount", "//" + cm.getTotalAmount());
        // The total comes from the parent only when its date matches transDate; otherwise it shows
        // 0.0.
        if (cm.getTransDate() != null && cm.getTransDate().equals(transDate)) {
            totalMoneyTv.setText(cm.getTotalAmount());
        } else {
            totalMoneyTv.setText("0.0");
        }
        // The count reflects everything in listItems, e.g. 3 rows give "3条".
        orderSizeTv.setText(listItems.size() + "条");
    }

    /**
     * 获取实名认证信息
     */
    class GetIdAuthState extends AsyncTask<String, Void, String> {

        /**
         * Fetches the customer record by customer number with a GET request; any exception gives
         * "", which onPostExecute ignores without feedback.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("customerNo", MyApplication.getInstance().customerno);

            String result;
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A fragment left before the answer has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            if (result != null && !result.isEmpty()) {
                try {
                    ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                    // The customer data is parsed before the response code is checked; a parse
                    // failure reaches the catch below and shows the network toast.
                    String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
                    CustomerInfo newInfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
                    // The session and the static info are updated only for code "00" with
                    // non-empty data.
                    if ("00".equals(resultData.getResponseCode()) && !reqData.isEmpty()) {
                        AndroidSessionUtils.put("customerInfo", newInfo);
                        OrderQueryFragment.info = AndroidSessionUtils
                                .get("customerInfo");
                        // "N" opens the detailed verification screen; "REJECT" shows the rejection
                        // reason with a button that opens it; "WAIT_AUDIT" shows a waiting notice.
                        // Any other value does nothing here.
                        if (OrderQueryFragment.info.getIsIdAuth().equals("N")) {
                            Log.e("transfer", "1111");
                            Intent intent = new Intent(context,
                                    com.zenvatia.activity.AuthenticationDetailedActivity.class);
                            intent.putExtra("backActivity", "HomePageFragmentActivity");
                            startActivity(intent);
                        } else if (OrderQueryFragment.info.getIsIdAuth().equals("REJECT")) {
                            if (HomePageFragmentActivity.mAlertView != null) {
                                HomePageFragmentActivity.mAlertView = null;
                            }
                            // The alert is kept in a static field of the activity so its button
                            // handler can dismiss it.
                            HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", "" + OrderQueryFragment.info.getRejectReason(), null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {

                                @Override
                                public void onItemClick(Object o, int position) {
                                    HomePageFragmentActivity.mAlertView.dismiss();
                                    Intent intent = new Intent(context, AuthenticationDetailedActivity.class);
                                    intent.putExtra("backActivity", "HomePageFragmentActivity");
                                    startActivity(intent);
                                }
                            });
                            HomePageFragmentActivity.mAlertView.show();
                        } else if (OrderQueryFragment.info.getIsIdAuth().equals("WAIT_AUDIT")) {
                            if (HomePageFragmentActivity.mAlertView != null) {
                                HomePageFragmentActivity.mAlertView = null;
                            }

                            HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候",
                                    null,
                                    new String[]{"确定"},
                                    null,
                                    getActivity(),
                                    AlertView.Style.Alert,
                                    new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o,
                                                                int position) {
                                            HomePageFragmentActivity.mAlertView.dismiss();
                                        }
                                    });
                            HomePageFragmentActivity.mAlertView.show();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(context,
                            " 网络未连接！");
                }
            }
        }
    }

    // 查询订单数据
    private class GetDataTask extends AsyncTask<String, Void, String> {
        private String currQueryStatus;

        /**
         * Runs on the thread that creates the task, so the loading dialog appears before execute;
         * onPostExecute dismisses it.
         */
        public GetDataTask() {
            MyToast.showDialog(getActivity(), "登陆中,请稍后~",
                    R.layout.mydialog_network_load);
        }


        @Override
        protected String doInBackground(String... params) {
            // The status is read when the background work starts, not when the task is created,
            // while the date comes from params[0] as passed to execute; params[1] is not read.
            currQueryStatus = queryStatus;
            Map<String, Object> requestData = new HashMap<String, Object>();
            requestData.put("transDate", params[0]);
            // Only the first page is ever requested.
            requestData.put("currentPage", "1");
            requestData.put("customerNo", MyApplication.getInstance().customerno);
            requestData.put("status", currQueryStatus);

            String result;
            try {
                // Orders are fetched with a GET request to wechatOrderQuery; a failure returns "".
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "wechatOrderQuery");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            MyToast.dismissDialog();
            // A fragment left before the answer has no activity to show it in.
            if (getActivity() == null) {
                return;
            }
            // finishedLoads only counts finished responses. Refreshes reset it to 0, and nothing in
            // this class reads it.
            finishedLoads++;
            // On a network failure the result is "", so nothing is parsed; the pull indicator is
            // still marked complete at the end.
            if (result != null && !result.isEmpty()) {
                ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
                // Any code other than "00" goes to the else branch below.
                if ("00".equals(resultData.getResponseCode())) {
                    String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
                    CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);
                    // A response without a list (a day without orders) counts nothing.
                    if (cm.getList() != null && !cm.getList().isEmpty()) {
                        count += cm.getList().size();
                    }
                    // A refresh clears the list before the merge; otherwise an empty reply shows a
                    // no-more-data toast.
                    if (mIsStart) {
                        listItems.clear();
                    } else {
                        if (null == cm.getList() || 0 == cm.getList().size()) {
                            Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    // Scans for a row that already has the reply's date; if one is found, the
                    // reply is not merged, so the same day is never added twice without a clear.
                    // Example: after a clear the list is empty, isIn stays false and processOrder
                    // runs.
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
                    // The empty-data row is hidden first and shown again only if the merge left
                    // the list empty.
                    noOrderData.setVisibility(View.GONE);
                    if (listItems.size() == 0) {
                        noOrderData.setVisibility(View.VISIBLE);
                        CommonModel mp = new CommonModel();
                        mp.setModelIsNull(true);
                    }
                    adapter.notifyDataSetChanged(); // 更新

                    // Only page 1 is fetched, so the list is marked as having no more data.
                    mPullListView.setHasMoreData(false);
                    mPullListView.setLastUpdatedLabel(DateTimeUtils.magicTime("MM-dd HH:mm"));
                } else {
                    // For a code other than "00", an empty list shows the empty-data row; if rows
                    // are already shown, they stay and a toast appears instead.
                    if (listItems.size() == 0) {
                        noOrderData.setVisibility(View.VISIBLE);
                        CommonModel mp = new CommonModel();
                        mp.setModelIsNull(true);
                        adapter.notifyDataSetChanged(); // 更新
                    } else {
                        Toast.makeText(getActivity(), "没数据了", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            // Both completion calls run on every path, the empty-result one included, so the pull
            // indicator always stops.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }
}
