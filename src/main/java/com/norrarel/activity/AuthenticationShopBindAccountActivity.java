/*
 * Lets a merchant bind a settlement bank card. It loads the selectable banks from the server and
 * lets the user pick a bank and a province and city from a two-level wheel. The user then enters
 * the card number and reserved phone, requests an SMS code, and submits everything before the
 * result screen opens. Both server calls share GetDataAsyncTask, which picks its request and its
 * response handling from the myType field: it starts at 1 for the bank-list query made in onCreate
 * and is set to 0 just before the submission. The user's picks are held in fields (bankCode,
 * provinceCode, provinceCityCode) that onClick checks before sending, and the SMS request runs in
 * GetDataTask, gated by a TimeCount countdown.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.lib.CityWheelOptions;
import com.bigkoo.pickerview.lib.ScreenInfo;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.HttpPostUtil.HttpMethod;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.Bank;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.SettleBankQuery;
import com.norrarel.view.TimeCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthenticationShopBindAccountActivity extends AllBaseActivity implements
        OnClickListener {

    /**
     * Name of the calling screen, read from the intent. It decides whether tableRow9 is shown and
     * whether commit sends anything (only HomePageFragmentActivity, ShopManageActivity or
     * Autograph do). It also decides whether the result screen gets a backActivity extra.
     */
    private String backActivity = "";
    /**
     * Code of the chosen bank, looked up in bankMap by the picked name. While it is empty, both
     * commit and the area picker are refused with a toast.
     */
    private String bankCode = "";
    private String bankCode1 = "";
    /**
     * Bank name to bank code, filled from the bank-list response. A repeated name keeps the last
     * code seen, and nItems lists the keys in HashMap order, not in the order the server sent
     * them.
     */
    private HashMap<String, String> bankMap = new HashMap<String, String>();
    // 二级菜单
    private LinkedHashMap<String, String> province;
    /**
     * Keyed by province code; each value maps city name to city code. getChooseString relies on
     * each inner map's keys and values iterating in the same order, so that index i of one list
     * matches index i of the other.
     */
    private HashMap<String, LinkedHashMap<String, String>> city;
    // 联动菜单
    private ArrayList<String> options1Items;
    /**
     * Entry i holds the city names for code.get(i), so the wheel's first index selects both the
     * province and its city list.
     */
    private ArrayList<ArrayList<String>> options2Items;
    // 开户行
    private String[] nItems;
    /**
     * provinceCode and provinceCityCode are set only by getChooseString when the user confirms the
     * picker. Empty values mean no area has been chosen yet, and commit refuses them.
     */
    private String provinceCode = "";
    private String provinceCityName = "";
    private String provinceName = "";
    private String provinceCityCode = "";
    private CityWheelOptions wheelOptions;
    private AlertView mAlertView;
    private AlertView bankAlertView;
    /**
     * 1 makes GetDataAsyncTask query the bank list; 0 makes it submit the settlement account. It
     * starts at 1 and is switched to 0 on commit, and nothing sets it back.
     */
    private int myType = 1;
    /**
     * Province codes in the same order as province's keys, so one wheel index addresses both.
     */
    private List<String> code;
    /**
     * Guards setCityData so the JSON files are parsed at most once per activity instance.
     */
    private boolean overLoadCity = false;
    private String title = "";
    private String phoneStr = "";
    private String verCode = "";
    private EditText phoneEt;
    private EditText codeEt;
    private TextView Obtain_btn;
    /**
     * Countdown on the Obtain button; its isOK flag decides whether another SMS request may be
     * sent.
     */
    private TimeCount time = null;
    private String userIdentify;
    private boolean isReaded = false;
    private String userNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_bind_account_activity);
        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
        Obtain_btn = (TextView) findViewById(R.id.Obtain_btn);
        phoneEt = (EditText) findViewById(R.id.phone_number);
        codeEt = (EditText) findViewById(R.id.code);
        // tableRow9 is hidden unless the screen was opened from HomePageFragmentActivity.
        if (!backActivity.equals("HomePageFragmentActivity")) {
            findViewById(R.id.tableRow9).setVisibility(View.GONE);
        }

        // initListener reads the title, and initData builds the area picker from local JSON before
        // any network call. The task below then runs with myType still 1, so it fetches the bank
        // list and ignores its empty argument.
        initListener(); // 添加监听器
        // 初始化页面
        initData(); // 获取传入值，初始化数据
        // 获取银行信息
        new GetDataAsyncTask().execute("");
        /* 点击获取验证码 */
        time = new TimeCount(findViewById(R.id.Obtain_btn), 60000, 1000);// 前一个是总时间
        // 这里是60s
        // 后一个为间隔时间

    }

    /**
     * 初始化监听
     */
    public void initListener() {
        // 点击返回
        findViewById(R.id.mer_detial_back).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        /* 增加监听 */
        Obtain_btn.setOnClickListener(this);
        findViewById(R.id.bank_name1).setOnClickListener(this);
        findViewById(R.id.area_name).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.tableRow9).setOnClickListener(this);
        // 抬头
        title = CurrentAppOption.geIntentExtra(this, "title");
        // The title is kept in a field because the success path passes it on to the result screen.
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
                title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userIdentify = getIntent().getStringExtra("useridentify");
        // Button position 0 is the confirm button. Confirming calls getChooseString, which stores
        // the province and city codes as a side effect, and the combined name then goes into
        // area_name. Any other position dismisses the dialog.
        mAlertView = new AlertView("请选择城市", null, "取消",
                new String[] { "确定" }, null, this, AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            String ls_tmp = getChooseString(wheelOptions
                                    .getCurrentItems()); // 获取选中的信息  
                            if (ls_tmp != null && ls_tmp.length() > 0) {
                                CurrentAppOption.setViewString(
                                        findViewById(R.id.area_name), ls_tmp);
                            }
                        } else {
                            mAlertView.dismiss();
                        }
                    }
                }).setCancelable(true).setOnDismissListener(
                new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });
        // The wheel layout is inflated separately and attached as an extra view. Its height is set
        // from the screen height before setCityData fills it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.pw_city,
                null);
        View optionspicker = rootView.findViewById(R.id.optionspicker);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelOptions = new CityWheelOptions(optionspicker);
        wheelOptions.screenheight = screenInfo.getHeight();
        mAlertView.addExtView(rootView);
        setCityData(wheelOptions);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commit:
            // Checks run in a fixed order and stop at the first failure with a toast: bank, card
            // number, province, city, phone, then code. Here only emptiness is tested; the phone
            // format is checked only when the SMS code is requested.
            phoneStr = phoneEt.getText().toString();
            verCode = codeEt.getText().toString();
            if (bankCode.equals("")) {
                Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                return;
            }
            String cardNumber = CurrentAppOption.getViewString(findViewById(R.id.card_number));
            if (cardNumber.equals("")) {
                Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (provinceCode.equals("")) {
                Toast.makeText(this, "请选择开户行地区", Toast.LENGTH_SHORT).show();
                return;
            }
            if (provinceCityCode.equals("")) {
                Toast.makeText(this, "请选择开户行地区", Toast.LENGTH_SHORT).show();
                return;
            }

            if (phoneStr.equals("")) {
                Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (verCode.equals("")) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both accepted origins send the same request, and any other backActivity sends
            // nothing. The nine arguments are read by index in GetDataAsyncTask.doInBackground, so
            // their order must stay: phone, type, code, version, company, customer number, card
            // number, province code, city code.
            if ("HomePageFragmentActivity".equals(backActivity)) {
                String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                // myType must be 0 before the task runs so that both doInBackground and
                // onPostExecute take the submission branch. It is set even when the session holds
                // no customerInfo, in which case nothing is sent and no message appears.
                myType = 0;
                // 取customerInfo
                CustomerInfo info = AndroidSessionUtils
                        .get("customerInfo");
                if (null != info) {
                    Log.e("bank_code", bankCode);
                    // 提交信息修改结算卡
                    new GetDataAsyncTask().execute(phoneStr,
                            "SETTLE_ACCOUNT_AUTH", verCode, "6", "YK",
                            MyApplication.getInstance().customerno,
                            bankAccountNo,
                            provinceCode, provinceCityCode
                    );
                }
            } else if ("ShopManageActivity".equals(backActivity)  //店信息返回标记
                    || "Autograph".equals(backActivity)) {
                String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                myType = 0;
                // 取customerInfo
                CustomerInfo info = AndroidSessionUtils.get("customerInfo");
                if (null != info) {
                    // 提交信息修改结算卡
                    new GetDataAsyncTask().execute(phoneStr,
                            "SETTLE_ACCOUNT_AUTH", verCode, "6", "YK",
                            MyApplication.getInstance().customerno,
                            bankAccountNo,
                            provinceCode, provinceCityCode
                    );
                }
            }

            break;

        case R.id.area_name: // 选择开户行地区
            // The area picker opens only after a bank is chosen.
            if (bankCode.equals("")) {
                Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                return;
            }
            mAlertView.show();
            break;

        case R.id.Obtain_btn: // 发送短信验证码
            // The phone is trimmed here, unlike on commit, which reads the raw text.
            phoneStr = phoneEt.getText().toString().trim();
            if (checkMobileNumber(phoneStr)) {
                // While the countdown is running, isOK stops a second request. start() is called
                // right after the task is queued.
                if (time.isOK) {
                    new GetDataTask().execute(phoneStr);
                    time.start();
                }
            } else {
                Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_LONG).show();
            }
            break;

        case R.id.bank_name1: // 选择银行
            // Built once from nItems as it stands at the first click, so a bank list that arrives
            // later does not change it. Picking an item shows the name and maps it back to its
            // code through bankMap.
            if (bankAlertView == null) {
                bankAlertView = new AlertView("选择开户行", null, null, null, nItems,
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        CurrentAppOption.setViewString(findViewById(R.id.bank_name1),
                                nItems[position]);
                        bankCode = bankMap.get(nItems[position]);
                    }
                });
            }
            bankAlertView.show();
            break;
        }
    }

    /**
     * 检测手机号码
     */
    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // matches() needs the whole string to fit one alternative. The first is 11 digits
            // starting 13, 14, 15, 17 or 18; for example, 13812345678 is 13, then 8, then eight
            // digits. The other two are a landline written as 0 plus two digits, a dash and eight
            // digits (010-12345678), or 0 plus three digits, a dash and seven digits. Mobiles
            // starting 16 or 19 fail, and so do landlines without the dash.
            Pattern regex = Pattern
                    .compile("^(((13[0-9])|(14([0-9]))|(15([0-9]))|(17[0-9])|(18([0-9])))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /*
     * 阅读条款返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 and code 2 with no data are ignored. Every other case reaches the else block:
        // code 0 there always has data, code 1 closes this screen whether or not data came back,
        // and code 2 with data writes the returned bank name into area_name.
        if (resultCode == 0 && data == null) {
        } else if (resultCode == 2 && data == null) {
        } else {
            if (resultCode == 0) {
                isReaded = data.getBooleanExtra("over", false);
                CurrentAppOption.setViewImage(findViewById(R.id.xuanzhe), R.drawable.xuanzhong);
            }
            if (1 == resultCode) {
                finish();
            }

            if (2 == resultCode && data != null) {
                bankCode1 = data.getStringExtra("bankCode");
                String bankName = data.getStringExtra("bankName");
                CurrentAppOption.setViewString(
                        findViewById(R.id.area_name), bankName);
            }
        }


    }

    /**
     * 获取选择的省市
     */
    private String getChooseString(int[] posArr) {
        // posArr[0] indexes the province and posArr[1] the city within it. The province name comes
        // from province's key list and the code from code; both come from the same LinkedHashMap,
        // so the same index matches.
        String str = code.get(posArr[0]);
        LinkedHashMap<String, String> citymap = city.get(str);
        ArrayList<String> names = new ArrayList<String>(citymap.keySet());
        ArrayList<String> codes = new ArrayList<String>(citymap.values());
        String province_str = new ArrayList<String>(province.keySet()).get(
                posArr[0]).toString();
        // All four area fields are stored here. The return value is the city alone when it equals
        // the province name, otherwise both joined: province A with city A gives A, province A
        // with city B gives AB.
        provinceCityName = names.get(posArr[1]);
        provinceName = province_str;
        provinceCode = str;
        provinceCityCode = codes.get(posArr[1]);
        return province_str.equals(names.get(posArr[1])) ? names.get(posArr[1])
                : province_str + names.get(posArr[1]);
    }

    /**
     * 设置城市数据
     */
    private void setCityData(CityWheelOptions wheelOptions) {
        // Both JSON files are read only on the first call. The province codes are handed to
        // getCity so that it returns a city map for each of them.
        if (!overLoadCity) {
            province = CurrentAppOption.getProvince(this, "s.json");
            code = new ArrayList<String>(province.values());
            city = CurrentAppOption.getCity(this, "city.json",
                    code.toArray(new String[code.size()]));
            // options1Items
            options1Items = new ArrayList<String>(province.keySet());
            // options2Items
            options2Items = new ArrayList<ArrayList<String>>();
            // Builds options2Items in the same order as code, which keeps the second wheel column
            // aligned with the first.
            for (int i = 0; i < code.size(); i++) {
                LinkedHashMap<String, String> llhm_tmp = city
                        .get(code.get(i));
                ArrayList<String> lal_tmp = new ArrayList<String>(
                        llhm_tmp.keySet());
                options2Items.add(lal_tmp);
            }

            overLoadCity = true;
        }
        // 二级联动效果
        wheelOptions.setPicker(options1Items, options2Items, null, true);
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        finish();
    }

    /**
     * 获取短信验证码的异步任务
     */
    class GetDataTask extends AsyncTask<String, Void, String> {

        // 可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(String... params) {
            // Returns the raw response text. Any exception returns empty, which onPostExecute
            // treats as a network failure.
            String result = "";
            // 获取数据
            try {
                HttpPostUtil httPostUtil = new HttpPostUtil(
                        HttpMethod.GET,
                        "createVerifyCode"
                );
                Map<String, Object> requestData = new HashMap<>();
                requestData.put("phoneNo", params[0]);
                // This is the same type value that the submission later sends as params[1].
                requestData.put("type", "SETTLE_ACCOUNT_AUTH");
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                result = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        public GetDataTask() { // 异步任务的构造方法
            super();
            // The loading dialog appears when the task object is built, before execute.
            // onPostExecute closes it on every path.
            MyToast.showDialog(
                    AuthenticationShopBindAccountActivity.this,
                    "请求中,请稍后~", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground方法执行后的返回值传入
            if (result == null || result.isEmpty()) {
                MyToast.dismissDialog();
                Toast.makeText(
                        AuthenticationShopBindAccountActivity.this,
                        "请检查网络连接~", Toast.LENGTH_LONG).show();
            } else {
                try {
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // On 00 the response data is decoded but the result is not used. Either way,
                    // only responseInfo is shown as a toast.
                    if ("00".equals(r.getResponseCode())) {
                        RequestParamsUtil
                                .parseResponseData(r.getResponseData());
                        Toast.makeText(
                                AuthenticationShopBindAccountActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_LONG)
                                .show();
                        MyToast.dismissDialog();
                    } else {
                        Toast.makeText(
                                AuthenticationShopBindAccountActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_LONG).show();
                        MyToast.dismissDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.dismissDialog();
                }
                MyToast.dismissDialog();
            }
        }

    }

    /**
     * 调用接口【签约修改绑定银行账户】、获取开户行
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        public GetDataAsyncTask() { // 异步任务的构造方法
            super();
            // Building the task shows the dialog, including for the bank-list query started from
            // onCreate.
            MyToast.showDialog(
                    AuthenticationShopBindAccountActivity.this,
                    "数据加载中～", R.layout.mydialog_network_load);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // 获取数据 参数：type=申请获取短信验证码上送值：SETTLE_ACCOUNT_AUTH phoneNo=银行预留手机号

            try {
                // myType is read on the worker thread. onClick sets it on the UI thread before
                // calling execute.
                if (myType == 0) { // 签约修改绑定银行账户
                    String transInterface = "settleAccountInfoAuth";

                    Map<String, Object> requestData = new HashMap<>();
                    // 验证码不写入日志
                    Log.e("params", params[0] + "/" + params[1] + "/" + params[3] + "/" + params[4] + "/" + MyApplication.getInstance().customerno);
                    requestData.put("phoneNo", params[0]);
                    requestData.put("type", params[1]);
                    requestData.put("verifyCode", params[2]);
                    requestData.put("version", params[3]);
                    requestData.put("companyNo", params[4]);
                    requestData.put("customerNo", params[5]);
                    requestData.put("bankAccountNo", params[6]);
                    requestData.put("province", params[7]);
                    requestData.put("city", params[8]);

                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET, transInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();

                } else { //获取开户行
                    // The bank-list query ignores params and sends only the customer number.
                    Map<String, Object> requestData = new HashMap<>();
                    requestData.put("customerNo", MyApplication.getInstance().customerno);
                    HttpPostUtil httPostUtil = new HttpPostUtil(HttpMethod.GET, "settleBankQuery");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    result = httPostUtil.doSend();
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground方法执行后的返回值传入
            if (result == null || result.isEmpty()) {
                Toast.makeText(AuthenticationShopBindAccountActivity.this,
                        "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
                return;
            } else {
                try {
                    // The dialog is closed first. Response data is decoded before the code is
                    // checked, so a decode error on any response ends in the catch and shows the
                    // format toast.
                    MyToast.dismissDialog();
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    if ("00".equals(r.getResponseCode())) {
                        if (myType == 0) {
                            Toast.makeText(
                                    AuthenticationShopBindAccountActivity.this,
                                    r.getResponseInfo(), Toast.LENGTH_SHORT)
                                    .show();
                            // The app-wide overSettleAccountInfo flag,
                            // HomePageFragmentActivity.bindState and the session's OperatorLogin
                            // all record the account as signed. This happens before the result
                            // screen starts.
                            MyApplication.getInstance().overSettleAccountInfo = true;
                            Intent intent = new Intent(
                                    AuthenticationShopBindAccountActivity.this,
                                    AuthenticationShopResultActivity.class);
                            // The success screen reuses this screen's title, while the failure
                            // branches below use a fixed title.
                            intent.putExtra("title", title);
                            intent.putExtra("result_bind", "true");
                            intent.putExtra("message", r.getResponseInfo());
                            if ("ShopManageActivity".equals(backActivity)) {  //店信息返回标记
                                intent.putExtra("backActivity", "ShopManageActivity");
                            }
                            //改变首页对象签约状态
                            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
                            //直接改为签约状态
                            HomePageFragmentActivity.bindState = "Y";
                            ol.setIsOpenAuth("Y");

                            startActivity(intent);
                            AuthenticationShopBindAccountActivity.this.finish();

                        } else if (myType == 1) {// 开户行
                            SettleBankQuery sbq = JacsonUtils.json2T(reqData, SettleBankQuery.class);
                            // Each bank is stored by name, and nItems is rebuilt from the map's
                            // keys for the bank picker.
                            for (int i = 0; i < sbq.getList().size(); i++) {  //换成内存集合存
                                Bank b = sbq.getList().get(i);
                                bankMap.put(b.getBankName(), b.getBankCode());
                            }
                            List<String> list = new ArrayList<String>(bankMap.keySet());
                            nItems = list.toArray(new String[list.size()]);
                        }
                    }
                    // A refused bank list binds nothing: it is shown and the screen stays.
                    else if (myType == 1) {
                        Toast.makeText(AuthenticationShopBindAccountActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    }
                    else if ("53".equals(r.getResponseCode())) {
                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,
                                AuthenticationShopResultActivity.class);

                        if ("ShopManageActivity".equals(backActivity)) {  //店信息返回标记
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title", "修改结算卡");
                        intent.putExtra("result_bind", "false");
                        intent.putExtra("message", r.getResponseInfo());
                        startActivity(intent);
                        AuthenticationShopBindAccountActivity.this.finish();

                    } else {
                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,
                                AuthenticationShopResultActivity.class);
                        if ("ShopManageActivity".equals(backActivity)) {  //店信息返回标记
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title", "修改结算卡");
                        intent.putExtra("result_bind", "false");
                        intent.putExtra("message", r.getResponseInfo());
                        startActivity(intent);
                        AuthenticationShopBindAccountActivity.this.finish();
                    }
                } catch (Exception e) {
                    // 异常捕获
                    MyToast.dismissDialog();
                    // A parse failure or any other exception while handling the response leaves
                    // this screen open, with the dialog closed and a toast shown.
                    Toast.makeText(AuthenticationShopBindAccountActivity.this,
                            "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
