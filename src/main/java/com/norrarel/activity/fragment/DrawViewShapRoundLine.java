/*
 * Draws one black dashed horizontal line, 1 pixel wide, across the whole view width at y = 40 on
 * every draw. The dash array 1,1,1,1 with phase 1 alternates 1-pixel dashes and 1-pixel gaps,
 * shifted by one pixel.
 */
package com.norrarel.activity.fragment;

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

        // ANTI_ALIAS_FLAG here and setAntiAlias(true) below set the same flag. A line has no area
        // to fill, so FILL_AND_STROKE draws only the stroke.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 抗锯齿
        p.setAntiAlias(true);
        // 填充并描边
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // 默认颜色
        p.setColor(Color.BLACK);
        // 默认宽度
        p.setStrokeWidth(1f);
        // 设置虚线值 为1,1,1,1的虚线
        PathEffect effects = new DashPathEffect(new float[] { 1, 1, 1, 1 }, 1);
        // 设置
        p.setPathEffect(effects);
        // 绘制


        canvas.drawLine(0, 40, getWidth(), 40, p);

    }

}
