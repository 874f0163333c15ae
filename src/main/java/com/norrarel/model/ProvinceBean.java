/*
 * Plain public-field holder for a province's int code and name.
 */
package com.norrarel.model;

public class ProvinceBean {

	public int provinceCode;
	public String provinceName;
}
