/*
 * Amount-entry screen for taking a payment: a custom key pad builds a decimal amount in
 * pay_result, a TextWatcher mirrors it as a Chinese uppercase amount in daxie_tv, and clicks start
 * WeChat payment, QR scanning, a fixed code screen or the side drawer. onPress and onKey edit the
 * displayed text, and each edit triggers afterTextChanged. getsum parses and range-checks that
 * text before an amount is handed on. Every click first reloads the session's operator and
 * customer; an unauthenticated customer triggers GetIdAuthState, which fetches customer info over
 * HTTP and opens the ID form or an alert, and an unbound account is sent to the settlement card
 * screen. info and ol are static, so all instances share them.
 */
package com.zenvatia.activity.fragment;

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
import com.zenvatia.R;
import com.zenvatia.activity.AuthenticationDetailedActivity;
import com.zenvatia.activity.AuthenticationShopBindAccountActivity;
import com.norrarel.activity.FixTwoCode;
import com.zenvatia.activity.HomePageFragmentActivity;
import com.norrarel.activity.ScanTwoCode;
import com.zenvatia.activity.WeiXinTypeActivity;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.zenvatia.common.utils.FigureAndChinese2Util;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.ImageLoadUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.norrarel.model.message.CustomerInfo;
import com.norrarel.model.message.OperatorLogin;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.MyKeyboardView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as both the keyboard listener and the click listener for the views it registers, so key
 * events dispatch on key codes and clicks dispatch on view ids.
 */
public class PayFragment extends Fragment implements KeyboardView.OnKeyboardActionListener,View.OnClickListener{
   
