/*
 * A compound view for one day's weather column. It inflates a layout that holds a TemperatureView
 * and a wind-level TextView, adds that layout as its child, and passes the given values on to
 * those two children. Each setter and coordinate getter first checks its child for null. If the
 * layout has no matching id, a setter does nothing and a getter returns 0.
 */
package com.work.formaldehyde.copyweatherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;

// 核心功能：
// 1. 这是一个自定义天气项目视图类，用于展示每日天气信息
// 2. 包含显示温度的TemperatureView和显示风力等级的TextView
// 3. 提供获取温度坐标、设置夜间温度、最高温度、最低温度和风力等级的方法

public class WeatherItemView extends LinearLayout {
    private View rootView;
    private TemperatureView ttvTemp;
    private TextView tvWindLevel;

    public WeatherItemView(Context context) {
        this(context, null);
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The defStyleAttr value is dropped; delegating to the two-argument constructor makes init run
     * exactly once.
     */
    public WeatherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * 初始化自定义天气项目视图
     * 加载布局并初始化所有子视图组件
     * @param context 上下文对象
     * @param attrs 属性集合
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with a null parent discards the layout root's own layout params, which is why
        // WRAP_CONTENT params are set explicitly before addView.
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_items1, null);
        ttvTemp = (TemperatureView) rootView.findViewById(R.id.ttv_days);
        tvWindLevel = (TextView) rootView.findViewById(R.id.tv_wind_levels);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(rootView);
    }

    /**
     * 获取温度视图的X坐标
     * @return 温度视图的X坐标
     */
    public int getTempX() {
        if (ttvTemp != null) {
            // getX includes translation and is measured from ttvTemp's own parent inside the
            // inflated layout; the cast truncates, so 12.7 becomes 12.
            return (int) ttvTemp.getX();
        }
        return 0;
    }

    /**
     * 获取温度视图的Y坐标
     * @return 温度视图的Y坐标
     */
    public int getTempY() {
        if (ttvTemp != null) {
            return (int) ttvTemp.getY();
        }
        return 0;
    }

    /**
     * 设置风力等级文本
     * @param windLevel 风力等级描述
     */
    public void setWindLevel(String windLevel) {
        if (tvWindLevel != null) {
            tvWindLevel.setText(windLevel);
        }
    }

    /**
     * 设置温度视图的夜间温度值
     * @param nightTemp 要显示的温度值
     */
    public void setNightTemp(int nightTemp) {
        // Passed straight to TemperatureView; this view stores no copy of any temperature.
        if (ttvTemp != null) {
            ttvTemp.setTemperatureNight(nightTemp);
        }
    }

    /**
     * 设置最高温度值
     * @param maxTemp 最高温度值
     */
    public void setMaxTemp(int maxTemp) {
        if (ttvTemp != null) {
            ttvTemp.setMaxTemp(maxTemp);
        }
    }

    /**
     * 设置最低温度值
     * @param minTemp 最低温度值
     */
    public void setMinTemp(int minTemp) {
        if (ttvTemp != null) {
            ttvTemp.setMinTemp(minTemp);
        }
    }

}
