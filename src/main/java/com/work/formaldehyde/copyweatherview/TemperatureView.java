/*
 * Draws one month's value as a ringed point with its number above it. The point's height inside
 * the curve band comes from where the value sits between the minimum and maximum. Each of the
 * three setters triggers a redraw. getPointX and getPointY expose the point so the parent chart
 * can join neighbouring months. onDraw also copies the band's geometry into ApiUtils statics.
 */
package com.work.formaldehyde.copyweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.work.formaldehyde.util.ApiUtils;

/**
 * 12个月曲线里一个月的曲线格：在 最小值..最大值 的范围内画出该月的点和数值。
 * 点与点之间的连线由 sWeatherView 画。
 * 点的纵坐标 = 2 * 文字大小 + 曲线高度 * (最大值 - 值) / (最大值 - 最小值)，
 * 与调用方用 ApiUtils 计算气泡位置的公式一致，所以绘制时把这些几何参数写进 ApiUtils。
 */
public class TemperatureView extends View {
    /**
     * The value that is plotted and printed; the other two ints only set the scale.
     */
    private int temperatureNight;
    private int maxTemp;
    private int minTemp;
    private Paint pointPaint;
    private Paint textPaint;
    private int textSize;
    /** 点的半径与颜色（24小时条的子类改用自己的） */
    protected float radius;
    protected int pointColor = sWeatherView.LINE_COLOR;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        radius = 5 * getResources().getDisplayMetrics().density;
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTemperatureNight(int temperatureNight) {
        this.temperatureNight = temperatureNight;
        invalidate();
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
        invalidate();
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
        invalidate();
    }

    /** 曲线区高度（点可以落的纵向范围） */
    private int curveHeight() {
        // Band height is the view height minus two text heights above and one point diameter. For
        // example, a height of 300 with textSize 36 and radius 15 gives 300 - 72 - 30 = 198. The
        // result is floored at 1 so a tiny view never gets zero or a negative height.
        return (int) Math.max(getHeight() - textSize * 2 - radius * 2, 1);
    }

    private int range() {
        // Floored at 1 so that a single month, or equal max and min, never divides by zero.
        return Math.max(maxTemp - minTemp, 1);
    }

    /** 点在本 View 内的横坐标 */
    public float getPointX() {
        return getWidth() / 2f;
    }

    /** 点在本 View 内的纵坐标 */
    public float getPointY() {
        // Example: textSize 36, band 198, min 10, max 30 and value 20 give 72 + 198 * 10 / 20 =
        // 171. The max value lands at 72 and the min at 270. When max equals min, the top is
        // treated as min + 1.
        return textSize * 2 + curveHeight() * (minTemp + range() - temperatureNight) * 1.0f / range();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These are shared statics, so whichever instance drew last decides them. MAX_LINE uses
        // min + range() to match the top value that getPointY uses, even when max equals min.
        ApiUtils.HEIGHT = curveHeight();
        ApiUtils.MIN_LINE = minTemp;
        ApiUtils.MAX_LINE = minTemp + range();
        ApiUtils.TEXT_SIZE = textSize;
        ApiUtils.WIDTH = getWidth();

        float x = getPointX();
        float y = getPointY();
        // The number sits above the circle, offset by the radius plus a third of the text size so
        // it clears the point.
        canvas.drawText(String.valueOf(temperatureNight), x, y - radius - textSize / 3f, textPaint);
        pointPaint.setColor(pointColor);
        // A coloured disc and then a white disc of half the radius give the ring look.
        canvas.drawCircle(x, y, radius, pointPaint);
        pointPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, radius / 2, pointPaint);
    }
}
