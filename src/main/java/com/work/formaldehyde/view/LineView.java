/*
 * Draws a simple bar chart. setData copies a list of labels and a parallel list of 0–1 fractions.
 * onDraw gives each pair an equal-width slot, writes the labels along the bottom, draws a grey
 * baseline, and then passes the slot centres and point heights to drawSeries. drawSeries is the
 * hook that subclasses override to draw the same points another way. paint is shared between the
 * two, so each step sets its own style and colour before drawing.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图（检测页的温度图）：每个标签一根柱子，柱高 = 比例 x 图高，标签写在柱子下面。
 */
public class LineView extends View {
    /**
     * Parallel to fractions. onDraw uses only the first min(labels, fractions) entries, so extra
     * items in the longer list are ignored.
     */
    protected List<String> labels = new ArrayList<>();
    protected List<Float> fractions = new ArrayList<>();
    /**
     * Shared by onDraw and drawSeries, which each restyle it because the other leaves it changed.
     */
    protected Paint paint;
    protected Paint textPaint;
    /**
     * Pixels per dp, used to scale the fixed dp sizes below.
     */
    protected float density;
    private RectF rect = new RectF();

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /** 标签和比例（0~1）一一对应 */
    public void setData(List<String> labels, List<Float> fractions) {
        // The lists are copied, so later changes to the caller's lists do not reach the chart
        // until setData is called again.
        this.labels = new ArrayList<>(labels);
        this.fractions = new ArrayList<>(fractions);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent, the width falls back to 300dp; otherwise it takes
        // the offered width. The height defaults to 140dp and is bounded by the parent's spec
        // through resolveSize.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize((int) (140 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = Math.min(labels.size(), fractions.size());
        if (n == 0) {
            return;
        }
        // The plot area starts 10dp below the top and ends above a strip one text height plus 10dp
        // tall, which holds the labels.
        float top = 10 * density;
        float bottom = getHeight() - textPaint.getTextSize() - 10 * density;
        // Example: a width of 300px with 3 items gives a slot of 100 and centres at 50, 150 and
        // 250.
        float slot = (float) getWidth() / n;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            // Fractions are clamped to 0..1, so a point never rises above top or drops below the
            // baseline; 0.5 lands halfway between bottom and top.
            float f = Math.max(0f, Math.min(1f, fractions.get(i)));
            xs[i] = slot * i + slot / 2;
            ys[i] = bottom - (bottom - top) * f;
            // Each label's baseline sits 6dp above the view's bottom edge, centred under its slot.
            canvas.drawText(labels.get(i), xs[i], getHeight() - 6 * density, textPaint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        // The series is drawn last, so it covers the baseline.
        drawSeries(canvas, xs, ys, bottom, slot);
    }

    /** 画数据：柱子 */
    protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom, float slot) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFBA21);
        // Each bar is 36% of its slot wide; a slot of 100 gives a bar from x-18 to x+18.
        float half = slot * 0.18f;
        for (int i = 0; i < xs.length; i++) {
            rect.set(xs[i] - half, ys[i], xs[i] + half, bottom);
            canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
        }
    }
}
