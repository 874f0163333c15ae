/*
 * Public-field holder for a city's code and name and its province's code and name.
 */
package com.zenvatia.model;

public class CityBean {
	/**
	 * 城市编号
	 */
	public long cityCode;
	/**
	 * 城市名称
	 */
	public String cityName;

	/** 所属省份代码 */
	public long provinceCode;

	/**
	 * 所属省份名称
	 */
	public String provinceName;
}
