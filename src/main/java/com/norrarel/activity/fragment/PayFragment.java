/*
 * Lets a merchant type a payment amount on an in-app keypad, then start a payment or a code scan
 * for that amount. Key events arrive through onPress and onKey, which rebuild the amount text in
 * pay_result. A watcher on that text writes the amount in Chinese words into daxie_tv. Taps go
 * through onClick, which first reads the session's customer and operator records. Without ID
 * approval it runs GetIdAuthState to fetch the customer record and show the next step; without a
 * bound account it opens binding; otherwise it acts on the tapped view, using getsum to parse the
 * field into num.
 */
package com.norrarel.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.DrawableProvider;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.MyKeyboardView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrarel.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.norrarel.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.FixTwoCode;
import com.norrarel.activity.HomePageFragmentActivity;
import com.norrarel.activity.ScanTwoCode;
import com.zenvatia.activity.WeiXinTypeActivity;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.FigureAndChinese2Util;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;

import java.util.HashMap;
import java.util.Map;

public class PayFragment extends Fragment implements KeyboardView.OnKeyboardActionListener,View.OnClickListener{

	/**
	 * Rebuilt from pay_result's text on every key event, so it carries nothing between presses.
	 */
	private StringBuffer strBuffer = null;
	private MyKeyboardView keyboardView;
	private Keyboard mKeyboard;

