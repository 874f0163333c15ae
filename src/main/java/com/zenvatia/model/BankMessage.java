/*
 * Maps a bank code to display text, a background color and two drawable ids for a card view, and
 * masks a card number for display. Each lookup compares the code with exact, case-sensitive equals
 * in its own if-chain and returns a fallback for any other value, including null. Adding a bank
 * therefore means adding a branch to each of the four chains. The masking method works on the card
 * string alone and does not depend on the lookups.
 */
package com.zenvatia.model;

import android.graphics.Color;

import com.zenvatia.R;

public class BankMessage {

	/** 返回带掩码、每四位空格分隔的卡号格式 */
	public static String getShowCardStr(String cardStr) {
		// The output gets one piece per input character, so its length is the input length plus
		// one space for every completed group of four.
		String showstr = "";
		String blankstr = "";
		if (cardStr == null) {
			return "";
		}
		for (int i = 0; i < cardStr.length(); i++) {
			blankstr = cardStr.charAt(i) + "";
			// Positions 6 up to length minus 5 are masked. For a 16-digit card "6222021234567890"
			// this gives "6222 02** **** 7890 ", with a trailing space because the length is a
			// multiple of four. A card of 10 or fewer characters has an empty masked range and is
			// shown in full.
			if (i >= 6 && i < cardStr.length() - 4) {
				blankstr = "*";
			}
			// Groups are counted from the start of the string, so a 19-digit card ends with a
			// group of three digits and no trailing space.
			if (i % 4 == 3) {
				blankstr = blankstr + " ";
			}
			// 此刻分3种情况：1：前六位,2：中间位,3：后四位。
			showstr = showstr + blankstr;
		}
		return showstr;
	}

	/**
	 * 取得银行名称
	 */
	public static String getBankCardText(String bankCode, String cardNo) {
		// Codes are matched exactly and case-sensitively. Any unknown code, including null, falls
		// through to the generic 银联储蓄 label. cardNo is appended as given, so null shows as
		// "null".
		if ("SZPAB".equals(bankCode)) {
			// Every branch returns the bank name, a space-padded vertical bar and cardNo
			// unchanged. If the number should appear masked, the caller must pass the result of
			// getShowCardStr as cardNo.
			return "平安银行" + " | " + cardNo;
		} else if ("CITIC".equals(bankCode)) {
			return "中信银行 | " + cardNo;
		} else if ("BCM".equals(bankCode)) {
			return "交通银行 | " + cardNo;
		} else if ("PSBC".equals(bankCode)) {
			return "邮储银行 | " + cardNo;
		} else if ("CEB".equals(bankCode)) {
			return "光大银行 | " + cardNo;
		} else if ("HXB".equals(bankCode)) {
			return "华夏银行 | " + cardNo;
		} else if ("CIB".equals(bankCode)) {
			return "兴业银行 | " + cardNo;
		} else if ("CZB".equals(bankCode)) {
			return "浙商银行 | " + cardNo;
		} else if ("CGB".equals(bankCode)) {
			return "广发银行 | " + cardNo;
		} else if ("ABC".equals(bankCode)) {
			return "农业银行 | " + cardNo;
		} else if ("ICBC".equals(bankCode)) {
			return "工商银行 | " + cardNo;
		} else if ("BOC".equals(bankCode)) {
			return "中国银行 | " + cardNo;
		} else if ("CMBC".equals(bankCode)) {
			return "民生银行 | " + cardNo;
		} else if ("CCB".equals(bankCode)) {
			return "建设银行 | " + cardNo;
		} else if ("CMB".equals(bankCode)) {
			return "招商银行 | " + cardNo;
		} else if ("SPDB".equals(bankCode)) {
			return "浦发银行 | " + cardNo;
		} else {
			return "银联储蓄 | " + cardNo;
		}
	}

	/** 根据银行编号获取其对应的银行颜色 */
	public static int getBankGroundColor(String bankCode) {
		// Each value is an 8-digit hex string in Color.parseColor's #AARRGGBB form, and all of
		// them share the same alpha byte, so every background has the same partial transparency.
		// Several codes share one color, for example CITIC, HXB, ICBC and CMB, so the color alone
		// does not identify the bank.
		if ("SZPAB".equals(bankCode)) {
			// 平安深发银行
			return Color.parseColor("#BB009690");
		} else if ("CITIC".equals(bankCode)) {
			// 中信银行
			return Color.parseColor("#BBED1C24");
		} else if ("BCM".equals(bankCode)) {
			// 交通银行
			return Color.parseColor("#BB2E3192");
		} else if ("PSBC".equals(bankCode)) {
			// 邮政储蓄银行
			return Color.parseColor("#BB178347");
		} else if ("CEB".equals(bankCode)) {
			// 光大银行
			return Color.parseColor("#BB6F2C91");
		} else if ("HXB".equals(bankCode)) {
			// 华夏银行
			return Color.parseColor("#BBED1C24");
		} else if ("CIB".equals(bankCode)) {
			// 兴业银行
			return Color.parseColor("#BB034EA2");
		} else if ("CZB".equals(bankCode)) {
			// 浙商银行
			return Color.parseColor("#BBD8AE32");
		} else if ("CGB".equals(bankCode)) {
			// 广发银行
			return Color.parseColor("#BB009690");
		} else if ("ICBC".equals(bankCode)) {
			// 工商银行
			return Color.parseColor("#BBED1C24");
		} else if ("CMBC".equals(bankCode)) {
			// 民生银行
			return Color.parseColor("#BB54A275");
		} else if ("ABC".equals(bankCode)) {
			// 中国农业银行
			return Color.parseColor("#BB20977C");
		} else if ("BOC".equals(bankCode)) {
			// 中国银行
			return Color.parseColor("#BBB8292F");
		} else if ("SPDB".equals(bankCode)) {
			// 上海浦东发展银行
			return Color.parseColor("#BB2E3192");
		} else if ("CMB".equals(bankCode)) {
			// 招商银行
			return Color.parseColor("#BBED1C24");
		} else if ("CCB".equals(bankCode)) {
			// 中国建设银行
			return Color.parseColor("#BB034694");
		} else {
			// Reached for null, unknown or differently cased codes.
			return Color.parseColor("#BBFC6746");
		}
	}

