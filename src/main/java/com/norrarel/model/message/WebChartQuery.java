package com.norrarel.model.message;

/**
 * 微信支付结果
 *
 */
public class WebChartQuery {

	private String status;
	private String result;
	private String amount;
	private String receiveType;
	private String orderId;
	private String transTime;

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}

	public String getAmount() {
		return amount;
	}

	public String getReceiveType() {
		return receiveType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTransTime() {
		return transTime;
	}
}
