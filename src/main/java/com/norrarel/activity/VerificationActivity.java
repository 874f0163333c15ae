/*
 * Resets the login password by SMS code. The Obtain button requests a RESET_PASSWORD code for the
 * entered phone number. commit sends the phone, code and new password to resetPassword. Both calls
 * go through GetDataTask, which shows a loading dialog while running and picks its success message
 * by interface name; a successful reset closes the screen.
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
import com.norrarel.view.TimeCount;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：短信验证码重置登录密码
 */
public class VerificationActivity extends AllBaseActivity implements
		View.OnClickListener {

	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_activity);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "忘记密码");
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		findViewById(R.id.Obtain_btn).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		// 60秒内不能重复获取验证码
		time = new TimeCount(findViewById(R.id.Obtain_btn), 60000, 1000);
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}

	@Override
	public void onClick(View v) {
		// The phone is read and trimmed on every click, back included; the code and password are
		// not trimmed, so any spaces in them are sent as typed.
		String phone = CurrentAppOption.getViewString(findViewById(R.id.phone_number)).trim();
		switch (v.getId()) {
		case R.id.mer_detial_back:
			onBackPressed();
			break;
		// 获取验证码
		case R.id.Obtain_btn:
			// When time.isOK is false the tap does nothing and shows no message; time.start() runs
			// right after the task is queued, whether or not the send later succeeds.
			if (phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (time.isOK) {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("phoneNo", phone);
				requestData.put("type", "RESET_PASSWORD");
				new GetDataTask("createVerifyCode", requestData).execute("");
				time.start();
			}
			break;
		// 重置密码
		case R.id.commit:
			String code = CurrentAppOption.getViewString(findViewById(R.id.code));
			String password = CurrentAppOption.getViewString(findViewById(R.id.new_password));
			// The checks run in the order phone, code, password, so only the first empty field is
			// reported.
			if (phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (code.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (password.equals("")) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("phoneNo", phone);
				requestData.put("verifyCode", code);
				requestData.put("newPassword", password);
				new GetDataTask("resetPassword", requestData).execute("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码或重置密码
	 */
	public class GetDataTask extends AsyncTask<String, Void, String> {
		/**
		 * This value is both the request name and, in onPostExecute, the key that chooses the
		 * success message.
		 */
		String transInterface;
		Map<String, Object> requestData;

		public GetDataTask(String transInterface, Map<String, Object> requestData) {
			this.transInterface = transInterface;
			this.requestData = requestData;
			MyToast.showDialog(VerificationActivity.this, "请求中,请稍后~",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String respString = "";
			try {
				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, transInterface);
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
			if (result == null || result.isEmpty()) {
				Toast.makeText(VerificationActivity.this, "请检查网络连接~",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The try turns any parse or field error in the response into a format-error toast,
			// instead of an exception on the UI thread.
			try {
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				if (!"00".equals(r.getResponseCode())) {
					Toast.makeText(VerificationActivity.this, r.getResponseInfo(),
							Toast.LENGTH_SHORT).show();
				} else if ("resetPassword".equals(transInterface)) {
					Toast.makeText(VerificationActivity.this, "密码重置成功，请重新登录",
							Toast.LENGTH_SHORT).show();
					// Only a successful reset finishes the screen; a sent code leaves it open so
					// the user can enter the code.
					finish();
				} else {
					Toast.makeText(VerificationActivity.this, "验证码已发送",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(VerificationActivity.this, "返回json数据格式错误~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
