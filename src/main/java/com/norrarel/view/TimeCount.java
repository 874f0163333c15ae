package com.norrarel.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的倒计时：计时中按钮显示剩余秒数并不可点，结束后恢复原文字。
 */
public class TimeCount extends CountDownTimer {

	/** 可以再次获取验证码 */
	public boolean isOK = true;
	private TextView mButton;
	private CharSequence mText;

	/**
	 * @param button 获取验证码按钮（TextView）
	 * @param millisInFuture 总时长
	 * @param countDownInterval 间隔
	 */
	public TimeCount(View button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = (TextView) button;
		mText = mButton.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isOK = false;
		mButton.setEnabled(false);
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		isOK = true;
		mButton.setEnabled(true);
		mButton.setText(mText);
	}
}
