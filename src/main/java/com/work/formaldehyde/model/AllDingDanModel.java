/*
 * Holds an order list: each order has contact details, status and time fields, payment fields, and
 * goods lines whose product details sit in a nested goodsinfo object. Every field is a String,
 * including money and counts, so callers parse before doing any arithmetic. No class here has
 * setters, so fields can only be read.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 订单列表(旧的订单页: 全部/待支付/待收货/待评价)
 */
public class AllDingDanModel {

    /**
     * Stays null until filled, so check it before iterating.
     */
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String order_number;
        /**
         * Status is compared as text, so use equals rather than numeric comparison.
         */
        private String order_status;    // "0" 待支付 "1" 待收货 "2" 已发货 "3" 已完成
        /**
         * Money is kept as text; convert it before adding up totals.
         */
        private String order_money;
        private String user_name;
        private String user_phone;
        private String user_address;
        private String ispay;           // "0" 未支付
        private String create_time;
        private String pay_type;
        private String pay_time;
        private String start_time;
        private String end_time;
        /**
         * Each entry is one product line of the order; the list stays null if absent.
         */
        private List<goods> goods;

        public String getOrder_number() {
            return order_number;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_money() {
            return order_money;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getIspay() {
            return ispay;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<goods> getGoods() {
            return goods;
        }
    }

    /** 订单里的一种商品 */
    public static class goods {
        private String goods_id;
        /**
         * Quantity is text here, while GouWuCheModel.DataBean and OrdersModel keep it as an int.
         */
        private String goods_num;
        /**
         * The field has the same name as its type; Java resolves the type to the nested class
         * goodsinfo.
         */
        private goodsinfo goodsinfo;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public goodsinfo getGoodsinfo() {
            return goodsinfo;
        }
    }

    public static class goodsinfo {
        private String goods_img;
        private String goods_name;
        /**
         * Price is text; parse it and multiply by the parsed goods_num for a line total.
         */
        private String goods_discount_price;

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_discount_price() {
            return goods_discount_price;
        }
    }
}
