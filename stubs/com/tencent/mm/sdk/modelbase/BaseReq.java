package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for BaseReq of the WeChat SDK (com.tencent.mm.sdk.modelbase): a request to the
 * WeChat app.
 */
public abstract class BaseReq {
	public String transaction;
}
