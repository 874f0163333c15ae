/*
 * Shows the collection amount from the money extra under the 扫码收款 title; both the back button and
 * the back key call appDing and finish.
 */
package com.norrarel.activity;

import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

/**
 * 扫码收款：显示收款金额（入口在收款页已禁用）
 */
public class ScanTwoCode extends AllBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_two_code);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "扫码收款");
		CurrentAppOption.setViewString(findViewById(R.id.scan_two_code_money),
				"收款金额：" + CurrentAppOption.geIntentExtra(this, "money") + "元");
		findViewById(R.id.mer_detial_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
}
