/*
 * Turns a bank code string into display data: a labelled card line, a background colour, an icon
 * drawable and a watermark drawable. It also masks a card number for display. Every lookup
 * compares the code against the same sixteen codes with "CODE".equals(bankCode), which is
 * case-sensitive. A null or unknown code therefore falls through to a default instead of throwing.
 * The methods are static and share no state. A new bank must be added to all four chains to stay
 * consistent.
 */
package com.norrarel.model;

import android.graphics.Color;

import com.norrarel.R;

public class BankMessage {

	/**
	 * Keeps the first six and last four characters and replaces the rest with '*'. A space follows
	 * every fourth character. For example, "6222021234567890" becomes "6222 02** **** 7890 ", with
	 * a trailing space because its length is a multiple of four. A number of ten characters or
	 * fewer is not masked at all, since the masked range 6..length-5 is then empty. A null input
	 * returns an empty string.
	 */
	public static String getShowCardStr(String cardNo) {
		String str = "";
		if (cardNo == null) {
			str = "";
		} else {
			for (int i = 0; i < cardNo.length(); i++) {
				String c = cardNo.charAt(i) + "";
				// The mask is applied before the space is added, so masked positions still fall
				// into groups of four.
				if (i >= 6 && i < cardNo.length() - 4) {
					c = "*";
				}
				// Grouping goes by the character's index, not by how many characters have been
				// emitted, so spaces stay aligned even in masked runs.
				if (i % 4 == 3) {
					c += " ";
				}
				str += c;
			}
		}
		return str;
	}

	/**
	 * Puts a Chinese bank name before the card number, separated by " | ". The card number is
	 * appended unchanged, so to show it masked, pass the output of getShowCardStr.
	 */
	public static String getBankCardText(String bankCode,String cardNo) {
		String title = "";
		if ("SZPAB".equals(bankCode)) {
			title = "平安银行 | "+cardNo;
		} else if ("CITIC".equals(bankCode)) {
			title = "中信银行 | "+cardNo;
		} else if ("BCM".equals(bankCode)) {
			title = "交通银行 | "+cardNo;
		} else if ("PSBC".equals(bankCode)) {
			title = "邮储银行 | "+cardNo;
		} else if ("CEB".equals(bankCode)) {
			title = "光大银行 | "+cardNo;
		} else if ("HXB".equals(bankCode)) {
			title = "华夏银行 | "+cardNo;
		} else if ("CIB".equals(bankCode)) {
			title = "兴业银行 | "+cardNo;
		} else if ("CZB".equals(bankCode)) {
			title = "浙商银行 | "+cardNo;
		} else if ("CGB".equals(bankCode)) {
			title = "广发银行 | "+cardNo;
		}else if ("ABC".equals(bankCode)) {
			title = "农业银行 | "+cardNo;
		} else if ("ICBC".equals(bankCode)) {
			title = "工商银行 | "+cardNo;
		} else if ("BOC".equals(bankCode)) {
			title = "中国银行 | "+cardNo;
		} else if ("CMBC".equals(bankCode)) {
			title = "民生银行 | "+cardNo;
		} else if ("CCB".equals(bankCode)) {
			title = "建设银行 | "+cardNo;
		}else if ("CMB".equals(bankCode)) {
			title = "招商银行 | "+cardNo;
		}else if ("SPDB".equals(bankCode)) {
			title = "浦发银行 | "+cardNo;
		}else {
			// Used for every code not matched above, including null, so the method always returns
			// a label.
			title = "银联储蓄"+" | "+cardNo;
		}
		return title;
	}
	
