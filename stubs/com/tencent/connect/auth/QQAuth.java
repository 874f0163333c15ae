package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for QQAuth of the QQ Open SDK (com.tencent.connect.auth). Sign-in goes through the QQ
 * app, which is not rebuilt, so there is never a valid session.
 */
public class QQAuth {
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}
}
