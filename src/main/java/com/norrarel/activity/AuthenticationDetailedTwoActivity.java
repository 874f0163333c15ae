/*
 * Uploads a merchant's business license number and one camera photo of the license. Tapping
 * row_one starts the camera writing to tempFile and sets STATE to 4. onActivityResult then reads
 * that file, shows a scaled preview in positive_image and stores the photo's bytes in filelist
 * under "file1". Submit needs a non-blank license number and "file1" before GetDataAsyncTask posts
 * both. The back action always leads to ShopCreditRiseActivity, and bitmaps plus ImageCompress.tmp
 * are released on destroy.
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.common.ImageCompress;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证的第二个界面 商户上传店铺的营业执照等
 */
@SuppressLint("NewApi")
public class AuthenticationDetailedTwoActivity extends AllBaseActivity implements
        View.OnClickListener {

    private SelectPicPopupWindow picPopupWindow;
    /**
     * Request code matched in onActivityResult; goCamera and btn_take_photo both pass it.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    /**
     * Slot code read by onActivityResult. row_one sets it to 4, which maps to positive_image and
     * "file1".
     */
    private int STATE = 0;
    /**
     * The same path is used for every shot, so each capture overwrites the previous file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            "text.jpg");

    private Bitmap photo;

    private Drawable drawable;
    private EditText business_License;
    private TextView comit_btn_business;

    /**
     * Photo bytes keyed by slot name. Submit checks only "file1", and the whole map is sent with
     * the request.
     */
    private HashMap<String, byte[]> filelist = new HashMap<String, byte[]>();
    /**
     * Re-read and trimmed on every click, so a value of only spaces counts as empty.
     */
    private String license = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_real_name_detailed_two_activity_layout);
        initView();
        setListener();


    }

    private void initView() {
        business_License = (EditText) findViewById(R.id.business_License);
        comit_btn_business = (TextView) findViewById(R.id.comit_btn_business);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
                "上传营业执照");
    }

    private void setListener() {
        findViewById(R.id.row_one).setOnClickListener(this);
        comit_btn_business.setOnClickListener(this);
    }

    // 启动相机
    private void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Unlike the ID screen, no new file is made here, so the camera always writes to the
        // current tempFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so the submit branch sees the current text.
        license = business_License.getText().toString().trim();
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.btn_take_photo://拍照
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(intent,
                        PHOTO_REQUEST_TAKEPHOTO);
                picPopupWindow.dismiss();
                break;

            // 营业执照照片上传
            case R.id.row_one:
                goCamera();
                // STATE is set after the camera starts, but it is read only once the result comes
                // back, so the order is harmless.
                STATE = 4;
                break;
            case R.id.comit_btn_business:
                // Submission needs the license number and the license photo.
                if (license == null || license.equals("")) {
                    Toast.makeText(this, "填写商户编号", Toast.LENGTH_LONG).show();
                }
                else if (filelist.get("file1") == null) {
                    Toast.makeText(this, "请上传营业执照照片", Toast.LENGTH_LONG).show();
                }

                else{
                // The license number is passed as the task parameter and read back as
                // paramsArg[0].
                new GetDataAsyncTask().execute(license);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    if (resultCode == RESULT_OK) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Loads the photo from the fixed tempFile path the camera wrote to.
                        photo = ImageCompress.getimage(tempFile
                                .toString());
                        drawable = new BitmapDrawable(photo);
                        switch (STATE) {
                            case 4:
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                // View.setBackground exists from API 16, and older releases use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.positive_image)
                                            .setBackground(drawable);
                                } else {
                                    findViewById(R.id.positive_image)
                                            .setBackgroundDrawable(drawable);
                                }
                                // The bytes come from the full bitmap, not the 320 by 480 preview.
                                // A retake replaces them.
                                filelist.put("file1",
                                        ImageCompress
                                                .Bitmap2Bytes(photo));
                                break;
                            case 15:
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.hold_image)
                                            .setBackground(drawable);
                                } else {
                                    findViewById(R.id.hold_image)
                                            .setBackgroundDrawable(drawable);
                                }
                                filelist.put("file3",
                                        ImageCompress
                                                .Bitmap2Bytes(photo));
                                break;
                            case 21:
                                drawable = ImageCompress.zoomDrawable(drawable,
                                        320, 480);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    findViewById(R.id.con_image)
                                            .setBackground(drawable);
                                } else {
                                    findViewById(R.id.con_image)
                                            .setBackgroundDrawable(drawable);
                                }
                                filelist.put("file2",
                                        ImageCompress
                                                .Bitmap2Bytes(photo));
                                break;


                            default:
                                break;
                        }

                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            // If the photo cannot be read, filelist keeps its previous state. Submit then still
            // reports a missing photo when no earlier shot succeeded.
            Toast.makeText(this, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 显示更多对话框界面
     */
    private void showDialog() {
        // The popup receives this activity as its listener, so its clicks arrive in onClick. It is
        // shown at the bottom centre of the R.id.ll view.
        picPopupWindow = new SelectPicPopupWindow(this, this);
        picPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        picPopupWindow.showAtLocation((View) findViewById(R.id.ll),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }



    @Override
    public void onBackPressed() {
        // Unlike the ID screen, this screen never checks where it was opened from.
        Intent intent = new Intent(this, ShopCreditRiseActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches and frees the preview and the full bitmap before the activity goes away.
        if (drawable != null) {
            drawable.setCallback(null);
            drawable = null;
        }
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        // ImageCompress.tmp is a static bitmap shared with ImageCompress, so it is cleared after
        // recycling.
        if (ImageCompress.tmp != null) {
            ImageCompress.tmp.recycle();
            ImageCompress.tmp = null;
        }
        System.gc();
        super.onDestroy();

    }

    /**
     * 上传营业执照的任务
     */
    public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... paramsArg) {
            // Stays empty if the request throws, and onPostExecute reports that as a network
            // problem.
            String strDataBack = "";
            try {
                Map<String,Object> paramPerson=new HashMap<>();
                // The license number is the only text field sent. The photo travels in filelist.
                paramPerson.put("businessLicense", paramsArg[0]);


                HttpPostUtil httPostUtil=new HttpPostUtil(HttpPostUtil.HttpMethod.POST,"businessLicenseAuth");
                RequestParamsUtil.genRequestData(httPostUtil,paramPerson);

                // Blocking network call, which is why it runs in doInBackground.
                strDataBack = httPostUtil.doPost(filelist);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return strDataBack;
        }

        @Override
        protected void onPostExecute(String stringBackData) {
            if (stringBackData != null && !stringBackData.isEmpty()) {
                try {
                    ResultData r=  JacsonUtils.json2T(stringBackData, ResultData.class);
                    // Response code "00" means accepted, and the screen finishes without opening
                    // another one. Any other code shows the server's message and keeps the screen
                    // open for a retry.
                    if ("00".equals(r.getResponseCode())) {
                        Toast.makeText(AuthenticationDetailedTwoActivity.this,
                                "营业执照上传成功，请耐心等待审核！", Toast.LENGTH_SHORT)
                                .show();
                        AuthenticationDetailedTwoActivity.this.finish();
                    } else {
                        Toast.makeText(AuthenticationDetailedTwoActivity.this,
                                r.getResponseInfo(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed into ResultData leaves the screen open.
                    Toast.makeText(AuthenticationDetailedTwoActivity.this,
                            "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AuthenticationDetailedTwoActivity.this,
                        "请检查网络连接~" + "然后重新登录",
                        Toast.LENGTH_SHORT).show();

            }
        }


    }

}
