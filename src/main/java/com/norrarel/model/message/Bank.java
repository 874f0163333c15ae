/*
 * Holds a bank's name and code as strings, read through getters only.
 */
package com.norrarel.model.message;

/**
 * 银行
 *
 */
public class Bank {

	private String bankName;
	private String bankCode;

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}
}
