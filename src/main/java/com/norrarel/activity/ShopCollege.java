/*
 * Displays the fixed titles in TITLES as a list, one shop_college_item row each, under the 商学院
 * title; rows have no click handling, and back calls appDing and finishes.
 */
package com.norrarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

/**
 * 商学院：商户教程列表
 */
public class ShopCollege extends AllBaseActivity {

	/**
	 * The array order is the on-screen order, and adding a title needs no other change.
	 */
	private static final String[] TITLES = { "如何开通微信收款", "如何绑定和更换结算卡",
			"如何完成身份认证", "如何提升收款额度", "如何推广商户赚取佣金", "如何设置营销活动" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_college);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "商学院");
		findViewById(R.id.mer_detial_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		((ListView) findViewById(R.id.shop_college_list)).setAdapter(new ArrayAdapter<String>(
				this, R.layout.shop_college_item, TITLES));
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
}
