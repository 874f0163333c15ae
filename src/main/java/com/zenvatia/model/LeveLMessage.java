package com.zenvatia.model;

import com.zenvatia.R;

public class LeveLMessage {
	/**
	 * 根据身份类型和级别取得级别图标，无匹配时返回0
	 * @param type 身份类型
	 * @param level 级别
	 */
	public static int getUserLevel(int type, String level) {
		// Each type value selects an icon family; the level strings must match case exactly. A
		// level outside a family's set falls through to the final return of 0 rather than trying
		// another family.
		if (type == 0) {//城市
			if ("C".equals(level)) {
				return R.drawable.level_c;
			} else if ("CC".equals(level)) {
				return R.drawable.level_cc;
			} else if ("CCC".equals(level)) {
				return R.drawable.level_ccc;
			} else if ("B".equals(level)) {
				return R.drawable.level_b;
			} else if ("BB".equals(level)) {
				return R.drawable.level_bb;
			} else if ("BBB".equals(level)) {
				return R.drawable.level_bbb;
			} else if ("A".equals(level)) {
				return R.drawable.level_a;
			} else if ("AA".equals(level)) {
				return R.drawable.level_aa;
			} else if ("AAA".equals(level)) {
				return R.drawable.level_aaa;
			} else if ("AAAA".equals(level)) {
				return R.drawable.level_aaaa;
			} else if ("AAAAA".equals(level)) {
				return R.drawable.level_aaaaa;
			}
		}
		// Families 1 and 3 only accept letters A to F. The C/B/A-repeat grades of the other
		// families return 0 here.
		if (type == 1) {//代销
			if ("A".equals(level)) {
				return R.drawable.vip_b_a;
			} else if ("B".equals(level)) {
				return R.drawable.vip_b_b;
			} else if ("C".equals(level)) {
				return R.drawable.vip_b_c;
			} else if ("D".equals(level)) {
				return R.drawable.vip_b_d;
			} else if ("E".equals(level)) {
				return R.drawable.vip_b_e;
			} else if ("F".equals(level)) {
				return R.drawable.vip_b_f;
			}
		}
		if (type == 2) {//信用级别
			if ("C".equals(level)) {
				return R.drawable.xinyongjibie_c;
			} else if ("CC".equals(level)) {
				return R.drawable.xinyongjibie_cc;
			} else if ("CCC".equals(level)) {
				return R.drawable.xinyongjibie_ccc;
			} else if ("B".equals(level)) {
				return R.drawable.xinyongjibie_b;
			} else if ("BB".equals(level)) {
				return R.drawable.xinyongjibie_bb;
			} else if ("BBB".equals(level)) {
				return R.drawable.xinyongjibie_bbb;
			} else if ("A".equals(level)) {
				return R.drawable.xinyongjibie_a;
			} else if ("AA".equals(level)) {
				return R.drawable.xinyongjibie_aa;
			} else if ("AAA".equals(level)) {
				return R.drawable.xinyongjibie_aaa;
			} else if ("AAAA".equals(level)) {
				return R.drawable.xinyongjibie_aaaa;
			} else if ("AAAAA".equals(level)) {
				return R.drawable.xinyongjibie_aaaaa;
			}
		}

		if (type == 3) {//服务
			if ("A".equals(level)) {
				return R.drawable.vip_a;
			} else if ("B".equals(level)) {
				return R.drawable.vip_b;
			} else if ("C".equals(level)) {
				return R.drawable.vip_c;
			} else if ("D".equals(level)) {
				return R.drawable.vip_d;
			} else if ("E".equals(level)) {
				return R.drawable.vip_e;
			} else if ("F".equals(level)) {
				return R.drawable.vip_f;
			}
		}
		// Family 4 accepts the same grade set as 0 and 2 but uses its own drawables; it has no
		// inline label.
		if (type == 4) {
			if ("C".equals(level)) {
				return R.drawable.xyjj_c;
			} else if ("CC".equals(level)) {
				return R.drawable.xyjj_cc;
			} else if ("CCC".equals(level)) {
				return R.drawable.xyjj_ccc;
			} else if ("B".equals(level)) {
				return R.drawable.xyjj_b;
			} else if ("BB".equals(level)) {
				return R.drawable.xyjj_bb;
			} else if ("BBB".equals(level)) {
				return R.drawable.xyjj_bbb;
			} else if ("A".equals(level)) {
				return R.drawable.xyjj_a;
			} else if ("AA".equals(level)) {
				return R.drawable.xyjj_aa;
			} else if ("AAA".equals(level)) {
				return R.drawable.xyjj_aaa;
			} else if ("AAAA".equals(level)) {
				return R.drawable.xyjj_aaaa;
			} else if ("AAAAA".equals(level)) {
				return R.drawable.xyjj_aaaaa;
			}
		}

		// 0 is never a valid resource id, so callers must check for it before using the value as
		// an image resource. It covers an unknown type, a null level and an unmatched level.
		return 0;
	}
}
