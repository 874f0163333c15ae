/*
 * Computes an HMAC-MD5 of UTF-8 data under a UTF-8 key and returns it as 32 upper-case hex
 * characters. Any failure is rethrown as IllegalStateException.
 */
package com.norrarel.common.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-MD5签名
 *
 */
public class Md5Util {

	public static String hmacSign(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
			return EncodeUtil.bytesToHexString(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
