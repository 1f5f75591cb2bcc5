/*
 * Holds one goods-detail response: a single data object with the goods fields plus three lists,
 * namely comments, detail images and carousel images, each element a separate nested class. A
 * comment's author can arrive either in flat user_name/user_head fields or nested in a user_info
 * object, so a reader has to check both places. Access differs by member: comment and img entries
 * expose public fields, info has both a public field and a getter, and the remaining fields are
 * private behind getters.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 商品详情
 */
public class ShangPingXiangQingModel {

    private data data;

    public data getData() {
        return data;
    }

    /**
     * Goods-detail body. The comment list has no getter here and is read through its public field.
     */
    public static class data {
        public List<comment> comment;   // 商品评论
        public List<info> info;         // 详情图片
        private List<img> img;          // 轮播图片
        private String is_day;          // "0" 不按天计价
        private String goods_name;
        private String goods_spec;
        private String goods_img;
        private String goods_price;
        private String goods_discount_price;
        private String goods_freight;
        private String goods_lj;        // 已售数量
        /**
         * Unlike the text quantities, an unset int reads as 0, where an unset string field would
         * read as null.
         */
        private int goods_tity;         // 最少购买数量
        /**
         * Compared as an int, so a check uses 0 to 3, not the strings used by is_day and type.
         */
        private int decoration;         // 0 不限 1 家装 2 工装 3 办公
        private String type;            // 0 邮寄 1 上门
        private String remarks;

        public List<info> getInfo() {
            return info;
        }

        public List<img> getImg() {
            return img;
        }

        public String getIs_day() {
            return is_day;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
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

        public String getGoods_freight() {
            return goods_freight;
        }

        public String getGoods_lj() {
            return goods_lj;
        }

        public int getGoods_tity() {
            return goods_tity;
        }

        public int getDecoration() {
            return decoration;
        }

        public String getType() {
            return type;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    /** 一条评论: 评论人在 user_name/user_head 或 user_info 里 */
    public static class comment {
        private String content;
        private String times;
        private String user_name;
        private String user_head;
        /**
         * Public and also returned by getUser_info. Consult it when the flat user_name/user_head
         * fields carry no author.
         */
        public user_info user_info;

        public String getContent() {
            return content;
        }

        public String getTimes() {
            return times;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_head() {
            return user_head;
        }

        public user_info getUser_info() {
            return user_info;
        }
    }

    public static class user_info {
        private String user_name;
        private String user_head;

        public String getUser_name() {
            return user_name;
        }

        public String getUser_head() {
            return user_head;
        }
    }

    /** 详情图片 */
    public static class info {
        private String img;

        public String getImg() {
            return img;
        }
    }

    /** 轮播图片 */
    public static class img {
        /**
         * Public field with no getter, so code showing the carousel reads img directly.
         */
        public String img;
    }
}
