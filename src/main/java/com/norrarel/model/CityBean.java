/*
 * Plain public-field holder pairing a city's code and name with its province's.
 */
package com.norrarel.model;

public class CityBean {

	public long cityCode;
	public String cityName;
	public long provinceCode;
	public String provinceName;

}
