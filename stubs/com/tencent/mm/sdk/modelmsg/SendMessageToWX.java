package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for SendMessageToWX of the WeChat SDK (com.tencent.mm.sdk.modelmsg): the share request.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		/** To a chat. */
		public static final int WXSceneSession = 0;
		/** To the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
