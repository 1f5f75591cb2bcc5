/*
 * Holds one response with the day's sunrise and sunset times and a list of hourly entries. Each
 * hourly entry has a time, AQI, quality, weather text and temperature. Everything is text nested
 * under data, so each level can be null.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 日出日落和逐小时的天气/空气质量
 */
public class HourModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SunBean sun;
        /**
         * Entries stay in the order received; nothing here sorts them.
         */
        private List<HoursBean> hours;

        public SunBean getSun() {
            return sun;
        }

        public List<HoursBean> getHours() {
            return hours;
        }
    }

    public static class SunBean {
        private String sunrise;
        private String sunset;

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }
    }

    public static class HoursBean {
        /**
         * Time as text; its format is not checked here.
         */
        private String time;
        /**
         * Integer.parseInt works on this, but a null or empty value throws.
         */
        private String aqi;          // 整数文本
        private String quality;
        private String text;
        private String temperature;

        public String getTime() {
            return time;
        }

        public String getAqi() {
            return aqi;
        }

        public String getQuality() {
            return quality;
        }

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
