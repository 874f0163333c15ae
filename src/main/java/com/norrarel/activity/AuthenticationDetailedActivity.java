/*
 * Collects a merchant's shop name, real name and ID-card number plus three camera photos, and
 * uploads them together in one request. Tapping one of three rows starts the camera with a new
 * output file and records in STATE which slot the photo is for. onActivityResult reads that file,
 * shows a scaled preview in the slot's view, and stores the photo's bytes in filelist under file1,
 * file2 or file3. The submit button checks the text fields in order and needs all three keys
 * before GetDataAsyncTask posts the fields and filelist. Bitmaps and the shared ImageCompress.tmp
 * are released on back and on destroy.
 */
package com.norrarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.IdcardUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.StringUtils;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.view.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户的认证页面，可以提交自己的信息等。
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedActivity extends AllBaseActivity implements
        View.OnClickListener {

    private SelectPicPopupWindow picPopupWindow;
    private final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    /**
     * Slot code for the photo being taken: 4 goes to positive_image and "file1", 21 to con_image
     * and "file2", 15 to hold_image and "file3". It is 0 until a row is tapped, and any other
     * value stores nothing.
     */
    private int STATE = 0;
    /**
     * goCamera replaces this file on every shot, and onActivityResult reads whatever it points to.
     * It is saved and restored with the instance state so a recreated screen still finds the
     * camera's output.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            "text.jpg");

    /**
     * Full-size bitmap of the latest shot. It is recycled and nulled at the end of
     * onActivityResult once its bytes are stored.
     */
    private Bitmap photo;

    /**
     * The last preview drawable is kept so back and destroy can detach its callback.
     */
    private Drawable drawable;
    private EditText mAuthName, mAuthIdcard, mShopNameEt;
    private TextView comit_btn;
    private ImageView image_one, image_two, image_three;
    private TableRow text_one, text_two, text_three;
    /**
     * Photo bytes keyed "file1" to "file3". Retaking a slot overwrites its key, submit checks all
     * three keys, and the whole map goes to HttpPostUtil.doPost.
     */
    private HashMap<String, byte[]> filelist = new HashMap<String, byte[]>();

    /**
     * The three strings are refilled from the inputs on each submit and read by the background
     * task. backActivity decides where the back action leads.
     */
    private String shopNameStr = "", nameStr = "", idcardStr = "", backActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_real_name_detailed_activity_layout);
        initView();
        setListener();
        // The camera app may outlive this screen: a screen restored from saved state takes back
        // the slot being photographed, its output file and the photos already taken.
        if (savedInstanceState != null) {
            STATE = savedInstanceState.getInt("STATE");
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            filelist = (HashMap<String, byte[]>) savedInstanceState.getSerializable("filelist");
        }
    }

    /**
     * Keys here must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE", STATE);
        outState.putSerializable("tempFile", tempFile);
        outState.putSerializable("filelist", filelist);
    }

    private void initView() {
        mShopNameEt = (EditText) findViewById(R.id.shop_name_et);
        mAuthName = (EditText) findViewById(R.id.anth_name);
        mAuthIdcard = (EditText) findViewById(R.id.anth_idcard);
        image_one = (ImageView) findViewById(R.id.image_one);
        image_two = (ImageView) findViewById(R.id.image_two);
        image_three = (ImageView) findViewById(R.id.image_three);
        text_one = (TableRow) findViewById(R.id.text_one1);
        text_two = (TableRow) findViewById(R.id.text_one2);
        text_three = (TableRow) findViewById(R.id.text_one3);
        // Compared with "HomePageFragmentActivity" in onBackPressed to choose whether
        // ShopCreditRiseActivity is opened on leaving.
        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");
        comit_btn = (TextView) findViewById(R.id.comit_btn);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
                "身份认证");
    }

    private void setListener() {
        findViewById(R.id.row_one).setOnClickListener(this);
        findViewById(R.id.row_two).setOnClickListener(this);
        findViewById(R.id.row_three).setOnClickListener(this);
        comit_btn.setOnClickListener(this);
    }

    // 启动相机
    private void goCamera() {
        // A new output file per shot gives each capture its own path. tempFile is updated before
        // the intent is sent, so onActivityResult reads the same file the camera wrote.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempFile = StringUtils.getOutputMediaFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mer_detial_back:
                onBackPressed();

                break;
            case R.id.btn_take_photo://显示的相机的界面
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(intent,
                        PHOTO_REQUEST_TAKEPHOTO);
                picPopupWindow.dismiss();

                break;
            // 身份证正面照片上传
            case R.id.row_one:
                goCamera();
                // STATE is set after the camera is started, but the result is only delivered after
                // this handler returns, so the slot is known by then.
                STATE = 4;
                break;
            case R.id.row_two:
                goCamera();
                STATE = 21;
                break;
            case R.id.row_three:
                goCamera();
                STATE = 15;
                break;
            case R.id.comit_btn:
                // Checks run in order: name, ID number, ID number format
                // (IdcardUtil.validateCard), shop name, then photos. The first failure shows a
                // toast and stops the submit.
                shopNameStr = mShopNameEt.getText().toString();
                nameStr = mAuthName.getText().toString();
                idcardStr = mAuthIdcard.getText().toString();
                if (nameStr.equals("")) {
                    ToastUtil.showShortToast(this, "请输入姓名");
                    break;
                }
                if (idcardStr.equals("")) {
                    ToastUtil.showShortToast(this, "请输入身份证号");
                    break;
                }

                if (!IdcardUtil.validateCard(idcardStr)) {
                    ToastUtil.showShortToast(this, "请输入正确的身份证号");
                    break;
                }
                if (shopNameStr.equals("")) {
                    ToastUtil.showShortToast(this, "请输入店铺名称");
                    break;
                }
                // All three photos are required. For example, with only file1 and file3 taken, the
                // upload does not start and the photo toast appears.
                if (filelist.get("file1") != null && filelist.get("file2") != null && filelist.get("file3") != null) {
                    // The task's constructor shows the loading dialog. doInBackground reads the
                    // fields set above rather than this argument.
                    new GetDataAsyncTask().execute("");
                } else {
                    ToastUtil.showShortToast(this, "请上传身份证照片");
                    break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            /**
             * 使用照相机拍照获取图片
             */
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    if (resultCode == RESULT_OK) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // ImageCompress.getimage loads the camera's file by its path.
                        photo = ImageCompress.getimage(tempFile.toString());
                        // The ID photo does not stay on the shared SD card once read.
                        tempFile.delete();
                        drawable = new BitmapDrawable(photo);
                        // The slot is picked by STATE. For example, after tapping row_two STATE is
                        // 21, so the preview goes to con_image and the bytes go under "file2".
                        switch (STATE) {
                            case 4:
                                // The preview is scaled to 320 by 480 before it becomes the slot's
                                // background.
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                // View.setBackground exists from API 16, and older releases use
                                // setBackgroundDrawable. In the newer branch the placeholder icon
                                // and hint row are hidden once the photo shows.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.positive_image)
                                            .setBackground(drawable);
                                    image_one.setVisibility(View.GONE);
                                    text_one.setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.positive_image)
                                            .setBackgroundDrawable(drawable);
                                    image_one.setVisibility(View.GONE);
                                }
                                // The bytes come from the full bitmap, not the scaled preview, so
                                // the preview size does not affect what is uploaded.
                                filelist.put("file1",
                                        ImageCompress.Bitmap2Bytes(photo));
                                break;
                            case 15:
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.hold_image)
                                            .setBackground(drawable);
                                    image_three.setVisibility(View.GONE);
                                    text_three.setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.hold_image)
                                            .setBackgroundDrawable(drawable);
                                }
                                filelist.put("file3",
                                        ImageCompress.Bitmap2Bytes(photo));
                                break;
                            case 21:
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.con_image)
                                            .setBackground(drawable);
                                    image_two.setVisibility(View.GONE);
                                    text_two.setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.con_image)
                                            .setBackgroundDrawable(drawable);
                                }
                                filelist.put("file2",
                                        ImageCompress.Bitmap2Bytes(photo));
                                break;

                            default:
                                break;
                        }
                        // The full bitmap is no longer needed once its bytes are in filelist.
                        if (photo != null) {
                            photo.recycle();
                            photo = null;
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            // Any failure while reading the photo is only logged. The slot keeps its earlier
            // photo, if there was one.
            e.printStackTrace();
        }
    }

    /**
     * Frees the bitmaps held by the three placeholder ImageViews. Each view is emptied before its
     * bitmap is recycled, so the view never draws a recycled bitmap. The cast expects each
     * drawable to be a BitmapDrawable.
     */
    private void cleanImg() {
        if (image_one != null) {
            if (image_one.getDrawable() != null) {
                Bitmap oldBitmap = ((BitmapDrawable) image_one.getDrawable())
                        .getBitmap();
                image_one.setImageDrawable(null);
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }

        }
        if (image_two != null) {
            if (image_two.getDrawable() != null) {
                Bitmap oldBitmap = ((BitmapDrawable) image_two.getDrawable())
                        .getBitmap();
                image_two.setImageDrawable(null);
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }

        }
        if (image_three != null) {
            if (image_three.getDrawable() != null) {
                Bitmap oldBitmap = ((BitmapDrawable) image_three.getDrawable())
                        .getBitmap();
                image_three.setImageDrawable(null);
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        cleanImg();
        // Unless the screen was opened from the home page, ShopCreditRiseActivity is started
        // before this screen finishes.
        if (!"HomePageFragmentActivity".equals(backActivity)) {
            Intent intent = new Intent(this, ShopCreditRiseActivity.class);
            startActivity(intent);
        }

        if (photo != null) {
            if (photo.isRecycled()) {

            } else {
                photo.recycle();
                photo = null;
            }
        }
        if (drawable != null) {
            drawable.setCallback(null);
            drawable = null;
        }
        // ImageCompress.tmp is a static bitmap shared with ImageCompress. It is recycled and
        // cleared here and again in onDestroy, with a null check each time.
        if (ImageCompress.tmp != null && !ImageCompress.tmp.isRecycled()) {
            ImageCompress.tmp.recycle();
            ImageCompress.tmp = null;
        }
        System.gc();

        finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the release done on back, because the activity can also be destroyed without
        // going through onBackPressed.
        if (drawable != null) {
            drawable.setCallback(null);
            drawable = null;
        }
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        if (ImageCompress.tmp != null) {
            ImageCompress.tmp.recycle();
            ImageCompress.tmp = null;
        }
        System.gc();
        super.onDestroy();

    }

    /**
     * 上传认证信息和身份证照片的任务
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        public GetDataAsyncTask() {
            // Runs on the UI thread, because the task is built in onClick. Every path in
            // onPostExecute dismisses this dialog.
            MyToast.showDialog(AuthenticationDetailedActivity.this, "图片上传中,请稍后~",
                    R.layout.mydialog_network_load);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... paramsArg) {
            String strDataBack = "";
            try {
                // Besides the typed fields, companyNo is fixed to "YK", version is empty, and
                // customerNo comes from the application singleton.
                Map<String, Object> paramPerson = new HashMap<>();
                paramPerson.put("shopName", shopNameStr);
                paramPerson.put("version", "");
                paramPerson.put("companyNo", "YK");
                paramPerson.put("identityNo", idcardStr);
                paramPerson.put("identityName", nameStr);
                paramPerson.put("customerNo", MyApplication.getInstance().customerno);

                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.POST,
                        "identityNoAuthNew");
                RequestParamsUtil.genRequestData(httPostUtil, paramPerson);

                // genRequestData fills the request from the map above, and doPost sends it
                // together with the three photos. This is blocking network work, so it runs off
                // the UI thread.
                strDataBack = httPostUtil.doPost(filelist);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any exception the empty string is returned, which onPostExecute treats as a
            // network failure.
            return strDataBack;
        }

        @Override
        protected void onPostExecute(String stringBackData) {
            if (stringBackData != null && !stringBackData.isEmpty()) {
                try {
                    ResultData r = JacsonUtils.json2T(stringBackData, ResultData.class);
                    // Response code "00" means accepted. The session's customerInfo is then marked
                    // "WAIT_AUDIT" and stored back under the same key.
                    if ("00".equals(r.getResponseCode())) {
                        Toast.makeText(AuthenticationDetailedActivity.this,
                                "认证信息上传成功", Toast.LENGTH_SHORT).show();
                        CustomerInfo info = AndroidSessionUtils.get("customerInfo");
                        info.setIsIdAuth("WAIT_AUDIT");
                        AndroidSessionUtils.put("customerInfo", info);
                        MyToast.dismissDialog();
                    } else {
                        Toast.makeText(AuthenticationDetailedActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_SHORT)
                                .show();
                        MyToast.dismissDialog();
                    }
                    // Both acceptance and a server-side rejection leave the screen through
                    // onBackPressed. A parse error or an empty reply keeps it open, so the user
                    // can submit again.
                    onBackPressed();
                } catch (Exception e) {
                    Toast.makeText(AuthenticationDetailedActivity.this,
                            "返回数据格式错误~", Toast.LENGTH_SHORT).show();
                    MyToast.dismissDialog();
                }
            } else {
                Toast.makeText(AuthenticationDetailedActivity.this,
                        "请检查网络连接~" + "然后重新登录",
                        Toast.LENGTH_SHORT).show();
                MyToast.dismissDialog();

            }
        }

    }

}
