/*
 * Maps a Chinese weather description to a mipmap drawable id, with one method for day and one for
 * night. Both methods use a switch that matches the exact string and returns the sunny icon for
 * any unlisted text. The two methods have the same cases and return the same ids.
 */
package com.work.formaldehyde.copyweatherview;

import com.work.formaldehyde.R;

// 核心功能：
// 1. 提供根据天气状况返回相应图标的工具方法
// 2. 包含两个主要方法：getDayWeatherPic用于获取白天的天气图标，getNightWeatherPic用于获取晚上的天气图标
// 3. 采用switch语句实现，根据天气字符串匹配对应的资源ID，未匹配时返回晴天图标
// 4. 支持常见的天气状况：晴、多云、阴、雷阵雨、雨夹雪、小雨/中雨/大雨/暴雨、大雪/中雪/冰雹等
// 5. 本类为静态工具类，不需要实例化调用

/**
 * 天气图标工具类
 */
public class PicUtil {

    public static int getDayWeatherPic(String weather) {
        // This default is also the result for unlisted text; for example, "小雪" or "雾" gives the
        // sunny icon.
        int pic = R.mipmap.weather_qing;
        // A switch on a null String throws NullPointerException, so callers must pass non-null
        // text; extra spaces also fall through to the default.
        switch (weather) {
            case "晴":
                pic = R.mipmap.weather_qing;
                break;
            case "多云":
                pic = R.mipmap.weather_duoyun;
                break;
            case "阴":
                pic = R.mipmap.weather_yin;
                break;
            case "雷阵雨":
                pic = R.mipmap.weather_leizhenyu;
                break;
            case "雨夹雪":
                pic = R.mipmap.weather_yujiaxue;
                break;
            // All four rain intensities share one icon.
            case "小雨":
            case "中雨":
            case "大雨":
            case "暴雨":
                pic = R.mipmap.weather_xiaoyu;
                break;
            // Hail shares the snow icon.
            case "大雪":
            case "中雪":
            case "冰雹":
                pic = R.mipmap.weather_xue;
                break;
        }
        return pic;

    }

    /**
     * Has the same cases and ids as getDayWeatherPic; a change to one method leaves the other
     * unchanged, so both need editing together.
     */
    public static int getNightWeatherPic(String weather) {
        int pic = R.mipmap.weather_qing;
        switch (weather) {
            case "晴":
                pic = R.mipmap.weather_qing;
                break;
            case "多云":
                pic = R.mipmap.weather_duoyun;
                break;
            case "阴":
                pic = R.mipmap.weather_yin;
                break;
            case "雷阵雨":
                pic = R.mipmap.weather_leizhenyu;
                break;
            case "雨夹雪":
                pic = R.mipmap.weather_yujiaxue;
                break;
            case "小雨":
            case "中雨":
            case "大雨":
            case "暴雨":
                pic = R.mipmap.weather_xiaoyu;
                break;
            case "大雪":
            case "中雪":
            case "冰雹":
                pic = R.mipmap.weather_xue;
                break;
        }
        return pic;

    }
}
