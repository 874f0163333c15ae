package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for IWXAPI of the WeChat SDK (com.tencent.mm.sdk.openapi): the link to the WeChat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
