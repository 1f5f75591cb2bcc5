/*
 * Holds the saved city list. Entries are typed as DataBean, an empty subclass of data, so code
 * using either name gets the same fields.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 用户保存的城市列表
 */
public class CityManageModel {

    /**
     * Public as well as exposed by getData, so callers can read or replace it directly.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 列表项(旧的适配器用这个名字) */
    public static class data {
        private int id;
        private String city_name;
        /**
         * Low and high are text; parse them before any numeric comparison.
         */
        private String low;
        private String high;
        private String is_remind;   // "0" 不是默认城市

        public int getId() {
            return id;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }

        public String getIs_remind() {
            return is_remind;
        }
    }

    /** 列表项(新的适配器用这个名字) */
    public static class DataBean extends data {
    }
}
