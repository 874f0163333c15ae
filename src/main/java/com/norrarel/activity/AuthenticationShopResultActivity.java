/*
 * Shows the outcome of a settlement card bind or change from the intent extras title, result_bind
 * and message. It returns to the store page or the home page depending on the backActivity extra.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

/**
 * 绑定/修改结算卡的结果页
 */
public class AuthenticationShopResultActivity extends AllBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_shop_result_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				CurrentAppOption.geIntentExtra(this, "title"));
		TextView result = (TextView) findViewById(R.id.result_bind);
		// Anything other than the exact string "true", including a missing extra, is shown as a
		// failure in red.
		if ("true".equals(CurrentAppOption.geIntentExtra(this, "result_bind"))) {
			result.setText("操作成功");
			result.setTextColor(0xFF2E7D32);
		} else {
			result.setText("操作失败");
			result.setTextColor(0xFFD32F2F);
		}
		CurrentAppOption.setViewString(findViewById(R.id.result_message),
				CurrentAppOption.geIntentExtra(this, "message"));
		View.OnClickListener back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.mer_detial_back).setOnClickListener(back);
		// The back icon and the result button share the same back route.
		findViewById(R.id.result_btn).setOnClickListener(back);
	}

	/**
	 * 从店铺管理来的回到店铺管理，否则回到首页
	 */
	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		if ("ShopManageActivity".equals(CurrentAppOption.geIntentExtra(this, "backActivity"))) {
			startActivity(new Intent(this, FuStoreActivity.class));
		} else {
			Intent intent = new Intent(this, HomePageFragmentActivity.class);
			// 回到已打开的首页
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}
