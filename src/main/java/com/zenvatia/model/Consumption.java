/*
 * Carries the data of one card transaction as private String fields behind plain getters and
 * setters: terminal and merchant ids, card number, track data, PIN, amount and signature. Nothing
 * is validated or formatted here. The only constructor is the implicit default one, so every field
 * stays null until its setter is called. Because the class is Serializable and no field is
 * transient, all values, PIN and track data included, are written out whenever an instance is
 * serialized.
 */
package com.zenvatia.model;

import java.io.Serializable;

public class Consumption implements Serializable {

	/** 是否是闪付 */
	private String isQuick;
	/** 客户号（商户号第一位递增5位） */
	private String customerNo;
	/** 终端号POSCATI */
	private String posCati;
	/** 商户号 */
	private String posSn;
	/** PSAMID(8位) */
	private String psamId;
	/** 卡号 */
	private String pan;
	/** 1磁道信息 */
	private String track1;
	/** 2磁道信息 */
	private String track2;
	/** 3磁道信息 */
	private String track3;
	/** 密码 */
	private String pin;
	/** 货币编码 */
	private String currency_type;
	/** 金额 */
	private String amount;
	/** 卡序列号 */
	private String cardSequenceNo;

	/** IC卡充值参考号码 */
	private String icSystemRelated;
	/** 签名 */
	private String sign;

	/** 外部流水号 */
	private String externalId;
	/** 卡有效期 */
	private String dateExpiration;

	/**
	 * Stored and returned exactly as set; nothing in this class reads or builds its content.
	 */
	private String field63;
	
	public String getIsQuick() {
		return isQuick;
	}

	public void setIsQuick(String isQuick) {
		this.isQuick = isQuick;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getPosCati() {
		return posCati;
	}

	public void setPosCati(String posCati) {
		this.posCati = posCati;
	}

	public String getPosSn() {
		return posSn;
	}

	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}

	public String getPsamId() {
		return psamId;
	}

	public void setPsamId(String psamId) {
		this.psamId = psamId;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * The accessors keep the underscore of the field name, so bean-style tools see a property
	 * named currency_type rather than currencyType.
	 */
	public String getCurrency_type() {
		return currency_type;
	}

	public void setCurrency_type(String currency_type) {
		this.currency_type = currency_type;
	}

	/**
	 * The amount is a free-form String, so its unit and decimal format are set by whoever calls
	 * the setter, not by this class.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardSequenceNo() {
		return cardSequenceNo;
	}

	public void setCardSequenceNo(String cardSequenceNo) {
		this.cardSequenceNo = cardSequenceNo;
	}

	public String getIcSystemRelated() {
		return icSystemRelated;
	}

	public void setIcSystemRelated(String icSystemRelated) {
		this.icSystemRelated = icSystemRelated;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public String getDateExpiration() {
		return dateExpiration;
	}

	public void setDateExpiration(String dateExpiration) {
		this.dateExpiration = dateExpiration;
	}

	public String getField63() {
		return field63;
	}


	public void setField63(String field63) {
		this.field63 = field63;
	}
	
}