	public TextView pay_result;
	/**
	 * Last amount parsed by getsum; onStart resets it to 0, and the pay button sends it as the
	 * amount.
	 */
	private double num;
	private String amountText;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	private TextView daxie_tv;
	private LinearLayout mScanLay,mTwoCodeLay;
	private HomePageFragmentActivity context;
	/**
	 * Static, so every instance shares the customer and operator records that onClick reloads from
	 * the session on each tap and GetIdAuthState replaces.
	 */
	private static CustomerInfo info;
	private static OperatorLogin ol;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.pay_fragment_page_activity_main, null);
		context=(HomePageFragmentActivity) getActivity();
		// This local shadows the static ol; the title falls back to a fixed text when the
		// session's app name is null or empty.
		OperatorLogin ol=AndroidSessionUtils.get("operatorLogin");
		String titleName;
	    if (ol.getAppName()!=null&&!ol.getAppName().equals("")) {
			titleName=ol.getAppName();
		}else {
			titleName="微信收款"; 
		}
		CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text), titleName);
		//设置头像图标
		CurrentAppOption.setViewImage(v.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
		CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.home_main_page_fragment_login_head_img), 60, 60, null, new int[] { 0, 0, 0, 0});
		DrawableProvider drawableprovider = new DrawableProvider(getActivity());
		CurrentAppOption.setViewImage(v.findViewById(R.id.home_main_page_fragment_login_head_back), drawableprovider.getRoundAndColor(" ", Color.parseColor("#77FFFFFF")));
		CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.home_main_page_fragment_login_head_back), 64, 64, null, new int[] { 0, 0, 0, 0});
		
		
		pay_result = (TextView) v.findViewById(R.id.pay_result);
		mScanLay=(LinearLayout) v.findViewById(R.id.scan_lay);
		mTwoCodeLay=(LinearLayout) v.findViewById(R.id.two_code_lay);
		daxie_tv = (TextView) v.findViewById(R.id.daxie_tv);

		// Starts the words line at the zero amount, matching the empty field.
		daxie_tv.setText("零元整");

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(getResources().getDrawable( R.drawable.touxiang))
				// 设置图片在加载时显示图片
				.showImageForEmptyUri(getResources().getDrawable( R.drawable.touxiang))
				// 设置图片Uri为空或错误的时候显示的图片
				.showImageOnFail(getResources().getDrawable( R.drawable.touxiang))
				// 设置图片加载失败重试次数后显示的图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(90))
				.build(); // 创建配置出图片显示


		//初始化自定义键盘
		keyboardView = (MyKeyboardView) v.findViewById(R.id.keyboard_view);
		//加载键盘xml
		mKeyboard = new Keyboard(getActivity(), R.xml.priceinputkeyboard);
		keyboardView.setKeyboard(mKeyboard);
		keyboardView.setEnabled(true);
		//不预览
		keyboardView.setPreviewEnabled(false);  
		// Key events from the keypad reach onPress and onKey below.
		keyboardView.setOnKeyboardActionListener(this);

		v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
		v.findViewById(R.id.pay_wx_btn).setOnClickListener(this);
		v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
		// Keeps daxie_tv in step with pay_result: every text change, whether from the keypad or
		// from this watcher itself, is re-read and converted to words.
		pay_result.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@SuppressWarnings("unused")
			@Override
			public void afterTextChanged(Editable s) {
				if(pay_result.getText().toString().trim().equals(""))
		  		{
					daxie_tv.setText("零元整");
		  		}
		  		else
		  		{
		  			if(pay_result.getText().toString().trim().equals("0.00"))
		  			{
		  				daxie_tv.setText("零元整");
		  			}
		  			else
		  			{ 

						// split drops trailing empty strings, so "12." yields one part and "12.5"
						// yields two; lastChar catches the trailing dot.
						int len = s.toString().length();
						String parts[] = s.toString().split("\\.");
						String lastChar = s.toString().substring(len - 1, len);

						// A lone dot becomes "0."; that setText fires this watcher again, which
						// then takes the trailing-dot branch.
						if (s.toString().equals(".")) {
							pay_result.setText("0.");
						} else if (s.toString().equals("0")) {
							daxie_tv.setText("零元整");
						} else if (lastChar.equals(".") && parts.length == 1) {
							String zeroPrefix = "";
							if (s.toString().substring(0, len - 1).equals("0")) {
								zeroPrefix = "零";
							}
							daxie_tv.setText(zeroPrefix
									+ FigureAndChinese2Util.convertAmount(s.toString().substring(0, len - 1)));
						}
						else if (parts.length == 2 && parts[1].equals("0")) {
							String zeroPrefix = "";
							if (parts[0].equals("0")) {
								zeroPrefix = "零";
							}
							daxie_tv.setText(zeroPrefix
									+ FigureAndChinese2Util.convertAmount(s.toString().substring(0, len - 2)));
						} else if (parts.length == 2 && parts[1].equals("00")) {
							String zeroPrefix = "";
							if (parts[0].equals("0")) {
								zeroPrefix = "零";
							}
							daxie_tv.setText(zeroPrefix
									+ FigureAndChinese2Util.convertAmount(s.toString().substring(0, len - 3)));
						} else {
							Log.e("after000", s.toString());
							String zeroPrefix = "";
							if (parts.length == 2 && parts[0].equals("0")) {
								zeroPrefix = "零";
							}
							daxie_tv.setText(zeroPrefix + FigureAndChinese2Util.convertAmount(s.toString()));
						}	
		  			}
		  		}
			}
		});
		
		// The head image is replaced by the stored url only when it is non-empty; options show the
		// default head while loading or on failure.
		if(MyApplication.getInstance().url!=null&&MyApplication.getInstance().url.length()>0)
		{
			ImageLoadUtil.displayImage(MyApplication.getInstance().url,(ImageView)v.findViewById(R.id.home_main_page_fragment_login_head_img),context,options);
		}
		
		mScanLay.setOnClickListener(this);
		mTwoCodeLay.setOnClickListener(this);
		// Must follow setOnClickListener, which makes a view clickable again; placed here, it
		// leaves the scan row untappable even though its listener is set.
		mScanLay.setClickable(false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each return to the screen clears the amount: num goes to 0 and the field shows only the
		// hint, so getsum fails until a new amount is typed.
		num = 0.0;
		if(pay_result.getText().toString().trim()!="0.00"){
			pay_result.setHint("0.00"); //一开始设置默认值
			pay_result.setText("");
		}
		Log.e("onStart", "running");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPress(int primaryCode) {
		// Code -3 deletes the last character here on press; onKey adds nothing for the same code
		// and writes the text back unchanged.
		if (primaryCode == -3) {
			strBuffer = new StringBuffer(pay_result.getText());
			if (strBuffer != null && strBuffer.length() > 0) {
				if (strBuffer.length() > 0) {
					strBuffer.deleteCharAt(strBuffer.length() - 1);
				}
				pay_result.setText(strBuffer);
			}
		}
		
		
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@SuppressWarnings("static-access")
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Rebuilds the whole amount from the field and writes it back at the end, so each key adds
		// at most one character plus an inserted dot.
		strBuffer = new StringBuffer(pay_result.getText());
		if(pay_result.getText().equals("0.00"))
		{
			strBuffer = new StringBuffer("");
		}
		// Code -3 and the delete code add nothing here; -3 was already handled in onPress.
		if (primaryCode == -3 || primaryCode == Keyboard.KEYCODE_DELETE) {
		} else {
			// 如果有.则控制小数点后两位
			if (strBuffer.indexOf(".") != -1) {
				// 控制小数点后两位
				if (primaryCode != 46
						&& strBuffer.length()
								- (strBuffer.indexOf(".") + 1) != 2) {
					strBuffer = strBuffer.append(Character.toString((char) primaryCode));
				}
			} else {
				// An empty field takes the key as typed; a first '0' (48) is followed by a dot, so
				// no leading zero can stand before other digits.
				if (strBuffer.toString().equals("")) {
					strBuffer = strBuffer.append(Character.toString((char) primaryCode));
					if(primaryCode==48)
					{
						strBuffer = strBuffer.append(".");
					}
					
				} else {
					// A bare "0" gets a dot before a digit, so '5' gives "0.5"; a '.' key just
					// appends to give "0.".
					if (strBuffer.toString().equals("0")) {
						if (primaryCode != 46)
						{
							strBuffer = strBuffer.append(".");
						}
						strBuffer = strBuffer.append(Character.toString((char) primaryCode));
					} else {
						// Any other text simply appends, e.g. "12" plus '.' gives "12.".
						strBuffer = strBuffer.append(Character.toString((char) primaryCode));
					}
				}
			}
		}

		pay_result.setText(strBuffer);
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}




	/**
	 * Returns true only for amounts above 0 up to 20000, the range its message names. An empty field leaves num as it
	 * was, which onStart sets to 0, so an empty field fails the check.
	 */
	private boolean getsum() {
	
		
		amountText =pay_result.getText().toString();
	    // Strips the currency sign so a text such as "￥12.5" parses as 12.5.
	    amountText=amountText.replaceAll("￥", "");
		Log.e("String","//"+amountText );
		if(amountText.equals("")||amountText==null)
			
		{
			
		}
		else
		{
			num = Double.parseDouble(amountText);
		}

		if (num > 0.0 && num <= 20000.0) {
			return true;
			} else {
				return false;
			}

	}

	    @Override
		public void onClick(View v) {
			// Reloaded on every tap, so the checks below use the session's latest records,
			// including one stored by GetIdAuthState.
			info = AndroidSessionUtils.get("customerInfo");
			ol = AndroidSessionUtils.get("operatorLogin");
		// With no operator in session a tap does nothing.
		if(ol!=null){ 
			// Any ID state but "Y" sends every tap, whatever the view, to the server check instead
			// of its own action.
			if(!"Y".equals(info.getIsIdAuth())){ 
    			new GetIdAuthState().execute("");
    			return;
    		}else if("Y".equals(HomePageFragmentActivity.bindState)&&ol.getIsOpenAuth().equals("Y")){
    			switch (v.getId()) {
    			case R.id.pay_wx_btn:
    				if (getsum()){
    					Intent intent_pay = new Intent(getActivity(),WeiXinTypeActivity.class);
    					// Sends num as text, so 12.5 goes as "12.5" and 100 as "100.0"; the scan
    					// path below sends the field text instead.
    					intent_pay.putExtra("amount", "" + num);
    					intent_pay.putExtra("payType", "MG001");
    					intent_pay.putExtra("flag", "wxpay");
    					AndroidSessionUtils.put("payActivity","9");
    					startActivity(intent_pay);
    				}else{
    					MyToast.ShowTost(getActivity(),"请输入金额必须在0.01~20000.00之间");
    					// On a rejected amount the field keeps its text; only the hint and color
    					// are reset.
    					pay_result.setHint("0.00");
    					pay_result.setTextColor(Color.parseColor("#000000"));
    				}
    				break;
    			case R.id.home_main_page_fragment_login_head_img:
    				HomePageFragmentActivity homeMain = (HomePageFragmentActivity) v.getContext();
    				homeMain.dl.open();
    				break;
    			case R.id.scan_lay:
    			    if(!getsum()){
    			    	MyToast.ShowTost(getActivity(),"请输入金额必须在0.01~20000.00之间");
    			    	return;
    			    }
    				Intent intent = new Intent(getActivity(), ScanTwoCode.class);
    				intent.putExtra("money", pay_result.getText().toString());
    				startActivityForResult(intent, 0);
    				break;
    			case R.id.two_code_lay:
    				Intent intent1 = new Intent(getActivity(), FixTwoCode.class);
    				startActivity(intent1);
    				break;
    			default:
    				break;
    			}
    		}else{
    			Intent intent=new Intent(context, AuthenticationShopBindAccountActivity.class);
    			intent.putExtra("backActivity", "HomePageFragmentActivity");
    			intent.putExtra("title", "绑定结算卡");
    			startActivity(intent);
    		}
	  }
	}
	    
	    /**
	     * Fetches the customer record for the stored customer number off the main thread and, on a
	     * "00" answer, saves it to the session and shows the next step for its ID state.
	     */
	    class GetIdAuthState extends AsyncTask<String, Void, String> {
			
			@Override
			protected String doInBackground(String... params) {
		       // Any send failure yields "", which onPostExecute treats as no answer and ignores.
		       String responseData = "";
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo",MyApplication.getInstance().customerno);
				try {
					HttpPostUtil httPostUtil = new HttpPostUtil(
							HttpPostUtil.HttpMethod.GET, "customerInfo");
					RequestParamsUtil.genRequestData(httPostUtil, requestData);
					responseData = httPostUtil.doSend();

				} catch (Exception e) {
					e.printStackTrace();
					responseData = "";
				}
				return responseData;
			}
			

			@Override
			protected void onPostExecute(String result) {
				// A fragment left before the answer has no activity to show it in.
				if (getActivity() == null) {
					return;
				}
				if (result != null && !result.isEmpty()) {
					try {
						// The response body is unwrapped by parseResponseData before mapping; a
						// parse error anywhere here falls to the catch and its network toast.
						ResultData resultData = JacsonUtils.json2T(result,
								ResultData.class);
						String reqData = RequestParamsUtil
								.parseResponseData(resultData.getResponseData());
						CustomerInfo newInfo = JacsonUtils.json2T(reqData,
								CustomerInfo.class);
						Log.e("reqData_json", reqData);
						// Only a "00" code with a non-empty body updates the session; other codes
						// change nothing.
						if ("00".equals(resultData.getResponseCode())
								&& !reqData.isEmpty()) {
							AndroidSessionUtils.put("customerInfo", newInfo);
							info = AndroidSessionUtils.get("customerInfo");
						
							// "N" opens ID authentication, "REJECT" shows the stored reason with a
							// button leading there, and "WAIT_AUDIT" shows a notice; any other
							// state shows nothing.
							if (info.getIsIdAuth().equals("N")) {// 身份认证N
								Log.e("transfer", "1111");
								Intent intent=new Intent(context,AuthenticationDetailedActivity.class);
								intent.putExtra("backActivity", "HomePageFragmentActivity");
								startActivity(intent);
								
							} else if(info.getIsIdAuth().equals("REJECT")){	
								
								// The activity holds one shared dialog field, so a new dialog
								// replaces the reference before it is shown, and its button
								// dismisses through that same field.
								if(HomePageFragmentActivity.mAlertView != null){
						    		HomePageFragmentActivity.mAlertView = null;
								}
						    	HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", info.getRejectReason() +"", null, new String[]{"确定"}, null, getActivity(),
						    	           AlertView.Style.Alert, new OnItemClickListener(){
						    	          public void onItemClick(Object o,int position){
						    	             HomePageFragmentActivity.mAlertView.dismiss();
						    	             Intent intent=new Intent(context,AuthenticationDetailedActivity.class);
						    	             intent.putExtra("backActivity", "HomePageFragmentActivity");
						    	             startActivity(intent);
						    	          }
						    			});
								HomePageFragmentActivity.mAlertView.show();
								
							}else if(info.getIsIdAuth().equals("WAIT_AUDIT")){
								if(HomePageFragmentActivity.mAlertView != null){
						    		HomePageFragmentActivity.mAlertView = null;
								}
						    	HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null, getActivity(),
						    	           AlertView.Style.Alert, new OnItemClickListener(){
						    	          public void onItemClick(Object o,int position){
						    	             HomePageFragmentActivity.mAlertView.dismiss();
						    	          }
						    			});
								HomePageFragmentActivity.mAlertView.show();
								
							}
						}
					} catch (Exception e) {
				    // Shown for any exception in parsing or display, not only for network errors.
				    ToastUtil.showShortToast(context, " 网络未连接！");
					}
				}

			}
		}
}
