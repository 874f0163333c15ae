/*
 * Holds merchant and branding values as strings: customer number and name, a WeChat id, an OEM
 * URL, an app name, the opening authorisation flag, a service phone, share and general slogans,
 * three advertisement values, an about-us URL and two spread values. Every field has a getter, and
 * isOpenAuth alone has a setter, so it is the only one that can change after the object is built.
 */
package com.norrarel.model.message;

/**
 * 登录返回的商户信息
 *
 */
public class OperatorLogin {

	private String customerNo;
	private String customerName;
	private String weChatId;
	private String oemUrl;
	private String appName;
	private String isOpenAuth;
	private String servicePhoneNo;
	private String shareSlogan;
	private String slogan;
	private String advertisement1;
	private String advertisement2;
	private String advertisement3;
	private String aboutUsUrl;
	private String spreadA;
	private String spreadB;

	public String getCustomerNo() {
		return customerNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getWeChatId() {
		return weChatId;
	}

	public String getOemUrl() {
		return oemUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getIsOpenAuth() {
		return isOpenAuth;
	}

	public void setIsOpenAuth(String isOpenAuth) {
		this.isOpenAuth = isOpenAuth;
	}

	public String getServicePhoneNo() {
		return servicePhoneNo;
	}

	public String getShareSlogan() {
		return shareSlogan;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getAdvertisement1() {
		return advertisement1;
	}

	public String getAdvertisement2() {
		return advertisement2;
	}

	public String getAdvertisement3() {
		return advertisement3;
	}

	public String getAboutUsUrl() {
		return aboutUsUrl;
	}

	public String getSpreadA() {
		return spreadA;
	}

	public String getSpreadB() {
		return spreadB;
	}
}
