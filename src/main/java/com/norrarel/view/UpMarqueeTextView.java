package com.norrarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 向上滚动的公告栏：每次换文字时，新文字从下方滑入。
 */
public class UpMarqueeTextView extends TextView {

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (isAttachedToWindow()) {
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(500);
			startAnimation(in);
		}
	}
}
