/*
 * Holds a week of daily weather and air-quality entries, one DataBean per day. Every value,
 * including temperatures and AQI, is text, so callers parse numbers and dates themselves.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 一周的天气和空气质量(每天一项)
 */
public class SixModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This yyyy-MM-dd text is the form that ApiUtils.getDayofWeek and ApiUtils.dateDiff parse.
         */
        private String date;        // yyyy-MM-dd
        private String high;        // 整数文本
        private String low;         // 整数文本
        private String text_day;
        private String aqi_max;     // 整数文本
        private String aqi_min;

        public String getDate() {
            return date;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getText_day() {
            return text_day;
        }

        public String getAqi_max() {
            return aqi_max;
        }

        public String getAqi_min() {
            return aqi_min;
        }
    }
}
