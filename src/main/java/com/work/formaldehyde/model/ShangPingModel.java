/*
 * Holds the goods list shown on the detection page as a list of nested data entries whose fields
 * are all text and exposed by plain getters.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 检测页的商品列表
 */
public class ShangPingModel {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    /**
     * One goods entry. Price, booking count and accumulated households all stay strings, so a
     * caller must parse them before doing any arithmetic or comparison.
     */
    public static class data {
        private String id;
        private String goods_name;
        private String goods_img;
        private String goods_discount_price;
        private String goods_discount;      // 满减文字
        private String goods_yy;            // 预约人数
        private String goods_lj;            // 累计检测家庭数
        private String is_day;              // "0" 不按天计价

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_discount_price() {
            return goods_discount_price;
        }

        public String getGoods_discount() {
            return goods_discount;
        }

        public String getGoods_yy() {
            return goods_yy;
        }

        public String getGoods_lj() {
            return goods_lj;
        }

        public String getIs_day() {
            return is_day;
        }
    }
}
