/*
 * One serializable model shared by several server replies. It carries order, product, payment and
 * shipping values as strings, plus a list of further CommonModel objects, so items nest in the
 * same type. transDate, totalAmount, payType, price and logistics have both getters and setters.
 * modelIsNull has only a setter, and every other field has only a getter.
 */
package com.norrarel.model.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用返回：商品列表、微信订单列表、购机订单、物流列表
 *
 */
public class CommonModel implements Serializable {

	/**
	 * Nested items are the same type, so each element is serialized along with its parent and may
	 * hold its own list.
	 */
	private ArrayList<CommonModel> list;
	private String transDate;
	/**
	 * All amounts, including totalAmount, amount, price and payAmount, stay strings, so no parsing
	 * or rounding happens here.
	 */
	private String totalAmount;
	private String payType;
	private String orderId;
	private String amount;
	private String issuer;
	private String receiveType;
	private String mchId;
	private String location;
	private String productUrl;
	private String price;
	private String name;
	private String code;
	private String description;
	/**
	 * hasShipping is text rather than a boolean, so callers compare its string value.
	 */
	private String hasShipping;
	private String logistics;
	private String payAmount;
	private String orderNo;
	private String notifyUrl;
	private boolean modelIsNull;

	public ArrayList<CommonModel> getList() {
		return list;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAmount() {
		return amount;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getReceiveType() {
		return receiveType;
	}

	public String getMchId() {
		return mchId;
	}

	public String getLocation() {
		return location;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getHasShipping() {
		return hasShipping;
	}

	public String getLogistics() {
		return logistics;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setModelIsNull(boolean modelIsNull) {
		this.modelIsNull = modelIsNull;
	}
}
