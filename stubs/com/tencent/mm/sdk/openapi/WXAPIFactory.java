package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WXAPIFactory of the WeChat SDK (com.tencent.mm.sdk.openapi). Sharing goes through
 * the WeChat app, which is not rebuilt: registerApp answers true, sendReq records the request in
 * sentRequests and answers false (not sent).
 */
public class WXAPIFactory {
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Ignores id; the WeChat SDK registers it with WeChat.
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentRequests.add(req);
				return false;
			}
		};
	}
}
