/*
 * Plain holder for one month: nightTemp is the plotted value and windLevel is the label. Both are
 * filled by setters before the list goes to sWeatherView.setList.
 */
package com.work.formaldehyde.copyweatherview;

/**
 * 12个月曲线的一个月数据（sWeatherView 的数据源）
 */
public class WeatherModels1 {
    private int nightTemp;      // 曲线上的值
    private String windLevel;   // 月份标签，如 "3月"

    public int getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(int nightTemp) {
        this.nightTemp = nightTemp;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }
}
