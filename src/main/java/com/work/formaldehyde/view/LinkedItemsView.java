/*
 * Base class for horizontally scrolling rows of item views joined by a line. Subclasses add their
 * children to container and report, through pointOf, where each item's point lies for a given line
 * index. drawLine converts those item-relative points into content coordinates and strokes them as
 * one path, using straight segments or smooth curves depending on lineType. Subclasses call
 * drawLine from onDraw, which runs before the children are drawn, so the items paint over the
 * line.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滑动的一排格子（每天、每小时或每月一格），折线或平滑曲线把各格子上的点连起来，
 * 线画在格子下面（子 View 之前绘制），点盖在线上。ZzWeatherView、ssWeatherView、sWeatherView 共用。
 */
public abstract class LinkedItemsView extends HorizontalScrollView {
    protected LinearLayout container;
    protected Paint linePaint;
    private int lineType = 1;       // 1 直线，其他 平滑曲线
    private Path path = new Path();

    public LinkedItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag lets subclasses draw the
        // connecting lines.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view holds only this one row, and every item goes into it.
        addView(container);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        // The width is in raw pixels, not dp; setLineWidth replaces it.
        linePaint.setStrokeWidth(4);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    /** 第 line 条线在格子 item 上的点（相对格子左上角） */
    protected abstract PointF pointOf(View item, int line);

    /** 连起各格子上第 line 条线的点 */
    protected void drawLine(Canvas canvas, int line, int color) {
        // A path through one point would show nothing, so fewer than two items draw nothing.
        if (container.getChildCount() < 2) {
            return;
        }
        path.reset();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            PointF point = pointOf(item, line);
            // Adding the container and item offsets turns the item-relative point into this view's
            // content coordinates, so the line scrolls with the items.
            float x = container.getLeft() + item.getLeft() + point.x;
            float y = container.getTop() + item.getTop() + point.y;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (lineType == 1) {
                path.lineTo(x, y);
            } else {
                // Both control points sit at the horizontal midpoint, one at the previous height
                // and one at the current height, which gives a flat tangent at each point.
                // Example: from (0,10) to (100,50), the control points are (50,10) and (50,50).
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            }
            lastX = x;
            lastY = y;
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }
}
