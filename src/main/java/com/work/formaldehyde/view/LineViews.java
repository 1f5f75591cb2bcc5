/*
 * Keeps LineView's layout, labels and baseline and replaces only drawSeries, joining the computed
 * points with a 2dp line and marking each one with a dot.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 折线图（检测页的湿度图）：与 LineView 同样的数据，画成带圆点的折线。
 */
public class LineViews extends LineView {

    public LineViews(Context context) {
        this(context, null);
    }

    public LineViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom, float slot) {
        paint.setColor(0xFF5AB5F0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        // Starting at 1 joins each point to the one before it, so a single point draws no segment.
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // The dots are drawn after the segments so they cover the joints.
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], 4 * density, paint);
        }
    }
}
