/*
 * Holds a list of AccountHistoryDetail entries, read only through its getter.
 */
package com.norrarel.model.message;

import java.util.ArrayList;

/**
 * 账户明细查询结果
 *
 */
public class AccountHistory {

	private ArrayList<AccountHistoryDetail> list;

	public ArrayList<AccountHistoryDetail> getList() {
		return list;
	}
}
