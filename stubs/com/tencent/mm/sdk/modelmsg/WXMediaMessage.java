package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WXMediaMessage of the WeChat SDK (com.tencent.mm.sdk.modelmsg): a message to share.
 */
public class WXMediaMessage {
	/** The content of a message (a web page here). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
