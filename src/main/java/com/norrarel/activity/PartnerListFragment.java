/*
 * Reuses PartnerCustomerFragment's loading and rows, with its own layout and a fixed ALL type
 * instead of reading the tab label.
 */
package com.norrarel.activity;

import com.norrarel.R;

/**
 * PartnerActivity 第二个标签（btnTab002）：全部推广商户（直接和间接，recommendType ALL），行与
 * PartnerCustomerFragment 相同。
 */
public class PartnerListFragment extends PartnerCustomerFragment {

	@Override
	int layout() {
		// This layout must still contain partner_list and partner_empty, which the base class
		// looks up.
		return R.layout.partner_list_fragment;
	}

	@Override
	String recommendType() {
		return "ALL";
	}
}
