package com.norrarel.activity.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mirror of the down-pointing shape: the points rise from the midline toward the top and the solid
 * block fills the bottom half.
 */
public class DrawViewShapPice extends View {
    public DrawViewShapPice(Context context) {
        super(context);
    }

    public DrawViewShapPice(Context context, AttributeSet attrs) {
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

        Path path = new Path();

        // 设置起点坐标
        path.moveTo(0,getHeight()/2);

        // Same stepping as the down version: one point per view height, running one height past
        // the width so the right edge is covered; a view with no height draws no points.
        for (int i = 0; getHeight() > 0 && i < getWidth() + getHeight(); i += getHeight()) {
            // The apex sits at y = 0, so the points run up to the top edge.
            path.lineTo(getHeight() / 2 + i, 0);
            path.lineTo(getHeight() + i, getHeight() / 2);
        }
        //闭合路径，到起点

        path.lineTo(0,getHeight()/2);

        canvas.drawPath(path, paint);

        //绘制矩形填充白色

        Path blockPath = new Path();

        // 设置起点坐标
        blockPath.moveTo(0,getHeight()/2);

        // The block fills from the midline down to the bottom edge.
        blockPath.lineTo(0,getHeight());

        blockPath.lineTo(getWidth(),getHeight());

        blockPath.lineTo(getWidth(),getHeight()/2);

        canvas.drawPath(blockPath, paint);
    }
}
