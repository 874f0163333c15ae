package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WXWebpageObject of the WeChat SDK (com.tencent.mm.sdk.modelmsg): a shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
