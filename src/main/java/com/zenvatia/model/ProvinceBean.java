/*
 * Public-field holder pairing a province's integer code with its name.
 */
package com.zenvatia.model;

public class ProvinceBean {

	/** 省份代码 */
	public int provinceCode;

	/** 省份名称 */
	public String provinceName;
}
