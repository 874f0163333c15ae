/*
 * Applies fixed design sizes and colours to list rows and buttons through CurrentAppOption, so the
 * values scale from the 720-wide design.
 */
package com.lx.helper;

import android.view.View;

/**
 * 列表行和按钮的统一尺寸（设计单位，见CurrentAppOption）
 *
 */
public class UIhelper {

	/** 一行：灰色标题，黑色内容 */
	public static void fixUIViewRow(View title, View text) {
		CurrentAppOption.fixTextSize(title, 28, 0, 0xFF7C7C7C);
		CurrentAppOption.fixTextSize(text, 28, 0, 0xFF000000);
	}

	/** 可选择的一行：标题、内容和右侧箭头 */
	public static void fixUIViewSelectRow(View title, View text, View arrow) {
		fixUIViewRow(title, text);
		// The arrow is 25 by 25 units with an 18-unit left margin, and its other margins become 0.
		CurrentAppOption.fixViewSizeDesign(arrow, 25, 25, null, new int[] { 18, 0, 0, 0 });
	}

	/** 普通按钮：高90，白色32号字 */
	public static void fixUINormalBtn(View btn) {
		CurrentAppOption.fixViewSizeDesign(btn, 90, 0, null, null);
		CurrentAppOption.fixTextSize(btn, 32, 0, 0xFFFFFFFF);
	}
}
