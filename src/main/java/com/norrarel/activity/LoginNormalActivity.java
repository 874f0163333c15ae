/*
 * Signs an operator in with a user name and password, then opens the home screen once the OEM
 * image has been handled. The last user name entered is saved in the "test" preferences and
 * prefilled on the next visit. After a "00" login response, the operator data is stored in
 * AndroidSessionUtils and the MyApplication singleton. The OEM image URL is then compared with the
 * one stored in the "scan_app_table" preferences to decide whether the cached file under
 * /sdcard/DCIM/Camera/Scache can be reused. Navigation to HomePageFragmentActivity waits on the
 * static LoginMGActivity.isLoad4 flag, which is set directly when the cache is usable or by
 * mhandler after getNetImage finishes.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lx.helper.BaiduLocation;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.HttpSender;
import com.norrarel.common.ResultData;
import com.norrarel.common.ThreadPoolManager;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.PreferenceUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.OperatorLogin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginNormalActivity extends AllBaseActivity implements
        View.OnClickListener {
    private EditText uname;
    private EditText upass;

    /**
     * Preferences file "test", holding the last user name under "uname"; the login task writes it
     * before the request is sent.
     */
    private SharedPreferences mySharedPreferences;
    /**
     * Created in onCreate, and stopped when leaving for the verification screen or the home
     * screen.
     */
    private BaiduLocation mLocation;

    /**
     * Copied from the name field when login starts, and written to MyApplication only after a
     * successful response.
     */
    private String username = "";

    /**
     * 5 * 60 * 60 * 1000 = 18,000,000 ms, or five hours; removeExpiredCache deletes a cached file
     * last modified longer ago than this.
     */
    private int mTimeDiff = 5 * 60 * 60 * 1000;// 缓存图片的有效时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page_activity_main_normal);

        mySharedPreferences = getSharedPreferences("test",
                MODE_PRIVATE);

        // 获取界面的大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 获取位置信息
        mLocation = new BaiduLocation(this);

        uname = (EditText) findViewById(R.id.login_name);
        upass = (EditText) findViewById(R.id.login_passwd);
        // 填入上次登录的用户名
        uname.setText(mySharedPreferences.getString("uname", ""));

        init();
    }

    /**
     * 保存图片信息
     *
     * @param bitmap
     * @param bitName
     * @throws IOException
     */
    public static void saveBitmap(String flag, Bitmap bitmap, String bitName)
            throws IOException {
        String fileName = null;
        // Creates the cache directory on first use; getBitmap and removeExpiredCache read from the
        // same fixed path.
        File filedir = new File("/sdcard/DCIM/Camera/Scache");
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        fileName = "/sdcard/DCIM/Camera/Scache/" + bitName;
        File file = new File(fileName);
        // The old file is deleted before the null check. A failed download therefore leaves no
        // cached file, getBitmap later returns null, and the next login downloads again.
        if (file.exists()) {
            file.delete();
        }
        // 下载失败时没有图片可保存
        if (bitmap == null) {
            return;
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The bytes are written as PNG even though the cache name, customer number plus
            // "oemimg", has no extension.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据filename来获取对应的图片
     *
     * @param bitName
     * @return
     */
    public static Bitmap getBitmap(String bitName) {
        // Returns null when the file is missing, when decoding fails, or when reading throws, so
        // callers treat null as no usable cache.
        Bitmap bitmap = null;
        FileInputStream fis;
        String fileName = "/sdcard/DCIM/Camera/Scache/" + bitName;
        File mfile = new File(fileName);
        if (mfile.exists()) {
            try {
                fis = new FileInputStream(fileName);
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 移除过期的缓存
     */
    private void removeExpiredCache(String filename) {
        File file;
        file = new File("/sdcard/DCIM/Camera/Scache/" + filename);
        // A file modified six hours ago gives 21,600,000 ms, which is above 18,000,000, so it is
        // deleted; one modified an hour ago stays. A missing file reports lastModified 0, so the
        // test passes and the delete does nothing.
        if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
            file.delete();
        }
    }

    /**
     * @Description 初始化值和事件
     */
    private void init() {
        // 设置监听
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        // tableRow8 is the login trigger handled in onClick.
        findViewById(R.id.tableRow8).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
                "用户登录");
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        // Back goes to LoginMGActivity and finishes this screen rather than popping back through
        // the stack.
        Intent intent = new Intent(LoginNormalActivity.this,
                LoginMGActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back: {
                onBackPressed();
                break;
            }
            // 登录
            case R.id.tableRow8:
                // Both fields must be non-empty; no trimming is done, so a single space counts as
                // input.
                if (uname.getText().toString().length() == 0
                        || upass.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入用户名和密码~", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    new GetDataAsyncTask().execute(uname.getText().toString(), upass.getText()
                            .toString());
                    // username is assigned right after execute. onPostExecute runs on the UI
                    // thread only after this click handler returns, so it sees the value.
                    username = uname.getText().toString();
                    break;
                }

            // 忘记密码
            case R.id.forget_password: {
                startActivity(new Intent(LoginNormalActivity.this,
                        VerificationActivity.class));
                // Location updates stop when leaving for verification, although this activity is
                // not finished.
                mLocation.stop();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 用户登录
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading dialog as the task is built on the UI thread. Each outcome of
         * onPostExecute dismisses it except a successful login whose image is still downloading;
         * in that case mhandler dismisses it later.
         */
        public GetDataAsyncTask() {
            MyToast.showDialog(LoginNormalActivity.this, "登陆中,请稍后~",
                    R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // 数据存储到本地文件中
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();
            myEditor.putString("uname", params[0]);
            myEditor.commit();

            AndroidSessionUtils.put("uname", params[0]);

            String respString = "";
            try {

                // 所有的请求参数
                Map<String, Object> requestData = new HashMap<String, Object>();

                // params holds the name at index 0 and the password at index 1, as passed from
                // onClick.
                requestData.put("username", params[0]);
                requestData.put("password", params[1]);

                requestData.put("mobileType", CurrentAppOption.handSetInfo);
                // 位置信息
                requestData.put("location", "");

                // 发送请求+GET方式请求
                HttpPostUtil httPostUtil = new HttpPostUtil(
                        HttpPostUtil.HttpMethod.GET, "operatorLogin");

                // 生成请求参数
                RequestParamsUtil.genRequestData(httPostUtil, requestData);

                // 执行请求
                respString = httPostUtil.doSend();
            } catch (Exception e) {

            }
            // A failed request returns the empty string, which onPostExecute reports as a network
            // problem.
            return respString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || result.isEmpty()) {
                Toast.makeText(LoginNormalActivity.this, "请检查网络连接~然后重新登录",
                        Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();
            } else {
                ResultData r = null;
                try {
                    r = JacsonUtils.json2T(result, ResultData.class);
                    // Only code "00" is success. The decoded payload is logged and turned into
                    // OperatorLogin, which is stored in the session so mhandler can read the
                    // customer number later.
                    if ("00".equals(r.getResponseCode())) {
                        String reqData = RequestParamsUtil.parseResponseData(r
                                .getResponseData());

                        // 测试数据是否解析成功
                        LogCatUtil.e("login_info", reqData);
                        OperatorLogin operatorlogin = JacsonUtils.json2T(
                                reqData, OperatorLogin.class);

                        AndroidSessionUtils.put("operatorLogin",
                                operatorlogin);
                        // 登陆的用户
                        MyApplication.getInstance().username = username;
                        // 用户的编号加入到内存中
                        MyApplication.getInstance().customerno = operatorlogin
                                .getCustomerNo();
                        // 用户姓名
                        MyApplication.getInstance().usernametext = operatorlogin
                                .getCustomerName();
                        // 图片的路径
                        MyApplication.getInstance().url = HttpSender.serverUrl
                                + "showImg.action?fileName=headimg/"
                                + operatorlogin.getWeChatId() + ".png";

                        // 查看OEM地址是否改变,如果改变，重新下载,如果没有，看本地
                        // 是否有图片
                        if (operatorlogin.getOemUrl().equals(
                                PreferenceUtil.getInstance(
                                        LoginNormalActivity.this,
                                        "scan_app_table").getOemimg())) {
                            // The stored OEM URL matches. An expired cache file is cleared first.
                            // A download then starts if the cached image is absent or was saved
                            // for a different customer than the one in scan_app_table; otherwise
                            // the cache is reused and isLoad4 is set, so the code below navigates
                            // at once.
                            removeExpiredCache(operatorlogin.getCustomerNo()
                                    + "oemimg");
                            if (getBitmap(operatorlogin.getCustomerNo()
                                    + "oemimg") == null
                                    || getBitmap(
                                    operatorlogin.getCustomerNo()
                                            + "oemimg").equals("")
                                    || (!(operatorlogin
                                    .getCustomerNo())
                                    .equals(PreferenceUtil
                                            .getInstance(
                                                    LoginNormalActivity.this,
                                                    "scan_app_table")
                                            .getCustomerno()))) {
                                getNetImage(operatorlogin.getOemUrl(), 4);
                            } else {
                                LoginMGActivity.isLoad4 = true;
                            }
                        } else {
                            // 地址不一致，重新加载数据

                            PreferenceUtil.getInstance(
                                    LoginNormalActivity.this,
                                    "scan_app_table").setOemimg(
                                    operatorlogin.getOemUrl());
                            // A changed URL is saved first and then downloaded without consulting
                            // the cache.
                            getNetImage(operatorlogin.getOemUrl(), 4);
                        }

                        // When a download was started, isLoad4 is still false here and navigation
                        // is left to mhandler. When the cache was reused, this branch navigates
                        // and resets the flag for the next login.
                        if (LoginMGActivity.isLoad4) {
                            // 页面跳转
                            Intent intent = new Intent(LoginNormalActivity.this,
                                    HomePageFragmentActivity.class);
                            startActivity(intent);
                            LoginMGActivity.isLoad4 = false;
                            MyToast.dismissDialog();
                            finish();
                        }
                    } else {
                        MyToast.dismissDialog();
                        Toast.makeText(LoginNormalActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors, a null ResultData or a null OEM URL end here, with the
                    // exception text shown and the dialog dismissed.
                    Toast.makeText(LoginNormalActivity.this,
                            "返回json数据格式错误~" + e.toString(),
                            Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            }
        }
    }

    public void getNetImage(final String url, final int num) {
        // Runs the download on ThreadPoolManager, off the UI thread, and reports back through
        // mhandler with what set to num after a successful request, a non-200 status, or a
        // protocol or IO error.
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Bitmap mBitmap = null;
                HttpGet httpRequest = new HttpGet(url);
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    // A non-200 status leaves mBitmap null but still sends the message, so login
                    // continues without an image.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream is = httpEntity.getContent();
                        mBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    Message msg = new Message();
                    msg.what = num;
                    msg.obj = mBitmap;
                    mhandler.sendMessage(msg);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(num);// 下载失败也继续登录，不带图片
                } catch (IOException e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(num);
                }
            }
        });
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may start
     * activities and touch the dialog.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            OperatorLogin ol = AndroidSessionUtils
                    .get("operatorLogin");
            // Message 4 is the OEM image result from getNetImage. It marks the image as handled
            // and saves the bitmap under the session customer number; when obj is null, this only
            // deletes the old file.
            switch (msg.what) {

                case 4:
                    LoginMGActivity.isLoad4 = true;
                    try {
                        saveBitmap("oem", (Bitmap) msg.obj,
                                ol.getCustomerNo() + "oemimg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Navigating also stops location updates, clears isLoad4 for the next login and
            // dismisses the dialog that onPostExecute left open.
            if (LoginMGActivity.isLoad4) {
                Intent intent = new Intent(LoginNormalActivity.this,
                        HomePageFragmentActivity.class);
                startActivity(intent);
                // 停止获取数据
                mLocation.stop();
                LoginMGActivity.isLoad4 = false;
                MyToast.dismissDialog();
                finish();
            }
        }
    };
}
