package com.norrarel.model.message;

/**
 * 绑定的结算卡
 *
 */
public class SettleAccountInfo {

	private String openBankName;
	private String bankAccountName;
	private String bankAccountNo;
	private String effTime;

	public String getOpenBankName() {
		return openBankName;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public String getBankAccountNo() {
		return bankAccountNo;
	}

	public String getEffTime() {
		return effTime;
	}
}
