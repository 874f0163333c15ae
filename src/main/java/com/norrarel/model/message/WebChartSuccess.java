package com.norrarel.model.message;

/**
 * 微信支付成功结果
 *
 */
public class WebChartSuccess {

	private String status;
	private String result;
	private String amount;
	private String receiveType;
	private String orderId;
	private String transactionId;
	private String transTime;
	private String issuer;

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

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransTime() {
		return transTime;
	}

	public String getIssuer() {
		return issuer;
	}
}