	/**
	 * Each colour is parsed from an "#AARRGGBB" string on every call. All of them share the alpha
	 * byte BB, so every background is partly transparent. Some banks share a colour; CITIC, HXB,
	 * ICBC and CMB, for example, use the same value.
	 */
	public static int getBankGroundColor(String bankCode) {
		int backgroundColor =Color.parseColor("#BBFC6746");
		if ("SZPAB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB009690");
		} else if ("CITIC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBED1C24");
		} else if ("BCM".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB2E3192");
		} else if ("PSBC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB178347");
		} else if ("CEB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB6F2C91");
		} else if ("HXB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBED1C24");
		} else if ("CIB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB034EA2");
		} else if ("CZB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBD8AE32");
		} else if ("CGB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB009690");
		}else if ("ICBC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBED1C24");
		} else if ("CMBC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB54A275");
		} else if ("ABC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB20977C");
		} else if ("BOC".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBB8292F");
		} else if ("SPDB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB2E3192");
		}else if ("CMB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BBED1C24");
		} else if ("CCB".equals(bankCode)) {
			backgroundColor =Color.parseColor("#BB034694");
		} 
		return backgroundColor;
	}
	
	/**
	 * Unknown or null codes fall back to the initial drawable.
	 */
	public static int getBankIconImageResourceId(String bankCode){
		int bankIcon = R.drawable.yinlian;
		if ("SZPAB".equals(bankCode)) {
			// SZPAB and CGB deliberately resolve to the same drawable as the fallback, so these
			// branches change nothing at present.
			bankIcon =R.drawable.yinlian;
		}else if ("CITIC".equals(bankCode)) {
			bankIcon =R.drawable.zhongxin;
		}else if ("BCM".equals(bankCode)) {
			bankIcon =R.drawable.jiaotong;
		}else if ("PSBC".equals(bankCode)) {
			bankIcon =R.drawable.youzheng;
		}else if ("CEB".equals(bankCode)) {
			bankIcon =R.drawable.guangda;
		}else if ("HXB".equals(bankCode)) {
			bankIcon =R.drawable.huaxia;
		}else if ("CIB".equals(bankCode)) {
			bankIcon =R.drawable.xingye;
		}else if ("CZB".equals(bankCode)) {
			bankIcon =R.drawable.zheshang;
		}else if ("CGB".equals(bankCode)) {
			bankIcon =R.drawable.yinlian;
		}else if ("ICBC".equals(bankCode)) {
			bankIcon =R.drawable.gongshanglogo;
		}else if ("CMBC".equals(bankCode)) {
			bankIcon =R.drawable.minsheng;
		}else if ("ABC".equals(bankCode)) {
			bankIcon =R.drawable.nonghanglogo;
		}else if ("BOC".equals(bankCode)) {
			bankIcon =R.drawable.zhongguoyinhang;
		}else if ("SPDB".equals(bankCode)) {
			bankIcon =R.drawable.pufa;
		}else if ("CMB".equals(bankCode)) {
			bankIcon =R.drawable.zhaoshang;
		}else if ("CCB".equals(bankCode)) {
			bankIcon =R.drawable.jianhanglogo;
		}
		return bankIcon;
	}
	
	
	
	/**
	 * Mirrors the icon lookup branch for branch but returns the watermark drawables. SZPAB, CGB
	 * and any unmatched code all receive the fallback watermark.
	 */
	public static int getBankGroundImageResourceId(String bankCode){
		int bankWatermark = R.drawable.yinlianshuiyin;
		if ("SZPAB".equals(bankCode)) {
			bankWatermark =R.drawable.yinlianshuiyin;
		}else if ("CITIC".equals(bankCode)) {
			bankWatermark =R.drawable.zhongxinshuiyin;
		}else if ("BCM".equals(bankCode)) {
			bankWatermark =R.drawable.jiaotongshuiyin;
		}else if ("PSBC".equals(bankCode)) {
			bankWatermark =R.drawable.youzhengshuiyin;
		}else if ("CEB".equals(bankCode)) {
			bankWatermark =R.drawable.guangdashuiyin;
		}else if ("HXB".equals(bankCode)) {
			bankWatermark =R.drawable.huaxiashuiyin;
		}else if ("CIB".equals(bankCode)) {
			bankWatermark =R.drawable.xingyeshuiyin;
		}else if ("CZB".equals(bankCode)) {
			bankWatermark =R.drawable.zheshangshuiyin;
		}else if ("CGB".equals(bankCode)) {
			bankWatermark =R.drawable.yinlianshuiyin;
		}else if ("ICBC".equals(bankCode)) {
			bankWatermark =R.drawable.gonghangshuiyin;
		}else if ("CMBC".equals(bankCode)) {
			bankWatermark =R.drawable.minshengshuiyin;
		}else if ("ABC".equals(bankCode)) {
			bankWatermark =R.drawable.nonghangshuiyin;
		}else if ("BOC".equals(bankCode)) {
			bankWatermark =R.drawable.zhongguoyinhangshuiyin;
		}else if ("SPDB".equals(bankCode)) {
			bankWatermark =R.drawable.pufashuiyin;
		}else if ("CMB".equals(bankCode)) {
			bankWatermark =R.drawable.zhaoshangshuiyin;
		}else if ("CCB".equals(bankCode)) {
			bankWatermark =R.drawable.jianhangshuiyin;
		}
		return bankWatermark;
	}
	
	

}
