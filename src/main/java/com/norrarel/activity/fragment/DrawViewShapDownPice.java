package com.norrarel.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * White band whose lower edge is a row of points, one point every view height, meeting a solid
 * white block over the top half.
 */
public class DrawViewShapDownPice extends View {
    public DrawViewShapDownPice(Context context) {
        super(context);

    }

    public DrawViewShapDownPice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始化画笔
        Paint paint = new Paint();
        // 设置画笔风格
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔颜色为白色
        paint.setColor(Color.parseColor("#FFFFFF"));
        // 抗锯齿
        paint.setAntiAlias(true);
        // 设置填充
        paint.setStyle(Paint.Style.FILL);

        // Path coordinates come from getHeight() in integer division, so for an odd height the
        // midline rounds down, e.g. 15 gives 7.
        Path path = new Path();

        // 设置起点坐标
        path.moveTo(0,getHeight()/2);

        // Runs past getWidth() by one height so the last point reaches the right edge; e.g. width
        // 100, height 20 gives i = 0, 20, ... 100, six points. A view with no height draws none.
        for (int i = 0; getHeight() > 0 && i < getWidth() + getHeight(); i += getHeight()) {
            // Each step goes down to the bottom edge at half a height, then back to the midline at
            // a full height.
            path.lineTo(getHeight() / 2 + i, getHeight());
            path.lineTo(getHeight() + i, getHeight() / 2);
        }
        //闭合路径，到起点

        path.lineTo(0,getHeight()/2);

        // The FILL style set last overrides STROKE, so the zigzag is filled, not outlined.
        canvas.drawPath(path, paint);

        //绘制矩形填充白色

        Path blockPath = new Path();

        // 设置起点坐标
        blockPath.moveTo(0,getHeight()/2);

        // Second path covers the top half, from the midline up to y = 0, so only the points show
        // below it.
        blockPath.lineTo(0,0);

        blockPath.lineTo(getWidth(),0);

        blockPath.lineTo(getWidth(),getHeight()/2);

        canvas.drawPath(blockPath, paint);
    }

}
