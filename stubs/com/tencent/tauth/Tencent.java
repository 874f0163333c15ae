package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent of the QQ Open SDK (com.tencent.tauth). Sign-in and sharing go through the
 * QQ app, which is not rebuilt: login records its scope in loginScopes, shareToQQ records its
 * Bundle in shares, and both answer the listener's onCancel(). No result ever comes back, so the
 * activity-result hooks do nothing.
 */
public class Tencent {
	public static final List<String> loginScopes = new ArrayList<String>();
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		loginScopes.add(scope);
		listener.onCancel();
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		shares.add(params);
		listener.onCancel();
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
