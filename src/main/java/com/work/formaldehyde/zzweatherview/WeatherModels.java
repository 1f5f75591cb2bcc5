/*
 * Holds one hour's values for the 24-hour air-quality strip. ssWeatherView passes them to each
 * hourly item, and nightTemp drives the curve.
 */
package com.work.formaldehyde.zzweatherview;

/**
 * 24小时空气质量条的一小时数据（ssWeatherView 的数据源）
 */
public class WeatherModels {
    private int dayTemp;
    /**
     * ssWeatherView takes the max and min of this value over all hours as the shared vertical
     * scale.
     */
    private int nightTemp;          // 该小时的 AQI，曲线上的值
    /**
     * Passed to PicUtil.getNightWeatherPic; null leaves the item without an icon.
     */
    private String nightWeather;    // 天气现象，用来选图标
    private String tianqitext;      // 温度文字，如 "23°"
    private String windOrientation; // AQI 文字，点击气泡显示
    private String windLevel;       // 时间标签
    /**
     * Passed to the item only when it is non-null.
     */
    private AirLevel airLevel;

    public void setDayTemp(int dayTemp) {
        this.dayTemp = dayTemp;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(int nightTemp) {
        this.nightTemp = nightTemp;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getTianqitext() {
        return tianqitext;
    }

    public void setTianqitext(String tianqitext) {
        this.tianqitext = tianqitext;
    }

    public String getWindOrientation() {
        return windOrientation;
    }

    public void setWindOrientation(String windOrientation) {
        this.windOrientation = windOrientation;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public AirLevel getAirLevel() {
        return airLevel;
    }

    public void setAirLevel(AirLevel airLevel) {
        this.airLevel = airLevel;
    }
}
