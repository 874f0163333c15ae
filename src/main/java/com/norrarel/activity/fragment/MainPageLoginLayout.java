/*
 * Builds a settings-style panel: it inflates the mainpageloginlayout resource into this
 * RelativeLayout, puts icons on the rows and sizes each view through the CurrentAppOption
 * design-unit helpers. Every constructor funnels into init, which casts the context to
 * HomePageFragmentActivity. When MyApplication holds a non-empty customerno, the rounded avatar
 * loads from MyApplication's url and the level and vip badges come from the session's
 * customerInfo. If the session has none, GetDataAsyncTask fetches it in the background, stores it
 * in the session, then sets the badges. Without a customerno, the default avatar is shown and no
 * request is made.
 */
package com.norrarel.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrarel.R;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.LeveLMessage;
import com.norrarel.model.message.CustomerInfo;

import java.util.HashMap;
import java.util.Map;

public class MainPageLoginLayout extends RelativeLayout {

    public MainPageLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public MainPageLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainPageLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public ImageLoader imageLoader= ImageLoader.getInstance();

    public DisplayImageOptions options_two;

    private DisplayImageOptions options;

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mainpageloginlayout, this);
        // The cast throws ClassCastException for any context that is not a
        // HomePageFragmentActivity, so this layout can be inflated only inside that activity.
        HomePageFragmentActivity hpfa = (HomePageFragmentActivity) context;


        // These background-image options cache in memory and on disk, decode as RGB_565 and
        // subsample by an integer factor when loading.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();



        CurrentAppOption.displayURL((ImageView)this.findViewById(R.id.ll_img), hpfa.imageLoader, options, "drawable://2130837761");

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_one_img),R.drawable.denglvmima);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_two_img),R.drawable.zhifumima);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_three_img),R.drawable.tuisong);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_four_img),R.drawable.shoushimima);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_five_img),R.drawable.guangyu);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_six_img),R.drawable.phone_ico);

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_seven_img),R.drawable.yingxiao);

        // The avatar options use touxiang while loading, for an empty uri and on failure, stretch
        // the image to the view and round it with a radius of 90.
        options_two = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getResources().getDrawable(R.drawable.touxiang))
                .showImageForEmptyUri(getResources().getDrawable(R.drawable.touxiang))
                .showImageOnFail(getResources().getDrawable(R.drawable.touxiang))
                .imageScaleType(ImageScaleType. EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(90))  //圆角
                .build();

        DrawableProvider drawableprovider = new DrawableProvider(context);

        // Puts a light grey round image, built from blank text, in the back avatar view.
        // iv_head_icon_two is later sized 150 against this view's 160, with offsets 48 and 137
        // against 43 and 132, so it sits 5 units in on both axes.
        CurrentAppOption.setViewImage(this.findViewById(R.id.iv_head_icon),drawableprovider.getRoundAndColor(" ",Color.parseColor("#EEEEEE")));

        // Null and empty customerno are treated alike and take the else branch.
        if(MyApplication.getInstance().customerno!=null && MyApplication.getInstance().customerno.length()>0) {

            ImageLoadUtil.displayImage(MyApplication.getInstance().url, (ImageView) this.findViewById(R.id.iv_head_icon_two), context, options_two);

            // A CustomerInfo already in the session lets the badges be set right away with no
            // network round trip.
            CustomerInfo customerinfo = AndroidSessionUtils.get("customerInfo");

            if(customerinfo!=null) {
                // The first argument to getUserLevel differs per badge: 3 for the recommend-level
                // badge and 0 for the vip badge, the same pairing onPostExecute uses.
                CurrentAppOption.setViewImage(this.findViewById(R.id.login_user_level), LeveLMessage.getUserLevel(3, customerinfo.getRecommendLevel()));

                CurrentAppOption.setViewImage(this.findViewById(R.id.login_user_vip), LeveLMessage.getUserLevel(0, customerinfo.getCustomerLevel()));
            }else{
                // The empty-string argument is never read by doInBackground. The badges stay as
                // the layout defines them until onPostExecute succeeds.
                new MainPageLoginLayout.GetDataAsyncTask().execute("");
            }
        }else{
            // Without a customer number, only the default avatar is set and the badges are not
            // touched.
            CurrentAppOption.setViewImage(this.findViewById(R.id.iv_head_icon_two), R.drawable.touxiang);
        }

        // All sizes and offsets below are design units handed to CurrentAppOption. Each row
        // follows one pattern: the row is 120 and 0, the icon 50 by 50, the text 0 and 350, and
        // the arrow 25 by 25 with a first offset of 18.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.ll1), 360, 0,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.iv_head_icon), 160, 160,null,new int[]{43,132,0,0});


        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.iv_head_icon_two), 150, 150,null,new int[]{48,137,0,0});

        // 43 + 160 = 203, so a first offset of 210 places the name 7 units past the avatar.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_user_name_lefttop),0,0,null,new int[]{210,150,0,0});


        CurrentAppOption.fixTextSize(this.findViewById(R.id.login_user_name_lefttop),40,0,-1);

        // The badges are 45 wide at first offsets 230 and 290, so 230 + 45 = 275 leaves a 15-unit
        // gap before the vip badge.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_user_level),45,45,null,new int[]{230,230,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_user_vip),45,45,null,new int[]{290,230,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow2),120,0,null,new int[]{48,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_one_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_one_text),0,350,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_one_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_one_img_jiantou), R.drawable.icon_jiantou);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow3),120,0,null,new int[]{48,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_two_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_two_text),0,350,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_two_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_two_img_jiantou), R.drawable.icon_jiantou);

        // tableRow5 holds the login_four views and comes before tableRow4. Its text is 200 wide
        // and cache_size_tv is 150 beside it, and 200 + 150 equals the 350 used for the other
        // rows' text.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow5),120,0,null,new int[]{48,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_four_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_four_text),0,200,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.cache_size_tv),0,150,null,new int[]{0,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_four_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_four_img_jiantou), R.drawable.icon_jiantou);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow4),120,0,null,new int[]{48,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_three_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_three_text),0,350,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_three_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_three_img_jiantou), R.drawable.icon_jiantou);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow7),120,0,null,new int[]{48,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_five_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_five_text),0,350,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_five_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_five_img_jiantou), R.drawable.icon_jiantou);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow8),120,0,null,new int[]{48,0,0,0});

        // Row six sizes only its icon and arrow, so its text and arrow image keep what the layout
        // defines. tableRow77 holds row seven.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_six_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_six_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow77),120,0,null,new int[]{48,0,0,0});


        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_seven_img),50,50,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_seven_text),0,350,null,new int[]{18,0,0,0});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_seven_img_jiantou),25,25,null,new int[]{18,0,0,0});

        CurrentAppOption.setViewImage(this.findViewById(R.id.login_seven_img_jiantou), R.drawable.icon_jiantou);

        // The exit row is the only one given a fourth offset, 44; every other row passes 0 there.
        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.tableRow10),120,0,null,new int[]{48,0,0,44});

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.login_img_exit),25,25,null,null);

        CurrentAppOption.fixViewSizeDesign(this.findViewById(R.id.main_page_login_menu_exit),0,350,null,new int[]{18,0,0,0});

    }

    /**
     * Non-static inner task, so onPostExecute can reach this layout's views through
     * MainPageLoginLayout.this. It holds a reference to the layout until it finishes.
     */
    class GetDataAsyncTask extends AsyncTask<String, Void, String> {

        public GetDataAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            //请求返回的数据
            String responseData = "";

            Map<String,Object> requestData = new HashMap<String,Object>();


            try {
                // Sends a GET to customerInfo with customerNo from MyApplication. genRequestData
                // fills the request from the map before doSend runs.
                HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo");
                requestData.put("customerNo", MyApplication.getInstance().customerno);
                RequestParamsUtil.genRequestData(httPostUtil, requestData);
                responseData = httPostUtil.doSend();
            } catch (Exception e) {
                // Any failure is only printed, so responseData stays empty and onPostExecute then
                // does nothing.
                e.printStackTrace();
            }
            return responseData;

        }

        @Override
        protected void onPostExecute(String result) {

            // Null or empty results are dropped silently, with no toast.
            if (result != null && !result.isEmpty()) {
                try {

                    // The response is parsed as a ResultData envelope. Its responseData passes
                    // through parseResponseData before it is parsed as CustomerInfo.
                    ResultData r = JacsonUtils.json2T(result, ResultData.class);

                    // Only the code "00" counts as success; any other code shows a short toast
                    // instead.
                    if ("00".equals(r.getResponseCode())) {

                        String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
                        CustomerInfo customerinfo = JacsonUtils.json2T(reqData, CustomerInfo.class);

                        // Stored in the session before the badges are set, so the next init takes
                        // the synchronous branch and skips this request.
                        AndroidSessionUtils.put("customerInfo",customerinfo);

                        CurrentAppOption.setViewImage(MainPageLoginLayout.this.findViewById(R.id.login_user_level), LeveLMessage.getUserLevel(3,customerinfo.getRecommendLevel()+""));

                        CurrentAppOption.setViewImage(MainPageLoginLayout.this.findViewById(R.id.login_user_vip),LeveLMessage.getUserLevel(0,customerinfo.getCustomerLevel()));

                    }else{
                        ToastUtil.showShortToast(getContext(),"返回失败");
                    }
                }catch(Exception e)
                {
                    // A parse error, or a null r or customerinfo, lands here as an exception and
                    // leaves the badges unset.
                    e.printStackTrace();
                }
            }


        }

    }
}
