/*
 * Draws a line chart on value axes. setupCoordinator sets the axis units and the x tick values,
 * and each addWave call appends one series of y values with its own colour and a choice of
 * straight or smooth. onDraw derives a rounded y range from the largest value across all series,
 * draws the grid and both axes, places the x ticks in proportion to their values, and then strokes
 * each series as a path. Series accumulate across addWave calls and are matched to the x ticks by
 * index.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标折线图（年度甲醛图）：x 轴是给定的刻度（如 1~12 月），
 * 每条波形是一组 y 值，画成一条折线；y 轴范围按所有波形的最大值自动取整。
 */
public class TableView extends View {
    private String xUnit = "";
    private String yUnit = "";
    private float[] xs = new float[0];
    /**
     * Parallel to colors and smooths, all indexed by series; addWave appends to all three
     * together, so they stay the same length.
     */
    private List<float[]> waves = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private List<Boolean> smooths = new ArrayList<>();
    private Paint axisPaint;
    private Paint textPaint;
    private Paint wavePaint;
    private Path path = new Path();
    private float density;

    public TableView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStrokeWidth(density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** 设置坐标轴：x、y 轴单位和 x 轴各刻度的值 */
    public void setupCoordinator(String xUnit, String yUnit, float... xs) {
        this.xUnit = xUnit == null ? "" : xUnit;
        this.yUnit = yUnit == null ? "" : yUnit;
        // The varargs array is stored as given. Ticks are positioned by their values, not spaced
        // evenly by index.
        this.xs = xs;
        invalidate();
    }

    /** 加一条波形：颜色、是否画成平滑曲线（否则折线）、与 x 刻度一一对应的 y 值 */
    public void addWave(int color, boolean smooth, float... ys) {
        waves.add(ys);
        colors.add(color);
        smooths.add(smooth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (320 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The margins are 40dp on the left for the y labels, 24dp on the right and bottom for the
        // x labels and unit, and 20dp at the top for the y unit. A view too small to fit them
        // draws nothing.
        float left = 40 * density;
        float top = 20 * density;
        float right = getWidth() - 24 * density;
        float bottom = getHeight() - 24 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        // y 轴范围：0 到 所有值的最大值，按 1/2/5 x 10^n 的步长取整
        float maxValue = 0;
        // Only values above 0 raise maxValue. With no data or no positive values it becomes 1,
        // which gives an axis from 0.0 to 1.0 in steps of 0.5.
        for (float[] ys : waves) {
            for (float y : ys) {
                maxValue = Math.max(maxValue, y);
            }
        }
        if (maxValue <= 0) {
            maxValue = 1;
        }
        // The target is about four intervals. The raw step max/4 is split into a power of ten
        // (mag) and a mantissa (norm, from 1 to 10), and norm is rounded up to 1, 2, 5 or 10.
        // Example: a max of 37 gives raw 9.25, mag 1, norm 9.25 and a step of 10.
        double raw = maxValue / 4;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * mag;
        // The epsilon stops float error from turning an exact multiple into an extra step. A max
        // of 37 with step 10 gives 4 steps and maxY 40; a max of 8 with step 2 gives exactly 4
        // steps.
        int steps = (int) Math.ceil(maxValue / step - 1e-6);
        float maxY = (float) (step * steps);
        // These are the decimal places the step needs: a step of 10 gives 0 and a step of 0.5
        // gives 1.
        int decimals = (int) Math.max(0, -Math.floor(Math.log10(step)));

        // 横向网格和 y 轴刻度
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= steps; i++) {
            // Since step is at most 2.5 times maxValue, steps is at least 1, so this division
            // never uses zero.
            float y = bottom - (bottom - top) * i / steps;
            axisPaint.setColor(i == 0 ? 0xFF999999 : 0xFFEEEEEE);
            canvas.drawLine(left, y, right, y, axisPaint);
            canvas.drawText(String.format("%." + decimals + "f", step * i), left - 4 * density,
                    y + textPaint.getTextSize() / 3, textPaint);
        }
        axisPaint.setColor(0xFF999999);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawText(yUnit, left - 4 * density, top - 8 * density, textPaint);

        if (xs.length == 0) {
            return;
        }
        float xMin = xs[0], xMax = xs[0];
        for (float x : xs) {
            xMin = Math.min(xMin, x);
            xMax = Math.max(xMax, x);
        }
        // One tick, or all ticks equal, would divide by zero; a range of 1 puts them all at the
        // left edge.
        float xRange = xMax > xMin ? xMax - xMin : 1;
        float[] px = new float[xs.length];
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xs.length; i++) {
            px[i] = left + (right - left) * (xs[i] - xMin) / xRange;
            canvas.drawLine(px[i], bottom, px[i], bottom + 3 * density, axisPaint);
            // Whole numbers print without a decimal part: 3.0 shows as "3" and 2.5 as "2.5".
            String label = xs[i] == (int) xs[i] ? String.valueOf((int) xs[i]) : String.valueOf(xs[i]);
            canvas.drawText(label, px[i], bottom + 14 * density, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(xUnit, right + 6 * density, bottom + 14 * density, textPaint);

        // 每条波形一条线
        for (int w = 0; w < waves.size(); w++) {
            float[] ys = waves.get(w);
            // y values beyond the tick count are dropped, and a series shorter than the ticks
            // stops early.
            int n = Math.min(ys.length, px.length);
            if (n == 0) {
                continue;
            }
            path.reset();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < n; i++) {
                float x = px[i];
                // Scaling against the rounded maxY keeps the highest point at or below top.
                float y = bottom - (bottom - top) * ys[i] / maxY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (smooths.get(w)) {
                    float midX = (lastX + x) / 2;
                    path.cubicTo(midX, lastY, midX, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            wavePaint.setColor(colors.get(w));
            canvas.drawPath(path, wavePaint);
        }
    }
}
