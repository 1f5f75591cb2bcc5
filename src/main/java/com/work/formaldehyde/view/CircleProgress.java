/*
 * Custom view that draws a 270-degree gauge ring: a grey background arc from 135 degrees, a
 * coloured arc covering value/500 of the ring, and the value as centred text. setValue and
 * setGradientColors store their input and call invalidate, and onDraw rebuilds the sweep-gradient
 * shader from the current colors on every pass. onMeasure requests a 160 dp square unless the
 * parent imposes a size.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * AQI 圆环：270° 的环，按 值 / 最大值(500) 画出进度弧，中间写数值。
 * 弧的颜色是沿环的渐变，默认从优(绿)到严重(红)。
 */
public class CircleProgress extends View {
    /**
     * Canvas angles run clockwise from 3 o'clock. Starting at 135 places the start lower-left, and
     * sweeping 270 ends at 45 (lower-right), leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final int MAX_VALUE = 500;

    /**
     * Printed as text without clamping; only the arc length is limited to 0 to 500.
     */
    private int value;
    private int[] gradientColors = {0xFF4CCFA6, 0xFFF5D23E, 0xFFFFBA21, 0xFFFF8470, 0xFFA38AF8, 0xFFEA3447};
    private Paint bgPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF rect = new RectF();
    private float density;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(10 * density);
        bgPaint.setColor(0xFFEEEEEE);
        // Copies the background paint's stroke settings, then switches to flat ends so the
        // coloured arc stops exactly at its angle instead of extending past it with a round cap.
        arcPaint = new Paint(bgPaint);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    /** 进度弧的渐变色（沿环从起点到终点） */
    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 160 dp is 480 px at density 3.0. resolveSize keeps this value unless the parent's spec
        // is exact or smaller.
        int size = (int) (160 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so subtracting a full stroke width keeps it inside
        // the view. For example, a 480 px view at density 3 has a 30 px stroke, giving a radius of
        // 240 − 30 = 210.
        float radius = Math.min(getWidth(), getHeight()) / 2f - bgPaint.getStrokeWidth();
        // A view too small for the stroke draws nothing at all, not even the text.
        if (radius <= 0) {
            return;
        }
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The background covers the whole 270 degrees, so the unfilled part stays visible next to
        // the coloured arc.
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);

        if (gradientColors.length > 1) {
            // 颜色均匀分布在 270° 的环上，再把起点转到 135°
            float[] positions = new float[gradientColors.length];
            for (int i = 0; i < positions.length; i++) {
                // Positions are fractions of a full circle spread over 270/360 = 0.75. With six
                // colors they are 0, 0.15, 0.3, 0.45, 0.6 and 0.75.
                positions[i] = SWEEP_ANGLE / 360f * i / (positions.length - 1);
            }
            SweepGradient gradient = new SweepGradient(cx, cy, gradientColors, positions);
            Matrix matrix = new Matrix();
            // A SweepGradient starts at 0 degrees, so rotating it by 135 around the centre aligns
            // its first color with the start of the arc.
            matrix.setRotate(START_ANGLE, cx, cy);
            gradient.setLocalMatrix(matrix);
            arcPaint.setShader(gradient);
        } else {
            arcPaint.setShader(null);
            // A single color is used flat with no shader. An empty array falls back to the same
            // color as the first entry of the default array.
            arcPaint.setColor(gradientColors.length == 1 ? gradientColors[0] : 0xFF4CCFA6);
        }
        if (value > 0) {
            // The sweep scales linearly and is clamped at 500, so value 250 gives 135 degrees and
            // 600 gives the full 270. Zero or negative values draw no arc.
            canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE * Math.min(value, MAX_VALUE) / MAX_VALUE, false, arcPaint);
        }

        // Text size follows the radius, so a radius of 210 gives 105 px text.
        textPaint.setTextSize(radius * 0.5f);
        // drawText uses y as the baseline. Lowering it by a third of the text size places the
        // digits roughly in the vertical centre.
        canvas.drawText(String.valueOf(value), cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
