/*
 * Converts between hex strings and byte arrays, two characters per byte, writing upper case. An
 * odd trailing character is ignored because length / 2 rounds down.
 */
package com.norrarel.common.utils;

/**
 * 十六进制字符串与字节数组互转
 *
 */
public class EncodeUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static byte[] hexStringToByte(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// The 0x0F mask after the shift drops the sign bits, so byte -1 becomes FF.
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}
}
