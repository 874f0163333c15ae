/*
 * Carries the values of a single transaction request as strings: card data (pan, tracks, PIN,
 * sequence number, expiry), amount and currency, terminal identifiers and a few extra fields. It
 * has no constructor besides the default one, so every field starts null until its setter is
 * called. Values are neither validated nor converted here; callers fill the object and read it
 * back through the matching getter and setter pairs. The class implements Serializable.
 */
package com.norrarel.model;

import java.io.Serializable;

public class Consumption implements Serializable{
	/**
	 * Stored as text rather than a boolean, so its meaning depends on the string the caller
	 * writes.
	 */
	private String isQuick;
	private String customerNo;
	private String posCati;
	private String posSn;
	private String psamId;
	private String pan;
	private String track1;
	private String track2;
	private String track3;
	private String pin;
	private String currency_type;
	/**
	 * Kept as a string with no unit or scale applied, so whoever builds and reads it must agree on
	 * the format.
	 */
	private String amount;
	private String cardSequenceNo;
	private String icSystemRelated;
	private String sign;
	private String externalId;
	private String dateExpiration;
	
	/**
	 * Stored and exposed like the other fields, with no special handling in this class.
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
	 * The accessor names keep the underscore of currency_type, unlike the camel-case names of the
	 * other accessors.
	 */
	public String getCurrency_type() {
		return currency_type;
	}
	public void setCurrency_type(String currency_type) {
		this.currency_type = currency_type;
	}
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
