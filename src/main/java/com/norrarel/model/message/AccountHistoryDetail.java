/*
 * Holds one account history entry: account id and type, amount, business type, description and
 * transaction time. All are strings read through getters, with no setters and no parsing of amount
 * or time.
 */
package com.norrarel.model.message;

/**
 * 一条账户明细
 *
 */
public class AccountHistoryDetail {

	private String accountId;
	private String accountType;
	private String amount;
	private String bizType;
	private String description;
	private String transTime;

	public String getAccountId() {
		return accountId;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAmount() {
		return amount;
	}

	public String getBizType() {
		return bizType;
	}

	public String getDescription() {
		return description;
	}

	public String getTransTime() {
		return transTime;
	}
}
