/*
 * Holds an account id, a balance and two further balance and status strings. They are read through
 * getters and never converted.
 */
package com.norrarel.model.message;

/**
 * 账户信息
 *
 */
public class AccountInfo {

	private String accountId;
	private String balance;
	private String balanceComm;
	private String statusComm;

	public String getAccountId() {
		return accountId;
	}

	public String getBalance() {
		return balance;
	}

	public String getBalanceComm() {
		return balanceComm;
	}

	public String getStatusComm() {
		return statusComm;
	}
}
