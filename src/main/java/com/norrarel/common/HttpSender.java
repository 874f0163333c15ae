package com.norrarel.common;

import com.norrarel.BuildConfig;

/**
 * 服务端设置：地址、版本、双方约定的密钥
 *
 */
public class HttpSender {

	/** 服务地址，请求发往 serverUrl + 接口名 + ".action" */
	public static String serverUrl = "http://127.0.0.1:8080/mpos/";

	/** 未登录时上送的客户号 */
	public static String customerNo = "000000000000000";

	/** 上送的版本号 */
	public static String SoftVersionShow = BuildConfig.VERSION_NAME;

	/** 微信分享的AppId */
	public static String WX_APP_ID = "wx0000000000000000";

	/** 报文des密钥（十六进制） */
	public static String desKey = "3A5F0C7E91B2D468";

	/** 报文mac密钥 */
	public static String macKey = "mposMacKey2016";
}
