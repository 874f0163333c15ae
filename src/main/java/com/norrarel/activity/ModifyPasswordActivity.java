/*
 * Changes the login password. The commit click validates three fields in order. If they pass,
 * GetDataTask sends the old and new password to "modifyPassword" in the background and closes the
 * page on response code "00".
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.AllBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class ModifyPasswordActivity extends AllBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "修改密码");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		case R.id.commit:
			// Read without trimming, so spaces count as characters and a field of spaces is not
			// empty.
			String oldPassword = CurrentAppOption.getViewString(findViewById(R.id.old_password));
			String newPassword = CurrentAppOption.getViewString(findViewById(R.id.new_password));
			String repeat = CurrentAppOption.getViewString(findViewById(R.id.repeat_password));
			// Checks run in order and only the first failure is shown. The repeat field is only
			// compared with the new password and never tested for empty on its own, so an empty
			// repeat fails as a mismatch.
			if (oldPassword.equals("")) {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			} else if (newPassword.equals("")) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!newPassword.equals(repeat)) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// Argument order matters: the task reads the old password from params[0] and the
				// new one from params[1].
				new GetDataTask().execute(oldPassword, newPassword);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新密码
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {

		/**
		 * Created on the UI thread, so the dialog shows before the request. Every path through
		 * onPostExecute dismisses it.
		 */
		public GetDataTask() {
			MyToast.showDialog(ModifyPasswordActivity.this, "请求中,请稍后~",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String respString = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("oldPassword", params[0]);
				requestData.put("newPassword", params[1]);
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "modifyPassword");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				respString = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respString;
		}

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			// doInBackground returns an empty string when sending throws, and doSend may also
			// return one.
			if (result == null || result.isEmpty()) {
				Toast.makeText(ModifyPasswordActivity.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if ("00".equals(r.getResponseCode())) {
					Toast.makeText(ModifyPasswordActivity.this, "密码修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Other codes keep the page open with the server's message so the user can
					// retry.
					Toast.makeText(ModifyPasswordActivity.this, r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(ModifyPasswordActivity.this, "返回json数据格式错误~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
