/*
 * Holds the order list used by the order and after-sales pages. Every level implements
 * Serializable so one DataBean can be put into an Intent extra. Each order carries ids, status,
 * amount, contact and time fields, refund fields, and its goods lines. Unlike AllDingDanModel, the
 * code, id, amount and goods count are numeric.
 */
package com.work.formaldehyde.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表(订单页和售后页), 单个订单作为 "orders_data" 传给订单详情等页面
 */
public class OrdersModel implements Serializable {

    /**
     * An int here, while several other models keep code as text.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Any field added here, or in GoodsBean, must also be Serializable, or writing an order out
     * fails.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String order_number;
        private String order_status;    // "0" 待付款 "1" 待发货 "2" 已发货 "3" 已完成 "4".."6" 退款
        /**
         * Sums of float amounts can drift in the last cent, so round to two decimals when
         * displaying.
         */
        private float order_money;
        private String ispay;
        private String user_name;
        private String user_address;
        private String user_phone;
        private String create_time;
        private String pay_time;
        private String pay_type;
        private String start_time;
        private String end_time;
        private String status;
        private String return_status;
        private String return_cause;
        /**
         * Text, while order_money is a float, so parse it before comparing the two.
         */
        private String return_money;
        private String return_time;
        private String return_number;
        private String merchant_time;
        /**
         * Goods lines of this order; they travel along when the order is serialized.
         */
        private List<GoodsBean> goods;

        public int getId() {
            return id;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getOrder_status() {
            return order_status;
        }

        public float getOrder_money() {
            return order_money;
        }

        public String getIspay() {
            return ispay;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStatus() {
            return status;
        }

        public String getReturn_status() {
            return return_status;
        }

        public String getReturn_cause() {
            return return_cause;
        }

        public String getReturn_money() {
            return return_money;
        }

        public String getReturn_time() {
            return return_time;
        }

        public String getReturn_number() {
            return return_number;
        }

        public String getMerchant_time() {
            return merchant_time;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * Nested inside DataBean, so it is referred to as OrdersModel.DataBean.GoodsBean.
         */
        public static class GoodsBean implements Serializable {
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String goods_spec;
            private String goods_discount_price;
            private String butitle;
            /**
             * Count as an int, while the price beside it is text.
             */
            private int goods_num;

            public String getGoods_id() {
                return goods_id;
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

            public String getGoods_discount_price() {
                return goods_discount_price;
            }

            public String getButitle() {
                return butitle;
            }

            public int getGoods_num() {
                return goods_num;
            }
        }
    }
}
