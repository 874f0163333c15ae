/*
 * Maps a display type and a level string to a drawable resource id and returns 0 when either is
 * not recognised. Types 0, 2 and 4 each accept the same eleven strings, C through AAAAA, and types
 * 1 and 3 each accept the six letters A to F. Each type has its own set of drawables. Level
 * strings are compared case-sensitively with "X".equals(userLevel), so a null level simply yields
 * 0.
 */
package com.norrarel.model;

import com.norrarel.R;

public class LeveLMessage {

	// type = 0 (AAAAA-C)
	// type = 1 (A-F)
	// type = 2 (AAAAA-C)
	// type = 3 (A-F)
	// type = 4 (AAAAA-C)
	public static int getUserLevel(int type, String userLevel) {
		// Every match returns at once. An unmatched level skips this type's remaining checks and
		// the other type blocks, since type has a single value, and ends at the final return of 0.
		if (type == 0) {
			if ("C".equals(userLevel)) {
				return R.drawable.level_c;
			} else if ("CC".equals(userLevel)) {
				return R.drawable.level_cc;
			} else if ("CCC".equals(userLevel)) {
				return R.drawable.level_ccc;
			} else if ("B".equals(userLevel)) {
				return R.drawable.level_b;
			} else if ("BB".equals(userLevel)) {
				return R.drawable.level_bb;
			} else if ("BBB".equals(userLevel)) {
				return R.drawable.level_bbb;
			} else if ("A".equals(userLevel)) {
				return R.drawable.level_a;
			} else if ("AA".equals(userLevel)) {
				return R.drawable.level_aa;
			} else if ("AAA".equals(userLevel)) {
				return R.drawable.level_aaa;
			} else if ("AAAA".equals(userLevel)) {
				return R.drawable.level_aaaa;
			} else if ("AAAAA".equals(userLevel)) {
				return R.drawable.level_aaaaa;
			}
		}
		// A doubled letter such as "AA" is not valid for this type and yields 0.
		if (type == 1) {
			if ("A".equals(userLevel)) {
				return R.drawable.vip_b_a;
			} else if ("B".equals(userLevel)) {
				return R.drawable.vip_b_b;
			} else if ("C".equals(userLevel)) {
				return R.drawable.vip_b_c;
			} else if ("D".equals(userLevel)) {
				return R.drawable.vip_b_d;
			} else if ("E".equals(userLevel)) {
				return R.drawable.vip_b_e;
			} else if ("F".equals(userLevel)) {
				return R.drawable.vip_b_f;
			}
		}
		// Takes the same level strings as type 0 but resolves them to a separate drawable family.
		if (type == 2) {
			if ("C".equals(userLevel)) {
				return R.drawable.xinyongjibie_c;
			} else if ("CC".equals(userLevel)) {
				return R.drawable.xinyongjibie_cc;
			} else if ("CCC".equals(userLevel)) {
				return R.drawable.xinyongjibie_ccc;
			} else if ("B".equals(userLevel)) {
				return R.drawable.xinyongjibie_b;
			} else if ("BB".equals(userLevel)) {
				return R.drawable.xinyongjibie_bb;
			} else if ("BBB".equals(userLevel)) {
				return R.drawable.xinyongjibie_bbb;
			} else if ("A".equals(userLevel)) {
				return R.drawable.xinyongjibie_a;
			} else if ("AA".equals(userLevel)) {
				return R.drawable.xinyongjibie_aa;
			} else if ("AAA".equals(userLevel)) {
				return R.drawable.xinyongjibie_aaa;
			} else if ("AAAA".equals(userLevel)) {
				return R.drawable.xinyongjibie_aaaa;
			} else if ("AAAAA".equals(userLevel)) {
				return R.drawable.xinyongjibie_aaaaa;
			}
		}
		// Takes the same six letters as type 1 but uses a different drawable family.
		if (type == 3) {
			if ("A".equals(userLevel)) {
				return R.drawable.vip_a;
			} else if ("B".equals(userLevel)) {
				return R.drawable.vip_b;
			} else if ("C".equals(userLevel)) {
				return R.drawable.vip_c;
			} else if ("D".equals(userLevel)) {
				return R.drawable.vip_d;
			} else if ("E".equals(userLevel)) {
				return R.drawable.vip_e;
			} else if ("F".equals(userLevel)) {
				return R.drawable.vip_f;
			}
		}
		// A third family for the C–AAAAA scale. Its branch order matches types 0 and 2, so a new
		// level should be added to all three.
		if (type == 4) {
			if ("C".equals(userLevel)) {
				return R.drawable.xyjj_c;
			} else if ("CC".equals(userLevel)) {
				return R.drawable.xyjj_cc;
			} else if ("CCC".equals(userLevel)) {
				return R.drawable.xyjj_ccc;
			} else if ("B".equals(userLevel)) {
				return R.drawable.xyjj_b;
			} else if ("BB".equals(userLevel)) {
				return R.drawable.xyjj_bb;
			} else if ("BBB".equals(userLevel)) {
				return R.drawable.xyjj_bbb;
			} else if ("A".equals(userLevel)) {
				return R.drawable.xyjj_a;
			} else if ("AA".equals(userLevel)) {
				return R.drawable.xyjj_aa;
			} else if ("AAA".equals(userLevel)) {
				return R.drawable.xyjj_aaa;
			} else if ("AAAA".equals(userLevel)) {
				return R.drawable.xyjj_aaaa;
			} else if ("AAAAA".equals(userLevel)) {
				return R.drawable.xyjj_aaaaa;
			}
		}
		// Reached for any type outside 0–4 or any unmatched level. Callers must treat 0 as meaning
		// no image.
		return 0;
	}
}
