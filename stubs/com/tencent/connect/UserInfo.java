package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for UserInfo of the QQ Open SDK (com.tencent.connect). There is no signed-in user:
 * getUserInfo answers onCancel().
 */
public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onCancel();
	}
}
