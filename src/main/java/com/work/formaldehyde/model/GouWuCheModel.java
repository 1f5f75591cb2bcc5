/*
 * Holds the shopping cart in two shapes. DataBean rows carry product fields flat and keep count,
 * decoration and delivery codes as ints. The data and goods_info pair keeps the count as text and
 * nests the product. Only DataBean is reachable from getData. The only setter is on DataBean's
 * goods_num, so the count in memory can change while everything else stays as received.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 购物车列表
 */
public class GouWuCheModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 购物车里的一行 */
    public static class DataBean {
        /**
         * This is the cart row's own id, distinct from goods_id, which names the product.
         */
        private String id;                      // 购物车行id
        private String goods_id;
        /**
         * An int, unlike data.goods_num, which is text; a missing count reads as 0.
         */
        private int goods_num;
        private String goods_name;
        private String goods_spec;
        private String butitle;
        private String goods_img;
        /**
         * Price as text; parse it before multiplying by goods_num.
         */
        private String goods_discount_price;
        private String is_day;                  // "1" 按天计价
        private String remarks;
        /**
         * An int, while ServiceModel's goods keep the same codes in an int too but keep type as
         * text.
         */
        private int decoration;                 // 0 无 1 家装 2 工装 3 办公
        private int type;                       // 0 邮寄 1 上门

        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        /**
         * Changes only this object; nothing here sends the new count anywhere.
         */
        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public String getButitle() {
            return butitle;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_discount_price() {
            return goods_discount_price;
        }

        public String getIs_day() {
            return is_day;
        }

        public String getRemarks() {
            return remarks;
        }

        public int getDecoration() {
            return decoration;
        }

        public int getType() {
            return type;
        }
    }

    /** 旧的购物车一行(旧的适配器用): 商品信息在 goods_info 里 */
    public static class data {
        /**
         * Quantity as text in this older shape.
         */
        private String goods_num;
        /**
         * The field has the same name as its type goods_info; Java resolves the type to the nested
         * class.
         */
        private goods_info goods_info;

        public String getGoods_num() {
            return goods_num;
        }

        public goods_info getGoods_info() {
            return goods_info;
        }
    }

    public static class goods_info {
        private String id;
        private String goods_name;
        private String goods_img;
        private String goods_price;
        private String goods_discount_price;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_discount_price() {
            return goods_discount_price;
        }
    }
}
