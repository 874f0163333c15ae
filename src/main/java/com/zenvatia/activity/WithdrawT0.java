/*
 * Shows the withdrawal screen and changes which of its parts are visible as the user taps three
 * views. A back press leaves by starting MoneyBagActivity. onCreate looks up every view into
 * fields before initView attaches this activity as the single click listener, and onClick tells
 * the taps apart by view id.
 */
package com.zenvatia.activity;

import com.norrarel.activity.MoneyBagActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.R;

public class WithdrawT0 extends Activity implements View.OnClickListener {

	/**
	 * want_more and want_more1 work as an open/close pair: each one's tap hides itself and shows
	 * the other, and declining the discount hides both.
	 */
	private ImageView want_more1, want_more, tixian_youhuiquan;
	private TextView press_toget1, press_toget2;
	private TextView dis_use_discount;
	private LinearLayout discount_show;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to come before setContentView, or Android rejects the feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_t0);
        want_more = (ImageView) findViewById(R.id.want_more);
        want_more1 = (ImageView) findViewById(R.id.want_more1);
        tixian_youhuiquan =(ImageView) findViewById(R.id.tixian_youhuiquan);
        press_toget1 = (TextView) findViewById(R.id.press_toget1);
		press_toget2 = (TextView) findViewById(R.id.press_toget2);
		dis_use_discount = (TextView) findViewById(R.id.dis_use_discount);
		discount_show = (LinearLayout) findViewById(R.id.discount_show);
        initView();
	}
	
	public void initView(){
		this.want_more.setOnClickListener(this);
		want_more1.setOnClickListener(this);
		dis_use_discount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.want_more:
			press_toget1.setVisibility(View.GONE);
			press_toget2.setVisibility(View.GONE);
			discount_show.setVisibility(View.VISIBLE);
			want_more.setVisibility(View.GONE);
			want_more1.setVisibility(View.VISIBLE);
			break;
			
		case R.id.want_more1:
			press_toget1.setVisibility(View.VISIBLE);
			press_toget2.setVisibility(View.VISIBLE);
			discount_show.setVisibility(View.GONE);
			want_more.setVisibility(View.VISIBLE);
			want_more1.setVisibility(View.GONE);
			break;
		// Declining hides the discount panel, both prompts and both toggles, and shows
		// tixian_youhuiquan; no listener here makes them visible again.
		case R.id.dis_use_discount:
			tixian_youhuiquan.setVisibility(View.VISIBLE);
			discount_show.setVisibility(View.GONE);
			press_toget1.setVisibility(View.GONE);
			press_toget2.setVisibility(View.GONE);
			want_more.setVisibility(View.GONE);
			want_more1.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		// The default handling finishes this activity, and MoneyBagActivity is then started on
		// each back press, whatever screen opened this one.
		super.onBackPressed();
		Intent intent = new Intent(WithdrawT0.this,
				MoneyBagActivity.class);
		startActivity(intent);
		finish();
	}
}