	// 获取水印图片ID
	public static int getBankGroundImageResourceId(String bankCode) {
		// SZPAB and CGB return the same watermark as the fallback, so on screen they look the same
		// as an unrecognised code.
		if ("SZPAB".equals(bankCode)) {
			// 平安深发银行
			return R.drawable.yinlianshuiyin;
		} else if ("CITIC".equals(bankCode)) {
			// 中信银行
			return R.drawable.zhongxinshuiyin;
		} else if ("BCM".equals(bankCode)) {
			// 交通银行
			return R.drawable.jiaotongshuiyin;
		} else if ("PSBC".equals(bankCode)) {
			// 邮政储蓄银行
			return R.drawable.youzhengshuiyin;
		} else if ("CEB".equals(bankCode)) {
			// 光大银行
			return R.drawable.guangdashuiyin;
		} else if ("HXB".equals(bankCode)) {
			// 华夏银行
			return R.drawable.huaxiashuiyin;
		} else if ("CIB".equals(bankCode)) {
			// 兴业银行
			return R.drawable.xingyeshuiyin;
		} else if ("CZB".equals(bankCode)) {
			// 浙商银行
			return R.drawable.zheshangshuiyin;
		} else if ("CGB".equals(bankCode)) {
			// 广发银行
			return R.drawable.yinlianshuiyin;
		} else if ("ICBC".equals(bankCode)) {
			// 工商银行
			return R.drawable.gonghangshuiyin;
		} else if ("CMBC".equals(bankCode)) {
			// 民生银行
			return R.drawable.minshengshuiyin;
		} else if ("ABC".equals(bankCode)) {
			// 中国农业银行
			return R.drawable.nonghangshuiyin;
		} else if ("BOC".equals(bankCode)) {
			// 中国银行
			return R.drawable.zhongguoyinhangshuiyin;
		} else if ("SPDB".equals(bankCode)) {
			// 上海浦东发展银行
			return R.drawable.pufashuiyin;
		} else if ("CMB".equals(bankCode)) {
			// 招商银行
			return R.drawable.zhaoshangshuiyin;
		} else if ("CCB".equals(bankCode)) {
			// 中国建设银行
			return R.drawable.jianhangshuiyin;
		} else {
			return R.drawable.yinlianshuiyin;
		}
	}

	// 获取logo图片ID
	public static int getBankIconImageResourceId(String bankCode) {
		// As in the watermark lookup, SZPAB and CGB resolve to the same logo as the fallback at
		// the end of this chain.
		if ("SZPAB".equals(bankCode)) {
			// 平安深发银行
			return R.drawable.yinlian;
		} else if ("CITIC".equals(bankCode)) {
			// 中信银行
			return R.drawable.zhongxin;
		} else if ("BCM".equals(bankCode)) {
			// 交通银行
			return R.drawable.jiaotong;
		} else if ("PSBC".equals(bankCode)) {
			// 邮政储蓄银行
			return R.drawable.youzheng;
		} else if ("CEB".equals(bankCode)) {
			// 光大银行
			return R.drawable.guangda;
		} else if ("HXB".equals(bankCode)) {
			// 华夏银行
			return R.drawable.huaxia;
		} else if ("CIB".equals(bankCode)) {
			// 兴业银行
			return R.drawable.xingye;
		} else if ("CZB".equals(bankCode)) {
			// 浙商银行
			return R.drawable.zheshang;
		} else if ("CGB".equals(bankCode)) {
			// 广发银行
			return R.drawable.yinlian;
		} else if ("ICBC".equals(bankCode)) {
			// 工商银行
			return R.drawable.gongshanglogo;
		} else if ("CMBC".equals(bankCode)) {
			// 民生银行
			return R.drawable.minsheng;
		} else if ("ABC".equals(bankCode)) {
			// 中国农业银行
			return R.drawable.nonghanglogo;
		} else if ("BOC".equals(bankCode)) {
			// 中国银行
			return R.drawable.zhongguoyinhang;
		} else if ("SPDB".equals(bankCode)) {
			// 上海浦东发展银行
			return R.drawable.pufa;
		} else if ("CMB".equals(bankCode)) {
			// 招商银行
			return R.drawable.zhaoshang;
		} else if ("CCB".equals(bankCode)) {
			// 中国建设银行
			return R.drawable.jianhanglogo;
		} else {
			return R.drawable.yinlian;
		}
	}
}
