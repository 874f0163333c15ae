package com.norrarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滚动方向的 ScrollView。
 */
public class TestScrollView extends ScrollView {

	/** 手指已离开（使用者在 ACTION_UP / CANCEL 时置 true，按下时复位为 false） */
	public boolean touchEnded = true;
	private TestOnScrollChanged mOnScrollChanged;

	public TestScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置滚动方向回调 */
	public void setOnScrollChanged(TestOnScrollChanged onScrollChanged) {
		mOnScrollChanged = onScrollChanged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchEnded = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChanged == null) {
			return;
		}
		if (t > oldt) {
			mOnScrollChanged.down();
		} else if (t < oldt) {
			mOnScrollChanged.up();
		}
	}
}
