/*
 * A bare View subclass with no drawing, measuring or state of its own.
 */
package com.work.formaldehyde.view;

import android.content.Context;
import android.view.View;

/**
 * 天气页面只声明了这个类型的字段（未使用）
 */
public class WeatherChartView extends View {

    public WeatherChartView(Context context) {
        super(context);
    }
}
