package com.norrarel.model.message;

import java.util.List;

/**
 * 可选的结算银行
 *
 */
public class SettleBankQuery {

	private List<Bank> list;

	public List<Bank> getList() {
		return list;
	}
}
