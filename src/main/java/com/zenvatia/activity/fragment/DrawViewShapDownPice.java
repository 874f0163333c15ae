/*
 * Custom view that fills a white strip whose bottom edge is a row of downward-pointing teeth. One
 * path traces the teeth across the lower half, and a second path fills the upper half as a solid
 * rectangle. All sizes come from getWidth and getHeight at draw time.
 */
package com.zenvatia.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DrawViewShapDownPice extends View{
	public DrawViewShapDownPice(Context context) {
		super(context);
	}
	
	public DrawViewShapDownPice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// 设置null的话style默认为FILL,等同于Paint.Style.FILL
		paint.setStyle(Paint.Style.STROKE);// 设空心矩形框
		paint.setColor(Color.parseColor("#FFFFFF"));
		//设置画笔的锯齿效果
		paint.setAntiAlias(true);
		//填充图形内部
	    paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(0, getHeight()/2);//起始点
		// 锯齿边
		for (int i = 0; getHeight() > 0 && i < getWidth()+getHeight(); i+=getHeight()) {
			path.lineTo(getHeight()/2+i,getHeight());
			path.lineTo(getHeight()+i,getHeight()/2);
		}
		path.lineTo(0, getHeight()/2);
		canvas.drawPath(path, paint);
		// With FILL, the open path is closed back to its start, which gives the top-half
		// rectangle.
		Path blockPath = new Path();
		blockPath.moveTo(0,getHeight()/2);//起点
		blockPath.lineTo(0,0);
		blockPath.lineTo(getWidth(),0);
		blockPath.lineTo(getWidth(),getHeight()/2);
		 canvas.drawPath(blockPath, paint);
	}
}
