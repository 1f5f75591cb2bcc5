/*
 * Reuses the parent curve cell for one hour of the 24-hour air-quality strip. It shrinks the point
 * radius to 4dp and takes ssWeatherView's line colour.
 */
package com.work.formaldehyde.zzweatherview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 24小时空气质量条里一个小时的曲线格：与12个月曲线的格子画法相同（点、数值、ApiUtils 的几何参数），
 * 点小一些、颜色取 ssWeatherView 的线色。点与点之间的连线由 ssWeatherView 画。
 */
public class TemperatureView extends com.work.formaldehyde.copyweatherview.TemperatureView {

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // radius and pointColor come from the parent class; the colour matches the strip's
        // connecting line.
        radius = 4 * getResources().getDisplayMetrics().density;
        pointColor = ssWeatherView.LINE_COLOR;
    }

    /** 日间值：24小时条只画夜间值（该小时 AQI） */
    public void setTemperatureDay(int temperatureDay) {
    }
}