	private MyKeyboardView keyboardView;
	private Keyboard mKeyboard;
    public TextView pay_result;
	/**
	 * Scratch copy rebuilt from pay_result at the start of each key event; it holds no state
	 * between events.
	 */
	private StringBuffer strBuffer = null;
	private String amountText;
	/**
	 * Last parsed amount; onStart resets it to 0 and getsum overwrites it only when the text is
	 * non-empty.
	 */
	private double num;
	private LinearLayout mScanLay;
	private LinearLayout mTwoCodeLay;
	public DisplayImageOptions options;//定义图片加载 imageloader
    public ImageLoader imageLoader = ImageLoader.getInstance();
	private HomePageFragmentActivity context;
	/**
	 * Static and reassigned from the session on every click and after each remote refresh, so
	 * every instance reads the latest value.
	 */
	private static CustomerInfo info;
	private static OperatorLogin ol;
	/**
	 * Shows the entered amount as Chinese uppercase words.
	 */
	private TextView daxie_tv;
    
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.pay_fragment_page_activity_main, null);
		 context=(HomePageFragmentActivity) getActivity();
		 String titleName;
		 // Local variable that hides the static field; it is read only to pick the title.
		 OperatorLogin ol = AndroidSessionUtils
					.get("operatorLogin");
		 // A null or empty app name falls back to the default title.
		 if(ol.getAppName()!=null  && !ol.getAppName().equals(""))
			 {
			 titleName=ol.getAppName();
			 }
			 else{
				 titleName="微信收款";
			 }
				CurrentAppOption.setViewString(v.findViewById(R.id.bar_title_text), titleName);
				CurrentAppOption.setViewImage(v.findViewById(R.id.home_main_page_fragment_login_head_img), R.drawable.touxiang);
		        CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.home_main_page_fragment_login_head_img),60,60,null,new int[] {
				0,0,0,0
		       });
		       DrawableProvider drawableprovider = new DrawableProvider(getActivity());
				// Semi-transparent white circle (alpha 0x77) drawn behind the avatar as a ring.
				CurrentAppOption.setViewImage(v.findViewById(R.id.home_main_page_fragment_login_head_back),drawableprovider.getRoundAndColor(" ",Color.parseColor("#77FFFFFF")));
				CurrentAppOption.fixViewSizeDesign(v.findViewById(R.id.home_main_page_fragment_login_head_back),64,64,null,new int[] {
				0,0,0,0
				});
		 
		 pay_result = (TextView) v.findViewById(R.id.pay_result);
		 mScanLay = (LinearLayout) v.findViewById(R.id.scan_lay);
		 mTwoCodeLay = (LinearLayout) v.findViewById(R.id.two_code_lay);
		 daxie_tv = (TextView) v.findViewById(R.id.daxie_tv);
		 // Initial words match an empty amount.
		 daxie_tv.setText("零元整");
		 //初始化变量
		 options = new DisplayImageOptions.Builder()
       .cacheInMemory(false)
       .cacheOnDisk(true)
       .bitmapConfig(Bitmap.Config.RGB_565)
       .showImageOnLoading(this.getResources().getDrawable(R.drawable.touxiang))
       .showImageForEmptyUri(this.getResources().getDrawable(R.drawable.touxiang))
       .showImageOnFail(this.getResources().getDrawable(R.drawable.touxiang))
	   .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	   .displayer(new RoundedBitmapDisplayer(90))
       .build();//构建完成
		// 处理键盘的变量初始化
		 keyboardView = (MyKeyboardView) v.findViewById(R.id.keyboard_view);
		 // Key codes such as -3 and ASCII 46 ('.') come from this XML layout.
		 mKeyboard = new Keyboard(getActivity(), R.xml.priceinputkeyboard);
		 keyboardView.setKeyboard(mKeyboard);
		 // 设置键盘可用
		 keyboardView.setEnabled(true);
		 // No key preview popup appears while typing.
		 keyboardView.setPreviewEnabled(false);
		// 添加键盘事件监听
	     keyboardView.setOnKeyboardActionListener(this);
	     v.findViewById(R.id.bar_title_right_btn).setOnClickListener(this);
	     v.findViewById(R.id.pay_wx_btn).setOnClickListener(this);
	     v.findViewById(R.id.home_main_page_fragment_login_head_img).setOnClickListener(this);
	     pay_result.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Before conversion, the words are derived by trimming an unfinished fraction
				// (".", ".0" or ".00"), and "零" is prefixed when the integer part is 0. "12."
				// converts "12", "5.0" and "5.00" convert "5", and "0.5" becomes "零" +
				// convertAmount("0.5").
				int len;
				String lastChar;
				String[] parts;
				// An empty field or "0.00" shows zero yuan.
				if(!pay_result.getText().toString().trim().equals("")&&!pay_result.getText().toString().trim().equals("0.00")){
					len=s.toString().length();
					// Java's split drops trailing empty strings, so "12." yields one part and the
					// lastChar branch handles it.
					parts=s.toString().split("\\.");
					 lastChar=s.toString().substring(len-1,len);
					// A lone "." becomes "0."; that setText re-enters this watcher, which then
					// converts "0" with the "零" prefix.
					if(s.toString().equals(".")){
						pay_result.setText("0.");
					}else if(s.toString().equals("0")){
						daxie_tv.setText("零元整");
				    }
					else if(lastChar.equals(".")&&parts.length==1){
						String zeroPrefix="";
					 if(s.toString().substring(0,len-1).equals("0")){
						 zeroPrefix="零";
					 }else{
						 zeroPrefix="";
					 }
					 daxie_tv.setText(zeroPrefix+FigureAndChinese2Util.convertAmount(s.toString().substring(0,len-1)));
				    }else if(parts.length==2&&parts[1].equals("0")){
				    	String zeroPrefix="";
					  if(parts[0].equals("0")){
					   zeroPrefix="零";
					  }else{
							 zeroPrefix="";
						 }
					   daxie_tv.setText(zeroPrefix+FigureAndChinese2Util.convertAmount(s.toString().substring(0,len-2)));
					 }else if(parts.length==2&&parts[1].equals("00")){
						   String zeroPrefix="";
						 if(parts[0].equals("0")){
						   zeroPrefix="零";
						 }else{
					    	 zeroPrefix="";
						 }
					     daxie_tv.setText(zeroPrefix+FigureAndChinese2Util.convertAmount(s.toString().substring(0,len-3)));
					}else{
						Log.e("after000", s.toString());
						String zeroPrefix="";
						   // The prefix applies only when there is a fraction part, as in "0.25";
						   // a bare "0" was handled above.
						   if(parts.length==2&&parts[0].equals("0")){
					       zeroPrefix="零";
						   }else{
							  zeroPrefix="";
						   }
						   daxie_tv.setText(zeroPrefix+FigureAndChinese2Util.convertAmount(s.toString()));
				    }
				}else{
					daxie_tv.setText("零元整");
				}
			
				
			}
	    	 
	     });
	
	    //加载头像
	    if(MyApplication.getInstance().url!=null && MyApplication.getInstance().url.length() > 0){
			 ImageLoadUtil.displayImage(MyApplication.getInstance().url, (ImageView)v.findViewById(R.id.home_main_page_fragment_login_head_img),context,options);
	    }
	    mScanLay.setOnClickListener(this);
	    mTwoCodeLay.setOnClickListener(this);
	    // setOnClickListener turns clickable on, so this must run after it to leave the scan area
	    // unclickable.
	    mScanLay.setClickable(false);
		return v;
	 }
	 /**
	  * Runs each time the fragment becomes visible: it drops the parsed amount and empties the
	  * field so the "0.00" hint shows.
	  */
	 @Override
		public void onStart() {
			super.onStart();
			num=0.00;
			if(pay_result.getText().toString().trim()!="0.00"){
				pay_result.setHint("0.00");
				pay_result.setText("");
			
			}
			 
		    Log.e("onStart","running");
		}
	    @Override
		public void onResume() {
			super.onResume();
		}

		/**
		 * Delete acts here on key press, removing the last character; onKey ignores -3, so one
		 * press deletes exactly once.
		 */
		@Override
		public void onPress(int primaryCode) {
			// 如果是删除按钮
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

		/**
		 * Builds the next text from the current one: at most one decimal point, at most two
		 * decimals, and a leading 0 is always followed by a point.
		 */
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			strBuffer = new StringBuffer(pay_result.getText());
			// A displayed "0.00" counts as empty, so the first key replaces it.
			if(pay_result.getText().equals("0.00")){
				strBuffer= new StringBuffer("");
			}
			
			
			// Delete codes skip all appending and only re-set the unchanged text.
			if (primaryCode != -3 && primaryCode != Keyboard.KEYCODE_DELETE) {  
				if(strBuffer.indexOf(".")!=-1){          //已经有小数点的情况。
					// With a point present, another '.' (46) or a third decimal is dropped. For
					// example "3.25" plus '7' stays "3.25".
					if(primaryCode==46||strBuffer.length()-(strBuffer.indexOf(".")+1)==2){  //只能有两位小数
					}else{
						strBuffer=strBuffer.append(Character.toString((char)primaryCode));
					}
				}else{
					// The first key is appended as is; a leading '0' (48) gets "." at once, giving
					// "0.", and a leading '.' is turned into "0." by the watcher.
					if(strBuffer.toString().equals("")){
						strBuffer=strBuffer.append(Character.toString((char)primaryCode));
						if(primaryCode==48){
							strBuffer=strBuffer.append(".");
						}
					}
					else if(strBuffer.toString().equals("0")){   //第一个为0的时候。
						if(primaryCode==46){    //判断输入的第二个字是否是小数点。是小数点则添加小数点。
						}else{
							strBuffer=strBuffer.append(".");  //不是小数点，自动添加小数点。
						}
						
						strBuffer=strBuffer.append(Character.toString((char)primaryCode));
					}
					else{        //第一个不为0的时候。
						strBuffer=strBuffer.append(Character.toString((char)primaryCode));
					}
				}
			}
			
					// Setting the text fires afterTextChanged, which refreshes the uppercase
					// words.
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
		 * Reads the displayed amount, strips any "￥", and accepts it only if 0 < amount <= 20000.
		 * For "12.5" num becomes 12.5 and true is returned; for "20000.01" false is returned.
		 */
		private boolean getsum(){
			amountText = pay_result.getText().toString();
			 amountText=amountText.replaceAll("￥", "");
			 Log.e("String","//"+amountText);
			// An empty field leaves num unchanged, so after onStart it stays 0 and fails the range
			// check.
			if(!amountText.equals("") && amountText!=null){
			num = Double.parseDouble(amountText);
			}
			if(num>0 && num<=20000){
				
				 return true;
			}else{
				
				
				 return false;
			}
		}

		/**
		 * Gate order for every registered view, the avatar included: reload session, require ID
		 * authentication, require a bound account and open auth, then act on the view id.
		 */
		@Override
		public void onClick(View v) {
			info = AndroidSessionUtils
					.get("customerInfo");
			ol = AndroidSessionUtils
						.get("operatorLogin");
			
			// Without a logged-in operator the click does nothing.
			if(ol != null){
				// Any state other than "Y" starts a remote check and ends the click without its
				// normal action.
				if(!"Y".equals(info.getIsIdAuth())){
					GetIdAuthState getIdAuthState=new GetIdAuthState();
					getIdAuthState.execute("");
				}else{
					// If either the host's bind state or the operator's open-auth flag is not "Y",
					// the user is sent to bind a settlement card.
					if(!"Y".equals(HomePageFragmentActivity.bindState) || !ol.getIsOpenAuth().equals("Y")){
						
						Intent intent=new Intent(context,AuthenticationShopBindAccountActivity.class);
						intent.putExtra("backActivity", "HomePageFragmentActivity");
						intent.putExtra("title", "绑定结算卡");
						startActivity(intent);
					
					}else{
						 switch (v.getId()) {
						        case R.id.home_main_page_fragment_login_head_img:
										
								    // The avatar opens the host activity's drawer, dl.
								    HomePageFragmentActivity homeMain=(HomePageFragmentActivity)v.getContext();
								    homeMain.dl.open();
								
								    break;
						    case R.id.pay_wx_btn:
							
						    	if(getsum()){
						    		Intent intent_pay=new Intent(getActivity(),WeiXinTypeActivity.class);
								    // The amount is sent as the double's string form, so "100"
								    // becomes "100.0" and "12.50" becomes "12.5".
								    intent_pay.putExtra("amount", num+"");
								    intent_pay.putExtra("payType", "MG001");
								    intent_pay.putExtra("flag", "wxpay");
								    AndroidSessionUtils.put("payActivity", "9");
								    
								    startActivity(intent_pay);
						    	}else{
						    	 MyToast.ShowTost(getActivity(),"请输入金额必须在0.01~20000.00之间");
						    	 // On an invalid amount, the hint and black text color are
						    	 // restored.
						    	 pay_result.setHint("0.00");
						    	 pay_result.setTextColor(Color.parseColor("#000000"));
						    	 
							       
						    	}
						    	break;
						    case R.id.scan_lay:
						    	 if(getsum()){
								   Intent intent=new Intent(getActivity(),ScanTwoCode.class);
								    
								   // Unlike the WeChat path, this sends the raw displayed text,
								   // and any result comes back with request code 0.
								   intent.putExtra("money", pay_result.getText().toString());
								   startActivityForResult(intent, 0);
						    	 }else{
						    	 MyToast.ShowTost(getActivity(),"请输入金额必须在0.01~20000.00之间");
						    	 }
						    	 break;
						    case R.id.two_code_lay:
						    	// The fixed code screen needs no amount, so no getsum check runs
						    	// here.
						    	Intent intent1=new Intent(getActivity(),FixTwoCode.class);
						    	startActivity(intent1);
						        break;
						   
						    default:
						        break;
						
						    }
					}
				}
			
		}
		}
		 // 获取身份认证状态
		 class GetIdAuthState extends AsyncTask<String, Void, String> {

				protected String doInBackground(String... params) {
					String responseData = "";
					Map<String, Object> requestData = new HashMap<String, Object>();
					requestData.put("customerNo", MyApplication.getInstance().customerno);
					try{
					    HttpPostUtil httPostUtil = new HttpPostUtil( HttpPostUtil.HttpMethod.GET, "customerInfo");
					     //创建请求json字符串
					    RequestParamsUtil.genRequestData(httPostUtil, requestData);
					     responseData = httPostUtil.doSend();
					   }catch(Exception e){
					    	   e.printStackTrace();
					   }
					  return responseData;
				}
				
				       /**
				        * Parses the envelope, decodes its responseData and reads CustomerInfo.
				        * Only with code "00" and non-empty data does it store the info in the
				        * session and static field, then act on isIdAuth: "N" opens the ID form,
				        * "REJECT" shows the reason then opens the form, and "WAIT_AUDIT" shows a
				        * notice. Any parsing exception shows a network toast.
				        */
				       protected void onPostExecute(String result) {
				       	// A fragment left before the answer has no activity to show it in.
				       	if (getActivity() == null) {
				       		return;
				       	}
				    	   try{
				       if (result != null && !result.isEmpty()) {
				    	   ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
							       String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
							         CustomerInfo newInfo = JacsonUtils.json2T(reqData, CustomerInfo.class);
							       Log.e("reqData_json", reqData);
							        if("00".equals(resultData.getResponseCode())){
							        	  if(!reqData.isEmpty()){
								        AndroidSessionUtils.put("customerInfo", newInfo);
								        info = AndroidSessionUtils
												.get("customerInfo");
										if(info.getIsIdAuth().equals("N")){
											Log.e("transfer", "1111");
											Intent intent=new Intent(PayFragment.this.context,AuthenticationDetailedActivity.class);
										    
											intent.putExtra("backActivity", "HomePageFragmentActivity");
											PayFragment.this.startActivity(intent);
											
										}else if(info.getIsIdAuth().equals("REJECT")){
											// The host activity's shared alert slot is replaced,
											// so dismiss inside the listener acts on this alert.
											if(HomePageFragmentActivity.mAlertView!= null){
												HomePageFragmentActivity.mAlertView = null;}
											// String concatenation turns a null reject reason into
											// the text "null".
											HomePageFragmentActivity.mAlertView = new AlertView("审核拒绝", ""+info.getRejectReason(), null, new String[]{"确定"}, null,PayFragment.this.getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
										            @Override
										      public void onItemClick(Object o,int position) {
										    	  HomePageFragmentActivity.mAlertView.dismiss();
										    	  
										    	  Intent intent=new Intent(PayFragment.this.context,AuthenticationDetailedActivity.class);
												    
												    intent.putExtra("backActivity", "HomePageFragmentActivity");
												    PayFragment.this.startActivity(intent);
										    	
										      }
										    });
											HomePageFragmentActivity.mAlertView.show();
										}
										else if(info.getIsIdAuth().equals("WAIT_AUDIT")){
											if(HomePageFragmentActivity.mAlertView!= null){
												HomePageFragmentActivity.mAlertView = null;}
											HomePageFragmentActivity.mAlertView = new AlertView("", "身份证审核中请稍候", null, new String[]{"确定"}, null,PayFragment.this.getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
										            @Override
										      public void onItemClick(Object o,int position) {
										    	  HomePageFragmentActivity.mAlertView.dismiss();
										      }
										    });
											HomePageFragmentActivity.mAlertView.show();
										}}	
								    	
							    }
				    	   
				       }
				   	} catch(Exception e) {
				   			ToastUtil.showShortToast(PayFragment.this.context, " 网络未连接！");
				   		}
				   }
		         }
	
}
