/*
 * Holds a list of formaldehyde readings, each with id, temperature, humidity, concentration, room
 * name and a timestamp, all as text.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 甲醛检测记录
 */
public class JianCeDateModel {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String id;
        private String temp;
        private String humidity;
        /**
         * Parsing a null or empty value as a number throws, so check it first.
         */
        private String hcho;        // 甲醛浓度(数字文本)
        private String room;        // 主卧/次卧/客厅...
        /**
         * Because this format is fixed-width from year down to second, sorting these strings as
         * text also sorts them by time.
         */
        private String times;       // yyyy-MM-dd HH:mm:ss

        public String getId() {
            return id;
        }

        public String getTemp() {
            return temp;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getHcho() {
            return hcho;
        }

        public String getRoom() {
            return room;
        }

        public String getTimes() {
            return times;
        }
    }
}
