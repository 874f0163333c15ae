/*
 * Runs the screen where a merchant binds or changes a settlement bank card by picking a bank,
 * picking a province and city, entering the card number and the bank's reserved phone, and
 * confirming with an SMS code. On start, GetDataAsyncTask runs with myType 1 to query the bank
 * list, which fills bankMap and nItems for the bank sheet. The region picker is built from
 * province and city JSON, and getChooseString stores the chosen codes in fields that the commit
 * step reads. The commit step sets myType to 0 and reuses GetDataAsyncTask to call
 * settleAccountInfoAuth. The shared myType field switches both the request and the response
 * handling, so it must be set before execute.
 */
package com.zenvatia.activity;

import com.norrarel.activity.AuthenticationShopResultActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.lib.CityWheelOptions;
import com.bigkoo.pickerview.lib.ScreenInfo;
import com.zenvatia.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.Bank;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.norrarel.model.message.SettleBankQuery;
import com.norrarel.view.TimeCount;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功   能: 实名认证——商家信息——绑定结算银行卡（认证结算卡 & 修改结算银行卡）<br/>
 */
public class AuthenticationShopBindAccountActivity extends AllBaseActivity  implements View.OnClickListener {

    /**
     * Name of the calling screen, read from the intent. It decides whether tableRow9 is shown,
     * which commit branch sends a request, and whether the result screen receives a backActivity
     * extra.
     */
    private String backActivity = "" ;
    private String bankCode = "";//当前选中的银行编码
    /**
     * Filled only from a resultCode 2 result in onActivityResult.
     */
    private String bankCode1 = "";//分行的银行编码
    /**
     * Keyed by bank name, so two banks with the same name keep only the last code put. Because
     * nItems is built from keySet, the sheet follows HashMap iteration order, not the server's
     * order.
     */
    private HashMap<String,String> bankMap = new HashMap<String, String>(); // <银行名称,银行编码> 从服务器获取的银行列表
    /**
     * Stays null until a bank query succeeds with code "00".
     */
    private String nItems[] ; //在AlertView上展示的String类型银行数据数组
    /**
     * Built once on the first tap and reused afterwards, so it keeps the item array it was built
     * with.
     */
    private AlertView bankAlertView ; //下拉列表
    /**
     * The four province and city fields are written together by getChooseString. Commit requires
     * both provinceCode and provinceCityCode to be non-empty.
     */
    private String provinceCode = "";
    private String provinceCityName = "";
    private String provinceName = "" ;
    private String provinceCityCode = "";
    /**
     * Starts at 1 so the first GetDataAsyncTask queries banks. Commit sets it to 0 and nothing
     * sets it back. It is read in doInBackground and onPostExecute, so its value at run time
     * decides the branch, not its value at construction.
     */
    private int myType = 1; // 0 绑定  1 查询银行
    private EditText codeEt,phoneEt ;
    /**
     * Keeps the province and city JSON from being parsed more than once.
     */
    private boolean overLoadCity = false ; //判断是否加载省、市文件
    /**
     * options2Items.get(i) holds the city names of province options1Items.get(i); both follow the
     * index order of code.
     */
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<String> options1Items;
    private String title = "";
    private String phoneStr = "";
    private String verCode = "";
    private TextView Obtain_btn;
    private TimeCount time = null;
    /**
     * Set from the "over" extra of a resultCode 0 result.
     */
    private boolean isReaded = false ;
    private AlertView mAlertView; //  省市下拉条
    private String userNameText ;
    private String userIdentify ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_bind_account_activity);
        // Must be read before the tableRow9 check below and before any commit.
        backActivity = CurrentAppOption.geIntentExtra(this,"backActivity");
        Obtain_btn = (TextView)findViewById(R.id.Obtain_btn) ;
        phoneEt = (EditText)findViewById(R.id.phone_number) ;
        codeEt = (EditText)findViewById(R.id.code) ;
        if (!backActivity.equals("HomePageFragmentActivity")){
            findViewById(R.id.tableRow9).setVisibility(View.GONE);
        }
        initListener();
        initData();
        // myType is 1 here, so this is the bank list query and the "" argument is not read. The
        // constructor has already shown the loading dialog.
        new GetDataAsyncTask().execute("");
        // Counts down 60000 ms in 1000 ms ticks, which is 60 one-second steps, on the Obtain_btn
        // view.
        time = new TimeCount(findViewById(R.id.Obtain_btn), 60000, 1000);//构造CountDownTimer对象

    }

    public void initListener() {
        findViewById(R.id.mer_detial_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Obtain_btn.setOnClickListener(this);
        findViewById(R.id.bank_name1).setOnClickListener(this);
        findViewById(R.id.area_name).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.tableRow9).setOnClickListener(this);

        // The title is shown in the bar and later forwarded to the result screen on a successful
        // bind.
        title = CurrentAppOption.geIntentExtra(this,"title");
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),title);
    }

    private void initData() {
        userIdentify = getIntent().getStringExtra("useridentify");
        mAlertView = new AlertView("请选择城市", null, "取消",
                new String[]{"确定"},
                null, AuthenticationShopBindAccountActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is taken as the confirm button. Any other position dismisses the
                // picker without storing a choice.
                if (position == 0){
                    // getChooseString also overwrites the province and city fields as a side
                    // effect, even before the label is set.
                    String ls_tmp = AuthenticationShopBindAccountActivity.this.getChooseString(wheelOptions.getCurrentItems());
                    // An empty string would leave the area label unchanged, although the code
                    // fields have still been updated.
                    if (ls_tmp != null && ls_tmp.length() > 0){
                        CurrentAppOption.setViewString(findViewById(R.id.area_name), ls_tmp);
                    }
                }else {
                    mAlertView.dismiss();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        // The pw_city wheel view is attached to the alert as an extra view. wheelOptions is
        // assigned before any confirm tap can read it in the listener above.
        View rootView = LayoutInflater.from(AuthenticationShopBindAccountActivity.this).inflate(R.layout.pw_city, null);
        View optionspicker = rootView.findViewById(R.id.optionspicker);
        ScreenInfo screenInfo = new ScreenInfo(AuthenticationShopBindAccountActivity.this);
        wheelOptions = new CityWheelOptions(optionspicker);
        wheelOptions.screenheight = screenInfo.getHeight();
        mAlertView.addExtView(rootView);
        setCityData(wheelOptions);
    }

    private CityWheelOptions wheelOptions;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Obtain_btn:
                // The number is trimmed here before the pattern check.
                phoneStr = phoneEt.getText().toString().trim();
                //验证手机号码格式
                if (checkMobileNumber(phoneStr)){
                    // A code is requested and the countdown started only while time.isOK holds.
                    // Otherwise the tap does nothing and shows no toast.
                    if (time.isOK){
                        new GetDataTask().execute(phoneStr);
                        time.start();
                    }
                }else{
                    Toast.makeText(AuthenticationShopBindAccountActivity.this,"手机号码输入有误",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bank_name1: //银行选择
                if (bankAlertView == null ){
                    bankAlertView = new AlertView("选择开户行", null, null , null,
                            nItems , AuthenticationShopBindAccountActivity.this, AlertView.Style.ActionSheet , new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            CurrentAppOption.setViewString(findViewById(R.id.bank_name1),nItems[position]);
                            // Looks up the code by the displayed name, so it relies on bankMap and
                            // nItems coming from the same query.
                            bankCode = bankMap.get(nItems[position]) ;
                        }
                    });
                }
                bankAlertView.show();
                break;
            case R.id.area_name: //地区选择
                // The region can only be picked once a bank is chosen.
                if (bankCode.equals("")) {
                    Toast.makeText(this,"请选择开户行",Toast.LENGTH_SHORT).show();
                }else{
                    mAlertView.show();
                }
                break;
            case R.id.commit:
                phoneStr = phoneEt.getText().toString();
                verCode = codeEt.getText().toString();
                // The checks run in order: bank, card number, both region codes, phone, verify
                // code. The first one that fails shows a toast and sends nothing.
                if (bankCode.equals("")) {
                    Toast.makeText(this,"请选择开户行",Toast.LENGTH_SHORT).show();
                }else if (CurrentAppOption.getViewString(findViewById(R.id.card_number)).equals("")){
                    Toast.makeText(this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                }else if (provinceCode.equals("") || provinceCityCode.equals("")){
                    Toast.makeText(this,"请选择开户行地区",Toast.LENGTH_SHORT).show();

                }else{
                    if (phoneStr.equals("")){
                        Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
                    }else if (verCode.equals("")){
                        Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    }else {
                        // Both branches send the same nine arguments, mapped to params[0..8]:
                        // phone, type, code, version "6", companyNo "DX", customer number, card
                        // number, province code and city code. Any other backActivity sends
                        // nothing.
                        if ("HomePageFragmentActivity".equals(backActivity)){ //绑定结算卡
                            String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                            // Must be set before execute, because the task reads myType when it
                            // runs.
                            myType = 0 ;
                            CustomerInfo info = AndroidSessionUtils.get("customerInfo") ;
                            // customerInfo only gates the request and is not otherwise used.
                            if (info != null) {
                                Log.e("bank_code", bankCode);
                                new GetDataAsyncTask().execute(phoneStr, "SETTLE_ACCOUNT_AUTH",
                                        verCode,  "6",
                                        "DX", MyApplication.getInstance().customerno, bankAccountNo, provinceCode, provinceCityCode);
                            }
                        }else if ("ShopManageActivity".equals(backActivity) || "Autograph".equals(backActivity)){ //修改结算卡
                            String bankAccountNo = CurrentAppOption.getViewString(findViewById(R.id.card_number));
                            myType = 0;
                            CustomerInfo info = AndroidSessionUtils.get("customerInfo") ;
                            if (info != null){
                                new GetDataAsyncTask().execute(phoneStr, "SETTLE_ACCOUNT_AUTH",
                                        verCode, "6", "DX",
                                        MyApplication.getInstance().customerno, bankAccountNo, provinceCode, provinceCityCode);

                            }
                        }
                    }
                }
                break ;
            default:
                break ;
        }
    }

    /* 验证手机号或固定电话号码格式，格式不符时返回false
        */
    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // matches() must consume the whole string, so the partial anchors make no difference.
            // "13812345678" passes the 11-digit branch, "010-12345678" passes 0+2 digits-8 digits,
            // "0755-1234567" passes 0+3 digits-7 digits, and "16612345678" fails. Null input
            // throws inside the try, so it yields false.
            Pattern regex = Pattern.compile("^(((13[0-9])|(14([0-9]))|(15([0-9]))|(17[0-9])|(18([0-9])))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this returns only when resultCode is 0 or 2 and data is
        // null.
        if (resultCode == 0 && data == null || resultCode == 2 && data == null) {
            return;
        }
        // A resultCode 0 result with data marks the item as read and shows the selected image.
        if (resultCode == 0){
            isReaded = data.getBooleanExtra("over",false);
            CurrentAppOption.setViewImage(findViewById(R.id.xuanzhe),R.drawable.xuanzhong);
        }
        // finish() does not stop this method. The resultCode 2 check below cannot match a
        // resultCode of 1.
        if(1==resultCode)finish();

        // A resultCode 2 result puts the returned bank name into the area label.
        if (2 == resultCode && data != null){
            bankCode1 = data.getStringExtra("bankCode");
            String bankName = data.getStringExtra("bankName");
            CurrentAppOption.setViewString(findViewById(R.id.area_name),bankName);
        }
    }

    private String getChooseString(int[] current){
        // current[0] indexes both code and province.keySet(). Both come from the same
        // LinkedHashMap, so the same index refers to the same province.
        String str = code.get(current[0]);
        LinkedHashMap<String, String> citymap = city.get(str);
        // The names and codes of one province's LinkedHashMap keep the same order, so current[1]
        // picks a matching city name and code.
        ArrayList<String> names = new ArrayList<>(citymap.keySet());
        ArrayList<String> codes = new ArrayList<>(citymap.values());
        String province_str =  new ArrayList<String>(province.keySet()).get(current[0]).toString();
        provinceCityName = names.get(current[1]);
        provinceName = province_str ;
        provinceCode = str;
        provinceCityCode = codes.get(current[1]) ;
        // Joins the province and city names unless they are equal. For example, province "P" with
        // city "C" gives "PC", while province "X" with city "X" gives "X".
        if (!province_str.equals(names.get(current[1]))){
            return province_str + names.get(current[1]);
        }
        return names.get(current[1]);
    }
    private List<String> code ;
    private LinkedHashMap<String, String> province ;
    private HashMap<String, LinkedHashMap<String, String>> city;

    private void setCityData(CityWheelOptions wheelOptions){
        if (!overLoadCity){
            //读取省市文件  String 转化为json 对象
            province = CurrentAppOption.getProvince(AuthenticationShopBindAccountActivity.this, "s.json");
            code = new ArrayList<>(province.values());
            city = CurrentAppOption.getCity(AuthenticationShopBindAccountActivity.this, "city.json", code.toArray(new String[code.size()]));
            options1Items = new ArrayList<>(province.keySet());
            options2Items = new ArrayList<>();
            // Builds the city names for each province index, in the same order as options1Items.
            for (int i = 0 ; i < code.size(); i++){
                LinkedHashMap<String, String> llhm_tmp = city.get(code.get(i));
                ArrayList<String> lal_tmp = new ArrayList<>(llhm_tmp.keySet());
                options2Items.add(lal_tmp);
            }
            overLoadCity = true ;
        }
        // Runs on every call, including after the cached data is reused. The null third argument
        // passes no third wheel.
        wheelOptions.setPicker(options1Items, options2Items,null,true);
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        // Closes the screen without setting a result.
        finish(); //关闭页面
    }

    /**
     * 获取验证码
     */
    class GetDataTask extends AsyncTask<String, Void, String> {

        /**
         * The loading dialog opens on construction, which happens on the UI thread in onClick.
         * Every path in onPostExecute dismisses it.
         */
        public GetDataTask() {
            MyToast.showDialog(AuthenticationShopBindAccountActivity.this,"请求中,请稍后~",R.layout.mydialog_network_load);
        }
        @Override
        protected String doInBackground(String... params) {
            String s = "";
            Map<String, Object>  requestData ;
            try {
                // Requests a code of type SETTLE_ACCOUNT_AUTH, the same type that commit later
                // sends with it.
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "createVerifyCode");
                requestData = new HashMap<String, Object>();
                requestData.put("phoneNo", params[0]);          //手机号
                requestData.put("type", "SETTLE_ACCOUNT_AUTH"); //验证码类型
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                s = httPostUtil.doSend();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if(null == result || result.isEmpty()){
                MyToast.dismissDialog();
                Toast.makeText(AuthenticationShopBindAccountActivity.this,"请检查网络连接~",Toast.LENGTH_LONG).show();
                return;
            }
            try {
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // "00" means success. Both branches show the server's responseInfo.
                    if("00".equals(r.getResponseCode())){
                        // The parsed response data is not kept.
                        RequestParamsUtil.parseResponseData(r.getResponseData());
                        Toast.makeText(AuthenticationShopBindAccountActivity.this, r.getResponseInfo(), Toast.LENGTH_LONG).show();
                        MyToast.dismissDialog();

                    }else{
                        Toast.makeText(AuthenticationShopBindAccountActivity.this,  r.getResponseInfo(), Toast.LENGTH_LONG).show();
                        MyToast.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.dismissDialog();
            }
            // Runs again after every parsed path; the early return above skips it.
            MyToast.dismissDialog();
        }
    }


    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * The loading dialog opens when the task is created, not in onPreExecute.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(AuthenticationShopBindAccountActivity.this, "数据加载中～", R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            String s = "";
            HttpPostUtil httPostUtil ;
            Map<String, Object>  requestData;
            try {
                // The branch is picked from myType as it is when the background work starts.
                if (myType == 0){
                    // 绑定结算银行
                    requestData = new HashMap<String, Object>();
                    // Writes the phone, type, version, company number and customer number to the
                    // error log.
                    Log.e("params",params[0] + "/" + params[1] + "/" + params[3] + "/" + params[4] + "/" + MyApplication.getInstance().customerno);
                    requestData.put("phoneNo", params[0]) ;
                    requestData.put("type", params[1]);
                    requestData.put("verifyCode", params[2]);
                    requestData.put("version", params[3]);
                    requestData.put("companyNo", params[4]);
                    requestData.put("customerNo", params[5]);
                    requestData.put("bankAccountNo", params[6]);
                    requestData.put("province",params[7]);
                    requestData.put("city",params[8]);
                    // Sends the nine commit arguments to settleAccountInfoAuth as named fields.
                    String transInterface = "settleAccountInfoAuth";
                    httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, transInterface);
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    s = httPostUtil.doSend();
                }else{ // 查询结算银行
                    requestData = new HashMap<>();
                    // The bank query needs only the customer number from MyApplication.
                    requestData.put("customerNo",MyApplication.getInstance().customerno);
                    httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "settleBankQuery");
                    RequestParamsUtil.genRequestData(httPostUtil, requestData);
                    s = httPostUtil.doSend();
                }
            } catch (Exception e) {
                // An exception leaves s as "", which onPostExecute handles as a network failure.
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.isEmpty()) {
                try {
                    // The dialog is dismissed before parsing, so it closes even if parsing throws.
                    MyToast.dismissDialog();
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);
                    // The response data is parsed before the code is checked. A parse exception
                    // goes to the catch and shows the JSON format toast.
                    String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                    if ("00".equals(r.getResponseCode())) { //成功
                        if (myType == 0){
                            Toast.makeText(AuthenticationShopBindAccountActivity.this, r.getResponseInfo(),Toast.LENGTH_SHORT).show();
                            // Together with bindState and isOpenAuth below, this marks the account
                            // as bound for other screens before the result screen opens.
                            MyApplication.getInstance().overSettleAccountInfo = true; //更新结算卡信息后改变状态值为true
                            Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,AuthenticationShopResultActivity.class);
                            intent.putExtra("title",title);
                            intent.putExtra("result_bind","true");
                            intent.putExtra("message",r.getResponseInfo());
                            // Only ShopManageActivity is passed on. The other callers get no
                            // backActivity extra.
                            if ("ShopManageActivity".equals(backActivity)){
                                intent.putExtra("backActivity", "ShopManageActivity");
                            }
                            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
                            HomePageFragmentActivity.bindState = "Y";
                            ol.setIsOpenAuth("Y");
                            startActivity(intent);
                            AuthenticationShopBindAccountActivity.this.finish();
                        }else if (myType == 1){ //查询银行列表
                            // Entries are added to the existing bankMap, so a repeated query
                            // merges into it. nItems is rebuilt from the merged keys.
                            SettleBankQuery sbq = JacsonUtils.json2T(reqData,SettleBankQuery.class);
                            for (int i = 0; i < sbq.getList().size(); i++) {
                                Bank bank = sbq.getList().get(i);
                                bankMap.put(bank.getBankName(), bank.getBankCode());
                            }
                            List<String> list = new ArrayList<>(bankMap.keySet());
                            nItems = list.toArray(new String[list.size()]);
                        }
                    }else if (myType == 1){ // 查询银行列表失败：没有绑定，提示后留在本页
                        Toast.makeText(AuthenticationShopBindAccountActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    }else if ("53".equals(r.getResponseCode())){
                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,AuthenticationShopResultActivity.class);
                        if ("ShopManageActivity".equals(backActivity)){
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title","修改结算卡");
                        intent.putExtra("result_bind","false");
                        intent.putExtra("message",r.getResponseInfo());
                        startActivity(intent);
                        AuthenticationShopBindAccountActivity.this.finish();

                    }else{ //失败
                        Intent intent = new Intent(AuthenticationShopBindAccountActivity.this,AuthenticationShopResultActivity.class);
                        if ("ShopManageActivity".equals(backActivity)){
                            intent.putExtra("backActivity", "ShopManageActivity");
                        }
                        intent.putExtra("title","修改结算卡");
                        intent.putExtra("result_bind","false");
                        intent.putExtra("message",r.getResponseInfo());
                        startActivity(intent);
                        AuthenticationShopBindAccountActivity.this.finish();
                    }
                } catch (Exception e) {
                    // Any exception raised from parsing through starting the next screen ends
                    // here.
                    MyToast.dismissDialog();
                    Toast.makeText(AuthenticationShopBindAccountActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty response shows a network toast and asks the user to log in again, then
                // closes the dialog.
                Toast.makeText(AuthenticationShopBindAccountActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            }
        }
    }
}
