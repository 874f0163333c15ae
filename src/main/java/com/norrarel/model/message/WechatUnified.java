package com.norrarel.model.message;

/**
 * 微信下单结果
 *
 */
public class WechatUnified {

	private String codeImgUrl;
	private String orderId;

	public String getCodeImgUrl() {
		return codeImgUrl;
	}

	public String getOrderId() {
		return orderId;
	}
}
