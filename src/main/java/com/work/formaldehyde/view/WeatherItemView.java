/*
 * Draws one day's column of a multi-day weather chart from a WeatherModel: week and date, an icon
 * and weather text, the high and low temperature points with their values, and an AQI badge
 * coloured by level. Vertical positions come from a chain of helpers (iconTop, curveTop, aqiTop)
 * built from dp gaps and the two text sizes. onMeasure uses the same chain, so the measured height
 * and the drawing stay in step. The shared max and min passed to setData map temperatures onto an
 * 80dp band, and getPointX, getDayY and getNightY expose those points so ZzWeatherView can draw
 * the connecting lines.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.work.formaldehyde.zzweatherview.PicUtil;

/**
 * 多日天气图的一天：星期、日期、天气图标和文字、最高/最低温的点和数值、AQI。
 * 两条温度连线由 ZzWeatherView 画。
 */
public class WeatherItemView extends View {
    /**
     * Package-visible, so ZzWeatherView draws its default lines in the same colours as the points.
     */
    static final int DAY_COLOR = 0xFFFFBA21;
    static final int NIGHT_COLOR = 0xFF5AB5F0;

    private WeatherModel model;
    /**
     * These bounds cover the whole chart, not this day, so the points of all items share one
     * scale.
     */
    private int maxTemp;
    private int minTemp;
    private Drawable weatherIcon;
    private Paint textPaint;
    private Paint paint;
    private RectF rect = new RectF();
    private float density;
    private float smallText;
    private float bigText;

    public WeatherItemView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        smallText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        bigText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /** 设置这一天的数据和整张图的温度范围 */
    void setData(WeatherModel model, int maxTemp, int minTemp) {
        this.model = model;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        // The icon is picked from the nightWeather text through PicUtil.getDayWeatherPic and
        // resolved once here rather than on every draw.
        weatherIcon = model.getNightWeather() == null ? null
                : ContextCompat.getDrawable(getContext(), PicUtil.getDayWeatherPic(model.getNightWeather()));
        requestLayout();
        invalidate();
    }

    private float dp(float v) {
        return v * density;
    }

    // 纵向排布（px）：星期、日期、图标、天气文字、曲线区（上下各留一行文字）、AQI
    private float iconTop() {
        // The icon's top: an 8dp margin, the week line, a 6dp gap, the date line and another 6dp
        // gap.
        return dp(8) + bigText + dp(6) + smallText + dp(6);
    }

    private float curveTop() {
        // Below the 26dp icon come a 6dp gap, the weather text, an 8dp gap and one big-text line
        // kept for the high value, which is written above the highest point.
        return iconTop() + dp(26) + dp(6) + smallText + dp(8) + bigText + dp(6);
    }

    private float curveHeight() {
        return dp(80);
    }

    private float aqiTop() {
        // After the curve band, one big-text line is kept for the low value, which is written
        // under the lowest point.
        return curveTop() + curveHeight() + dp(6) + bigText + dp(10);
    }

    private float valueY(int temp) {
        // Clamping the range to 1 avoids dividing by zero when max equals min; every point then
        // sits at curveTop.
        int range = Math.max(maxTemp - minTemp, 1);
        // maxTemp maps to curveTop and minTemp to the bottom of the band. Example: with max 30 and
        // min 20, a temperature of 25 lands 40dp down.
        return curveTop() + curveHeight() * (maxTemp - temp) / range;
    }

    float getPointX() {
        return getWidth() / 2f;
    }

    /**
     * Reads model, so call it only after setData.
     */
    float getDayY() {
        return valueY(model.getDayTemp());
    }

