/*
 * Turns a numeric amount string into Chinese uppercase currency words. convertAmount splits the
 * string on the decimal point. convertIntegerPart walks the integer part in 4-digit groups from
 * the right, prepending each group's text as built by convertGroup. convertDecimalPart renders at
 * most two decimal digits, and convertAmount then appends "整". Example: "12.50" gives 壹拾贰元伍角整.
 */
package com.norrarel.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

// 将数字金额转换为中文大写金额
public class FigureAndChinese2Util {

	/**
	 * Digit-to-numeral lookup shared by the group converter and the decimal converter.
	 */
	private static Map<Character, Character> map = new HashMap<Character, Character>(
			10);
	static {
		map.put('1', '壹');
		map.put('2', '贰');
		map.put('3', '叁');
		map.put('4', '肆');
		map.put('5', '伍');
		map.put('6', '陆');
		map.put('7', '柒');
		map.put('8', '捌');
		map.put('9', '玖');
		map.put('0', '零');
	}

	/**
	 * Position markers for tens, hundreds and thousands, inserted right after the digit they
	 * qualify.
	 */
	static char[] mode = new char[] { '拾', '佰', '仟' };

	/**
	 * 主要方法
	 * 
	 * @param amount
	 *            数字形式金额
	 * @return
	 */
	public static String convertAmount(String amount) {

		StringBuffer result = new StringBuffer();
		String[] parts = amount.split("\\.");
		if (parts.length == 2) {
			if (parts[1] != null || !parts[1].equals("")) {
				Log.e("", "//" + parts[1]);
				convertIntegerPart(parts[0], 0, result);
				result.append(convertDecimalPart(parts[1]));
			}
		} else {
			convertIntegerPart(amount, 0, result);
		}

		result.append("整");

		System.out.println(result);

		return result.toString();
	}

	/**
	 * Recursive; type counts groups from the right: 1 gets 元, 2 gets 万, 3 gets 亿, and higher
	 * groups get no marker. For "12345" the first call inserts 贰仟叁佰肆拾伍元 and the second prepends
	 * 壹万.
	 */
	public static void convertIntegerPart(String digits, int type, StringBuffer result) {
		int len = digits.length();
		type++;
		if (len >= 4) {
			int offset = len - 4;
			result.insert(0, convertGroup(digits.substring(offset), type));
			convertIntegerPart(digits.substring(0, offset), type, result);
		} else if (len > 0) {
			result.insert(0, convertGroup(digits, type));
		}
		// 如果整数最高位是“零”,则删除。
		if (result.length() > 0 && '零' == result.charAt(0)) {
			// Removes a leading 零 left when the highest group begins with a zero digit.
			result.deleteCharAt(0);
		}
	}

	public static StringBuffer convertGroup(String digits, int type) {

		StringBuffer buf = new StringBuffer(digits);
		// 添加组标识
		switch (type) {
		case 1:
			buf.append("元");
			break;
		case 2:
			buf.append("万");
			break;
		case 3:
			buf.append("亿");
			break;

		default:
			break;
		}
		int modeIndex = 0;
		// Walks right to left and skips the appended group marker. Inserting at i only shifts
		// later characters, so lower indices stay valid. "1203元" becomes 壹仟贰佰零拾叁元.
		for (int i = buf.length() - 2; i >= 0; i--) {
			char t = buf.charAt(i);
			buf.setCharAt(i, map.get(t));
			if (i != 0) {
				buf.insert(i, mode[modeIndex]);
			}
			modeIndex++;
		}

		// Collapses zeros. A 零 before a group marker is dropped; otherwise the position marker
		// after it is dropped, and a run of 零 shrinks to one. 壹仟贰佰零拾叁元 becomes 壹仟贰佰零叁元.
		for (int i = 0; i < buf.length(); i++) {
			if (buf.charAt(i) == '零') {
				char t = buf.charAt(i + 1);
				if ('元' == t || '万' == t || '亿' == t) {
					buf.deleteCharAt(i);
				} else {
					buf.deleteCharAt(i + 1);
				}
				if (i != 0 && buf.charAt(i - 1) == '零') {
					buf.deleteCharAt(i - 1);
					i--;
				}
			}
		}

		// 如果组不到4位数，则不添加组标识，
		if (buf.length() == 1) {
			// An all-zero group such as "0000万" ends as a lone marker and is emptied, while a lone
			// 元 is kept.
			if ('元' != buf.charAt(0)) {
				buf.setLength(0);
			}
		}

		return buf;
	}

	/**
	 * 转换金额的小数部分
	 * 
	 * @param decimal
	 * @return
	 */
	public static StringBuffer convertDecimalPart(String decimal) {
		// 如果小数超过两位,截两位,无论该位是多少都不用四舍五入。
		if (decimal.length() > 2) {
			// Truncates without rounding: "567" becomes "56".
			decimal = decimal.substring(0, 2);
		}
		// 如果小数为分，则不读零分。
		decimal = decimal.replaceFirst("00", "");
		StringBuffer buf = new StringBuffer(decimal);
		if (buf.length() > 0) {

			// A trailing zero means no 分 is read: "50" becomes 伍角.
			if (buf.charAt(buf.length() - 1) == '0') {
				buf.deleteCharAt(buf.length() - 1);
			}

			buf.setCharAt(0, map.get(buf.charAt(0)));
			switch (buf.length()) {
			case 1:
				buf.append("角");
				break;
			case 2:
				buf.setCharAt(1, map.get(buf.charAt(1)));
				// When the 角 digit is zero, "05" reads 零伍分 rather than 零角伍分.
				if (buf.charAt(0) != '零') {
					buf.insert(1, '角');
				}
				buf.append("分");
				break;
			default:
				break;
			}
		}

		return buf;
	}

	public static void main(String[] args) {
		String amount = "";// 金额数字
		convertAmount(amount);
		
		amount = "1";// 金额数字
		convertAmount(amount);
		
		amount = "";// 金额数字
		convertAmount(amount);
		
		amount = "";// 金额数字
		convertAmount(amount);
	}
}
