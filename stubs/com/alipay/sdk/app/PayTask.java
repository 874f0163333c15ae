package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk.app). No payment app is reached: pay
 * records the payInfo in lastPayInfo and answers unpaid (6001, 用户中途取消). Only a test's own
 * answerPaid(true) makes it answer paid (9000, with the payInfo as result) until answerPaid(false).
 */
public class PayTask {
	private static volatile boolean paid;
	public static volatile String lastPayInfo;

	/** For tests: whether pay answers paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
