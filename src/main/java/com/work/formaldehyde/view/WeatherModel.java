/*
 * Holds one day's values for the multi-day chart. ZzWeatherView reads the temperatures and line
 * colour, and WeatherItemView reads the text fields to draw each column. It is a plain holder with
 * no checks, so any field can be null or 0.
 */
package com.work.formaldehyde.view;

/**
 * 多日天气图的一天数据（ZzWeatherView 的数据源）
 */
public class WeatherModel {
    private String date;            // 日期 MM-dd
    private String week;            // 昨天/今天/明天/周几
    /**
     * When non-null, WeatherItemView shows this text above the high point instead of dayTemp.
     */
    private String dayWeather;      // 最高温文字，如 "30℃"
    private String getwendu;
    /**
     * This text also picks the day's icon through PicUtil and is drawn under it.
     */
    private String nightWeather;    // 天气现象，如 "多云"
    /**
     * WeatherItemView parses this as a number to colour the badge; null or non-numeric text draws
     * no badge.
     */
    private String nightWeathers;   // 当天 AQI
    private String windOrientation;
    private String windLevel;
    private String aqi_max;
    private String aqi_min;
    /**
     * Zero makes ZzWeatherView use its default day and night colours. Only the first day's value
     * is read.
     */
    private int linecolor;          // 折线颜色的资源 id
    /**
     * ZzWeatherView takes the max and min of dayTemp and nightTemp over all days as the shared
     * vertical scale.
     */
    private int dayTemp;            // 最高温
    private int nightTemp;          // 最低温

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public void setGetwendu(String getwendu) {
        this.getwendu = getwendu;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getNightWeathers() {
        return nightWeathers;
    }

    public void setNightWeathers(String nightWeathers) {
        this.nightWeathers = nightWeathers;
    }

    public void setWindOrientation(String windOrientation) {
        this.windOrientation = windOrientation;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public void setAqi_max(String aqi_max) {
        this.aqi_max = aqi_max;
    }

    public void setAqi_min(String aqi_min) {
        this.aqi_min = aqi_min;
    }

    public int getLinecolor() {
        return linecolor;
    }

    public void setLinecolor(int linecolor) {
        this.linecolor = linecolor;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(int dayTemp) {
        this.dayTemp = dayTemp;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(int nightTemp) {
        this.nightTemp = nightTemp;
    }
}