    float getNightY() {
        return valueY(model.getNightTemp());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) dp(64), widthMeasureSpec);
        // The height is the layout chain down to aqiTop, plus the badge (small text plus 8dp) and
        // an 8dp bottom margin.
        int h = resolveSize((int) (aqiTop() + smallText + dp(8) + dp(8)), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw until setData has run.
        if (model == null) {
            return;
        }
        float cx = getPointX();
        // y is a text baseline; each row steps down by a gap plus the next text size.
        float y = dp(8) + bigText;
        textPaint.setTextSize(bigText);
        textPaint.setColor(0xFF333333);
        drawText(canvas, model.getWeek(), cx, y);
        y += dp(6) + smallText;
        textPaint.setTextSize(smallText);
        textPaint.setColor(0xFF999999);
        drawText(canvas, model.getDate(), cx, y);

        float iconSize = dp(26);
        if (weatherIcon != null) {
            int left = (int) (cx - iconSize / 2);
            int top = (int) iconTop();
            weatherIcon.setBounds(left, top, left + (int) iconSize, top + (int) iconSize);
            weatherIcon.draw(canvas);
        }
        textPaint.setColor(0xFF666666);
        drawText(canvas, model.getNightWeather(), cx, iconTop() + iconSize + dp(6) + smallText);

        // 最高温：点上方写数值；最低温：点下方写数值
        float dayY = getDayY();
        float nightY = getNightY();
        textPaint.setTextSize(bigText);
        textPaint.setColor(0xFF333333);
        // When dayWeather is set, its text replaces the number above the high point.
        String dayText = model.getDayWeather() != null ? model.getDayWeather() : model.getDayTemp() + "°";
        drawText(canvas, dayText, cx, dayY - dp(8));
        drawText(canvas, model.getNightTemp() + "°", cx, nightY + dp(8) + bigText);
        drawPoint(canvas, cx, dayY, DAY_COLOR);
        drawPoint(canvas, cx, nightY, NIGHT_COLOR);

        // AQI 标签，按等级着色
        String aqi = model.getNightWeathers();
        // A null or non-numeric AQI gives colour 0, so no badge is drawn.
        int aqiColor = aqi == null ? 0 : aqiColor(aqi);
        if (aqiColor != 0) {
            textPaint.setTextSize(smallText);
            float textW = textPaint.measureText(aqi);
            // The badge is the text width plus 6dp on each side, and small text plus 8dp tall,
            // starting at aqiTop.
            rect.set(cx - textW / 2 - dp(6), aqiTop(), cx + textW / 2 + dp(6), aqiTop() + smallText + dp(8));
            paint.setColor(aqiColor);
            canvas.drawRoundRect(rect, dp(4), dp(4), paint);
            textPaint.setColor(0xFFFFFFFF);
            // The baseline is placed so the text's descent ends 4dp above the badge's bottom.
            canvas.drawText(aqi, cx, rect.bottom - dp(4) - textPaint.descent(), textPaint);
        }
    }

    private void drawText(Canvas canvas, String text, float x, float baseline) {
        if (text != null) {
            canvas.drawText(text, x, baseline, textPaint);
        }
    }

    private void drawPoint(Canvas canvas, float x, float y, int color) {
        paint.setColor(color);
        // A 4dp coloured disc with a 2dp white centre, which reads as a ring.
        canvas.drawCircle(x, y, dp(4), paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, dp(2), paint);
    }

    /** AQI 等级颜色：优 良 轻度 中度 重度 严重；不是数字时返回 0（不画） */
    private static int aqiColor(String aqi) {
        int value;
        try {
            // The text is parsed as a float and truncated, so "57.8" counts as 57.
            value = (int) Float.parseFloat(aqi);
        } catch (NumberFormatException e) {
            return 0;
        }
        // Negative values get the same colour as values above 300.
        if (value < 0) {
            return 0xFFEA3447;
        } else if (value <= 50) {
            return 0xFF4CCFA6;
        } else if (value <= 100) {
            return 0xFFF5D23E;
        } else if (value <= 150) {
            return 0xFFFFBA21;
        } else if (value <= 200) {
            return 0xFFFF8470;
        } else if (value <= 300) {
            return 0xFFA38AF8;
        }
        return 0xFFEA3447;
    }
}
