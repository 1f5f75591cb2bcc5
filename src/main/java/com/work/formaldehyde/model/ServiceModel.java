/*
 * Holds the service page's merchant list, with each merchant carrying its own goods list. Merchant
 * fields include title, photos, description, discount, labels, score and place. Goods fields
 * include prices, spec, decoration and delivery codes, and a minimum quantity. Only getters exist,
 * and the nested lists can be null, so callers check them before iterating.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 服务页的商家列表, 每个商家带自己的商品列表
 */
public class ServiceModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 商家 */
    public static class DataBean {
        private int id;
        private String title;
        /**
         * Split on "," to get the addresses; an empty string still splits into one empty element,
         * and null throws.
         */
        private String photo;           // 逗号分隔的图片地址
        private String explain;
        private String discount;
        /**
         * Same comma form as photo; for example, "a,b" splits into two labels.
         */
        private String label;           // 逗号分隔的标签
        /**
         * Score as text; parse it before comparing.
         */
        private String score;
        private String opendoor;
        private String place;
        private String information;
        /**
         * The goods of this merchant only; it can be null when a merchant has none filled.
         */
        private List<GoodslistBean> goodslist;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getExplain() {
            return explain;
        }

        public String getDiscount() {
            return discount;
        }

        public String getLabel() {
            return label;
        }

        public String getScore() {
            return score;
        }

        public String getOpendoor() {
            return opendoor;
        }

        public String getPlace() {
            return place;
        }

        public String getInformation() {
            return information;
        }

        public List<GoodslistBean> getGoodslist() {
            return goodslist;
        }

        /** 商品 */
        public static class GoodslistBean {
            private int id;
            private String goods_name;
            private String goods_img;
            private String goods_spec;
            /**
             * Both prices are text; parse them before computing a discount or a total.
             */
            private String goods_price;
            private String goods_discount_price;
            private String goods_yy;
            private int goods_lj;
            private int decoration;     // 0 无 1 家装 2 工装 3 办公
            /**
             * Parse this before comparing it to a chosen count; a null or empty value makes
             * Integer.parseInt throw.
             */
            private String goods_tity;  // 最少购买数量
            /**
             * Text here, while GouWuCheModel.DataBean.type holds the same codes as an int, so
             * compare with equals("1") here.
             */
            private String type;        // 0 邮寄 1 上门
            private String remarks;
            /**
             * Flag kept as text, like is_day in the cart row.
             */
            private String is_day;

            public int getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_spec() {
                return goods_spec;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_discount_price() {
                return goods_discount_price;
            }

            public String getGoods_yy() {
                return goods_yy;
            }

            public int getGoods_lj() {
                return goods_lj;
            }

            public int getDecoration() {
                return decoration;
            }

            public String getGoods_tity() {
                return goods_tity;
            }

            public String getType() {
                return type;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getIs_day() {
                return is_day;
            }
        }
    }
}
