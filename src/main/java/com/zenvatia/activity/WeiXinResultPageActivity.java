/*
 * Shows the outcome of a WeChat collection. onCreate reads the payment result stored in the
 * session under "wechatPayResult", which must be a WebChartQuery or a WebChartSuccess, and keeps
 * it in one of two fields along with a success flag. initView then sizes the header and eleven
 * detail rows and fills them from whichever field is set, so onCreate must classify the result
 * before initView runs. The "backActivity" intent extra decides whether the bottom row is shown at
 * all. A tap on that row opens MoneyBagActivity after a successful payment and otherwise behaves
 * like the back button.
 */
package com.zenvatia.activity;

import com.norrarel.activity.MoneyBagActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvatia.R;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.model.message.WebChartQuery;
import com.norrarel.model.message.WebChartSuccess;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.lx.helper.UIhelper;

public class WeiXinResultPageActivity extends AllBaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate when the session object is a WebChartQuery; any other object is cast to
	 * WebChartSuccess and kept in Wsuccess instead.
	 */
	private WebChartQuery Wquery;
	private WebChartSuccess Wsuccess;
	String result;
	/**
	 * Value of the "backActivity" intent extra; the value "WeixinDealFragment" hides the row that
	 * leads onward.
	 */
	String backActivity;
	boolean paySuccess =false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_xin_result_activity_layout);
		// The value must already be in the session before this activity starts; WeiXinTypeActivity
		// puts it there just before calling startActivity.
		Object payResult = AndroidSessionUtils.get("wechatPayResult");
		backActivity=CurrentAppOption.geIntentExtra(this, "backActivity");
		// The runtime type decides which detail layout initView shows later: a stored
		// WebChartQuery takes this branch, and everything else falls to the cast below.
		if(payResult instanceof WebChartQuery){
			Wquery=(WebChartQuery) payResult;
			// paySuccess is true only when the status is exactly "SUCCESS"; it later picks between
			// opening MoneyBagActivity and plain back navigation.
			if("SUCCESS".equals(Wquery.getStatus())){
				paySuccess=true;
				result=Wquery.getResult();
			}
			else{
				// Both branches store the same result text; only paySuccess differs between them.
				paySuccess=false;
				result=Wquery.getResult();
			}
		}else{
			// Any object that is not a WebChartQuery is cast here, so a value of a third type
			// fails with ClassCastException.
			Wsuccess=(WebChartSuccess) payResult;
			if("SUCCESS".equals(Wsuccess.getStatus())){
				paySuccess=true;
				result=Wsuccess.getResult();
			}
			else{
				paySuccess=false;
				result=Wsuccess.getResult();
			}
		}
		// Runs after the branch above so that Wquery or Wsuccess is already set when the rows are
		// filled.
		initView();
	}
	
	
	private void initView() {
		// The onward row and the back button share this activity's onClick.
		findViewById(R.id.tableRow8).setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),"微信收款结果");
		
		// The header row and icon get fixed design sizes before any text is set; row_one is given
		// height 80 and rows two to eleven height 60, each with matching title and value text
		// sizes.
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.head_row), 130, 0, null, null);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.head_icon), 90,90, null, null);
		CurrentAppOption.fixTextSize(findViewById(R.id.head_text), 34, 0x00,0xFF000000);
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.message_frame), 0,0, null,
				new int[] { 20, 30, 20, 0 });
		
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_one), 80,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_one_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_one_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_two), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_two_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_two_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_three), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_three_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_three_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_four), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_four_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_four_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_five), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_five_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_five_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_six), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_six_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_six_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_seven), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_seven_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_seven_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_eight), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eight_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eight_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_nine), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_nine_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_nine_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_ten), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_ten_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_ten_text), 24, 0x00,0xFF000000);
		
		CurrentAppOption.fixViewSizeDesign(findViewById(R.id.row_eleven), 60,0, null,null);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eleven_title), 24, 0x00,0xFF7C7C7C);
		CurrentAppOption.fixTextSize(findViewById(R.id.row_eleven_text), 24, 0x00,0xFF000000);

		
		UIhelper.fixUINormalBtn(findViewById(R.id.commit));
		// Only one of Wsuccess / Wquery is set, depending on the stored result type
		if(Wsuccess != null){
			// The header shows the result text, and row one shows the amount turned into a string
			// with +"". Here rows four, seven and ten get a fixed payment label, the transaction
			// id and the issuer.
			CurrentAppOption.setViewString(findViewById(R.id.head_text), Wsuccess.getResult());
			CurrentAppOption.setViewString(findViewById(R.id.row_one_text),Wsuccess.getAmount()+"");
			CurrentAppOption.setViewString(findViewById(R.id.row_two_text),MyApplication.getInstance().customerno);
			CurrentAppOption.setViewString(findViewById(R.id.row_three_text),Wsuccess.getReceiveType());
			CurrentAppOption.setViewString(findViewById(R.id.row_four_text),"微信支付");
			CurrentAppOption.setViewString(findViewById(R.id.row_five_text),Wsuccess.getOrderId());
			CurrentAppOption.setViewString(findViewById(R.id.row_six_text),"");
			CurrentAppOption.setViewString(findViewById(R.id.row_seven_text),Wsuccess.getTransactionId());
			CurrentAppOption.setViewString(findViewById(R.id.row_eight_text),Wsuccess.getTransTime());
			CurrentAppOption.setViewString(findViewById(R.id.row_nine_text),Wsuccess.getStatus());
			CurrentAppOption.setViewString(findViewById(R.id.row_ten_text),Wsuccess.getIssuer());
			CurrentAppOption.setViewString(findViewById(R.id.row_eleven_text),"Android");
		}else{
			// A query result fills no transaction id, so row seven stays empty; row four shows the
			// user name from MyApplication and row ten a fixed label.
			CurrentAppOption.setViewString(findViewById(R.id.head_text), Wquery.getResult());
			CurrentAppOption.setViewString(findViewById(R.id.row_one_text),Wquery.getAmount()+"");
			CurrentAppOption.setViewString(findViewById(R.id.row_two_text),MyApplication.getInstance().customerno);
			CurrentAppOption.setViewString(findViewById(R.id.row_three_text),Wquery.getReceiveType());
			CurrentAppOption.setViewString(findViewById(R.id.row_four_text),MyApplication.getInstance().usernametext);
			CurrentAppOption.setViewString(findViewById(R.id.row_five_text),Wquery.getOrderId());
			CurrentAppOption.setViewString(findViewById(R.id.row_six_text),"");
			CurrentAppOption.setViewString(findViewById(R.id.row_seven_text),"");
			CurrentAppOption.setViewString(findViewById(R.id.row_eight_text),Wquery.getTransTime());
			CurrentAppOption.setViewString(findViewById(R.id.row_nine_text),Wquery.getStatus());
			CurrentAppOption.setViewString(findViewById(R.id.row_ten_text),"微信扫码收款");
			CurrentAppOption.setViewString(findViewById(R.id.row_eleven_text),"Android");
		}
	  // When opened from WeixinDealFragment the onward row is hidden, so the back button and the
	  // system back key are the only ways out.
	  if("WeixinDealFragment".equals(backActivity)){
		  findViewById(R.id.tableRow8).setVisibility(View.GONE);
	  }
	}

	
	@Override
	public void onBackPressed() {
		// appDing runs before finish on every exit through this method, including the title back
		// button and a tap on the onward row after a failed payment.
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;

		case R.id.tableRow8:
			
			// After success the screen opens MoneyBagActivity and finishes, so going back from
			// there does not return here; otherwise it exits as back does.
			if(paySuccess){
				Intent mIntent = new Intent(WeiXinResultPageActivity.this,MoneyBagActivity.class);
				startActivity(mIntent);
				finish();
			}else{
				onBackPressed();
			}
			break;
		}
	}
}
