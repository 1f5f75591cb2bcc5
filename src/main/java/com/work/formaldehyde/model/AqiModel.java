/*
 * Holds one city's current air reading as a single data object. The object has text fields for AQI
 * and quality level, the main pollutant, per-pollutant values and weather readings. Numbers are
 * kept as strings, so screens parse them before comparing or plotting them.
 */
package com.work.formaldehyde.model;

/**
 * 城市实时空气质量
 */
public class AqiModel {

    /**
     * Null until filled; every reading is reached through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text rather than a number, so a missing value reads as null, not zero, and parsing it
         * throws.
         */
        private String aqi;
        private String pm25;
        private String humidity;
        private String wind_speed;
        private String temperature;
        /**
         * Name of the dominant pollutant as text; it may be absent when nothing is filled.
         */
        private String primary_pollutant;
        private String quality;
        private String pm10;
        private String no2;
        private String co;
        private String so2;
        private String o3;
        /**
         * Like the other readings, no unit is attached here.
         */
        private String pressure;

        public String getAqi() {
            return aqi;
        }

        public String getPm25() {
            return pm25;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getWind_speed() {
            return wind_speed;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getPrimary_pollutant() {
            return primary_pollutant;
        }

        public String getQuality() {
            return quality;
        }

        public String getPm10() {
            return pm10;
        }

        public String getNo2() {
            return no2;
        }

        public String getCo() {
            return co;
        }

        public String getSo2() {
            return so2;
        }

        public String getO3() {
            return o3;
        }

        public String getPressure() {
            return pressure;
        }
    }
}
