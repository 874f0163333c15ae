/*
 * Holds a server reply as three strings: a response code, an information text and the data
 * payload. They are set and read through plain accessors. Nothing is checked, and each field stays
 * null until its setter runs.
 */
package com.norrarel.common;

/**
 * 服务端返回报文，responseData为加密的十六进制串
 *
 */
public class ResultData {

	private String responseCode;
	private String responseInfo;
	private String responseData;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(String responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
