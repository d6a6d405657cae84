/*
 * Draws a ring gauge: onDraw fits a square into the view, insets it by the stroke width, then
 * draws a grey 270-degree arc and a green arc over it proportional to progress. setProgress stores
 * the value and invalidates, so the next draw shows it.
 */
package com.example.administrator.beikang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beikang.R;
import com.example.administrator.beikang.util.DrawUtil;

/**
 * 圆弧进度条：270 度的灰色底弧，上面按进度（0-100，超过按 100）画绿色弧
 */
public class ArcProgressBar extends View {
    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private float arcWidth;//弧线宽
    private int progress = 0;//进度百分比

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 10 dp, converted once; the same value insets the oval below so the
        // stroke stays inside the view.
        arcWidth = DrawUtil.dp2px(context, 10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(arcWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + arcWidth, (getHeight() - size) / 2 + arcWidth,
                (getWidth() + size) / 2 - arcWidth, (getHeight() + size) / 2 - arcWidth);
        paint.setColor(getResources().getColor(R.color.grey_txt_line_color));
        // 135 degrees, measured clockwise from 3 o'clock, is lower-left; sweeping 270 ends at
        // lower-right, leaving the gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(getResources().getColor(R.color.green_txt_icon_color));
        // Progress 40 sweeps 108 degrees; any value above 100 sweeps the full 270.
        canvas.drawArc(oval, 135, 270 * Math.min(progress, 100) / 100f, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
