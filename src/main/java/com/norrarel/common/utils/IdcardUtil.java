/*
 * Validates Chinese resident ID numbers. An 18-character number needs a listed province prefix, a
 * real birth date at index 6 to 13 and a last character matching the weighted checksum. A 15-digit
 * number needs the prefix and a date read as 19yyMMdd.
 */
package com.norrarel.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身份证号校验：18位（GB 11643，ISO 7064 MOD 11-2校验码，末位可为X）或15位旧号，
 * 省份代码和出生日期须有效
 *
 */
public class IdcardUtil {

	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a lowercase x pass as the check character.
		String card = idCard.toUpperCase(Locale.US);
		if (card.matches("\\d{17}[\\dX]")) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (card.charAt(i) - '0') * WEIGHTS[i];
			}
			return PROVINCES.contains(card.substring(0, 2)) && validDate(card.substring(6, 14))
					&& CHECK_CODES.charAt(sum % 11) == card.charAt(17);
		}
		if (card.matches("\\d{15}")) {
			return PROVINCES.contains(card.substring(0, 2)) && validDate("19" + card.substring(6, 12));
		}
		return false;
	}

	/** yyyyMMdd是真实日期，且在1900年之后、不晚于今天 */
	private static boolean validDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.before(format.parse("19000101")) && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
