/*
 * Holds one activity record as ten text values that are set together by the constructor and then
 * read or replaced one at a time through getters and setters. The class implements Serializable.
 * It also carries a nested list of further ActBean objects. No value is parsed or checked, so
 * amounts, counts and times stay in whatever text form the caller supplies.
 */
package com.norrarel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActBean implements Serializable{

	/**
	 * These fields have package access, so other classes in this package can read and write them
	 * without the accessors.
	 */
	String actName;
	String totalMoney;
	String cutMax;
	String cutMin;
	String personNum;
	String cutTotal;
	String startTime;
	String endTime;
	String status;
	String actNo;
	
	/**
	 * Starts as an empty list, so getList returns null only after setList(null).
	 */
	private ArrayList<ActBean> list = new ArrayList<ActBean>();

	
	/**
	 * All ten parameters are strings, so passing arguments in the wrong order still compiles and
	 * silently fills the wrong fields. The first parameter is stored as actName.
	 */
	public ActBean(String name,String totalMoney,String cutMax,String cutMin,String personNum,String cutTotal,String startTime,String endTime,String status,String actNo) {
		this.actName = name;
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

	/**
	 * Returns the held list itself, not a copy, so changes made by the caller show up in this
	 * bean.
	 */
	public ArrayList<ActBean> getList() {
		return list;
	}

	public void setList(ArrayList<ActBean> list) {
		this.list = list;
	}
	
	
	
}
