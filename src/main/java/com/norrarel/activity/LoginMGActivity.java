/*
 * Entry screen that holds two static login-state flags; its only action opens LoginNormalActivity.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

/**
 * 登录入口：显示应用名称，点击登录进入用户登录页
 */
public class LoginMGActivity extends AllBaseActivity {

	/** 登录状态标记，注销和退出时归零 */
	public static int flag = 0;
	/** OEM图片已就绪（登录页置为true后进入首页，随即复位） */
	public static boolean isLoad4 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_mg_activity);
		findViewById(R.id.login_mg_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 登录页返回时会重新打开本页
						startActivity(new Intent(LoginMGActivity.this,
								LoginNormalActivity.class));
						// Finishing removes this page from the back stack while the login page is
						// shown.
						finish();
					}
				});
	}
}
