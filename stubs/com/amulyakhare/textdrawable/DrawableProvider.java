package com.amulyakhare.textdrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for DrawableProvider of the TextDrawable library (com.amulyakhare.textdrawable):
 * round coloured drawables with a text drawn in white in the middle, 40dp across by default.
 */
public class DrawableProvider {
	private static final int ROUND_COLOR = 0xFF2E86DE;
	private final int size;

	public DrawableProvider(Context context) {
		size = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public Drawable getRound(String text) {
		return getRoundAndColor(text, ROUND_COLOR);
	}

	public Drawable getRoundAndColor(String text, int color) {
		RoundText drawable = new RoundText(text);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setAntiAlias(true);
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		return drawable;
	}

	/** A circle with a text in its middle. */
	private static class RoundText extends ShapeDrawable {
		private final String text;
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RoundText(String text) {
			super(new OvalShape());
			this.text = text;
			textPaint.setColor(Color.WHITE);
			textPaint.setFakeBoldText(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Rect r = getBounds();
			textPaint.setTextSize(r.height() / 2f);
			canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
