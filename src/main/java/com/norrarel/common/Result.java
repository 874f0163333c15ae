package com.norrarel.common;

/**
 * Holds an error code, an error message and a response payload as strings, each set and read
 * through plain accessors. Every field is null until set.
 */
public class Result {

	private String errCode;
	private String errMsg;
	private String responseData;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
}
