/*
 * Maps a weather description string to a drawable resource id for the day or night icon.
 */
package com.work.formaldehyde.zzweatherview;

import com.work.formaldehyde.R;

public class PicUtil {
	/**
	 * Any unmatched string keeps the sunny default, so an unknown condition still gets an icon. A
	 * null argument throws NullPointerException, because a switch on a String dereferences it.
	 */
	public static int getDayWeatherPic(String weather) {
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
			pic =R.mipmap.weather_yujiaxue;
			break;
		// All four rain intensities share one icon.
		case "小雨":
		case "中雨":
		case "大雨":
		case "暴雨":
			pic =R.mipmap.weather_xiaoyu;
			break;
		// Heavy snow, moderate snow and hail share the snow icon.
		case "大雪":
		case "中雪":
		case "冰雹":
			pic =R.mipmap.weather_xue;
			break;

		}
		return pic;
	}

	/**
	 * Same mapping and resources as getDayWeatherPic, so night icons currently look the same as
	 * day ones.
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
                pic =R.mipmap.weather_yujiaxue;
                break;
            case "小雨":
            case "中雨":
            case "大雨":
            case "暴雨":
                pic =R.mipmap.weather_xiaoyu;
                break;
            case "大雪":
            case "中雪":
            case "冰雹":
                pic =R.mipmap.weather_xue;
                break;

        }
        return pic;

	}
}
