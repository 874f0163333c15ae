package com.zenvatia.alipay;

/**
 * 解析支付结果串：resultStatus={9000};memo={...};result={...}（用到状态和结果）
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		String[] parts = rawResult.split("\\};");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// 最后一段还带着结尾的 }
			if (i == parts.length - 1 && part.endsWith("}")) {
				part = part.substring(0, part.length() - 1);
			}
			if (part.startsWith("resultStatus={")) {
				resultStatus = part.substring("resultStatus={".length());
			} else if (part.startsWith("result={")) {
				result = part.substring("result={".length());
			}
		}
	}

	/** 9000 成功，8000 等待确认，其他为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
