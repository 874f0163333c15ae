/*
 * Custom view that draws one black, 1-pixel dashed horizontal line across its full width at a
 * fixed y of 40 pixels, whatever the view's height.
 */
package com.zenvatia.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewShapRoundLine extends View {
	public DrawViewShapRoundLine(Context context) {
		super(context);
	}

	public DrawViewShapRoundLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画笔
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 消除锯齿
		p.setAntiAlias(true);

		// 设置画笔样式
		p.setStyle(Paint.Style.FILL_AND_STROKE);

		// 设置颜色
		p.setColor(Color.BLACK);

		// 设置线宽
		p.setStrokeWidth(1);

		// 设置虚线效果
		PathEffect effects = new DashPathEffect(new float[] { 1, 1, 1, 1 }, 1);
		
		// The pattern is 1 on and 1 off, repeated, starting 1 pixel into the pattern, so the line
		// reads as alternating single dots.
		p.setPathEffect(effects);
		canvas.drawLine(0, 40, getWidth(), 40, p);
	}
}
