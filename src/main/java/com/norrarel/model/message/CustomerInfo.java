/*
 * Holds merchant profile values as strings: identity and opening authorisation states, a rejection
 * reason, two level values, the legal person, a phone number and a receiving address. Only
 * isIdAuth has a setter.
 */
package com.norrarel.model.message;

/**
 * 商户信息，isIdAuth: Y/N/REJECT/WAIT_AUDIT
 *
 */
public class CustomerInfo {

	/**
	 * isIdAuth is a plain string, not an enum, so a value outside the listed ones passes through
	 * unchanged.
	 */
	private String isIdAuth;
	private String isOpenAuth;
	private String rejectReason;
	private String customerLevel;
	private String recommendLevel;
	private String legalPerson;
	private String phoneNo;
	private String receiveAddress;

	public String getIsIdAuth() {
		return isIdAuth;
	}

	public void setIsIdAuth(String isIdAuth) {
		this.isIdAuth = isIdAuth;
	}

	public String getIsOpenAuth() {
		return isOpenAuth;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public String getCustomerLevel() {
		return customerLevel;
	}

	public String getRecommendLevel() {
		return recommendLevel;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}
}
