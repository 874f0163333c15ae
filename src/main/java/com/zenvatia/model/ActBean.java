/*
 * Holds one activity's details as a serializable bean. Every value, including amounts, counts and
 * times, is kept as a String that is neither parsed nor checked here. Besides its own fields, an
 * instance carries a list of other ActBean objects, so one instance can act as a container for
 * several activities.
 */
package com.zenvatia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActBean implements Serializable {
	/**
	 * Starts as an empty list, so getList returns a non-null list unless setList has been given
	 * null.
	 */
	private ArrayList<ActBean> list = new ArrayList<ActBean>();
	/** 活动名称 */
	String actName;
	/** 按照销售额 */
	String totalMoney;
	/** 单笔最大金额 */
	String cutMax;
	/** 单笔最小金额 */
	String cutMin;
	/** 活动参与人数 */
	String personNum;
	/** 当前累计金额*/
	String cutTotal;
	/** 活动开始时间 */
	String startTime;
	/** 活动结束时间 */
	String endTime;
	/** 活动是否可以参加 */
	String status;
	/** 活动编号 */
	String actNo;

	/**
	 * Each field is set from the argument of the same name. There is no no-argument constructor,
	 * so every instance needs all ten values, though any of them may be null.
	 */
	public ActBean(String actName, String totalMoney, String cutMax, String cutMin, String personNum, String cutTotal, String startTime, String endTime, String status, String actNo) {
		this.actName = actName;
		this.totalMoney = totalMoney;
		this.cutMax = cutMax;
		this.cutMin = cutMin;
		this.personNum = personNum;
		this.cutTotal = cutTotal;
		this.startTime = startTime;
		this.endTime = endTime;
		this.status = status;
		this.actNo = actNo;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getCutMax() {
		return cutMax;
	}

	public void setCutMax(String cutMax) {
		this.cutMax = cutMax;
	}

	public String getCutMin() {
		return cutMin;
	}

	public void setCutMin(String cutMin) {
		this.cutMin = cutMin;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public String getCutTotal() {
		return cutTotal;
	}

	public void setCutTotal(String cutTotal) {
		this.cutTotal = cutTotal;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getActNo() {
		return actNo;
	}

	public void setActNo(String actNo) {
		this.actNo = actNo;
	}

	public ArrayList<ActBean> getList() {
		return list;
	}

	/**
	 * Stores the given list reference itself, so later changes made through the caller's list show
	 * up in this bean.
	 */
	public void setList(ArrayList<ActBean> list) {
		this.list = list;
	}

}
