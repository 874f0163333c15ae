/*
 * Offers two routes to a higher limit, identity verification and business licence verification;
 * each opens its verification screen and finishes this one, and back calls appDing and finishes.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;
import com.zenvatia.activity.AuthenticationDetailedActivity;

/**
 * 提升额度：身份认证、营业执照认证入口
 */
public class ShopCreditRiseActivity extends AllBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_credit_rise_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "提升额度");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.shop_credit_rise_identity).setOnClickListener(this);
		findViewById(R.id.shop_credit_rise_license).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the three ids registered in onCreate reach this switch; the default case ignores
		// anything else.
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		// 认证页返回时会重新打开本页
		case R.id.shop_credit_rise_identity:
			startActivity(new Intent(this, AuthenticationDetailedActivity.class));
			finish();
			break;
		case R.id.shop_credit_rise_license:
			startActivity(new Intent(this, AuthenticationDetailedTwoActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
