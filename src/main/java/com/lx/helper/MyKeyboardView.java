/*
 * KeyboardView subclass that adds only the constructors needed to inflate it from XML layouts.
 */
package com.lx.helper;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 收款页的数字键盘（在布局中使用）
 *
 */
public class MyKeyboardView extends KeyboardView {

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
