package com.norrarel.model.message;

/**
 * 推广统计
 *
 */
public class RecommendTotal {

	private String yesterdayTotalAmount;
	private String monthTotalAmount;
	private String totalAmount;

	public String getYesterdayTotalAmount() {
		return yesterdayTotalAmount;
	}

	public String getMonthTotalAmount() {
		return monthTotalAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}
}
