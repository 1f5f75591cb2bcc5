/*
 * Holds the return list. Each data entry is one return request with its status, cause, amount,
 * number and times, and owns a list of goods wrappers whose goodsinfo gives the goods name,
 * discounted price and image. Reaching a goods name therefore takes three steps: data, then goods,
 * then goodsinfo.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 退货列表
 */
public class TuiHuoModel {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        /**
         * A text field, so a check must compare against the strings "0", "1" or "2", not against
         * ints.
         */
        private String return_status;   // "0" 用户申请 "1" 商家同意退款 "2" 退款成功
        private String return_cause;
        private String return_money;
        private String return_time;
        private String return_number;
        private String merchant_time;
        private List<goods> goods;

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

        public List<goods> getGoods() {
            return goods;
        }
    }

    /**
     * Wraps a single goodsinfo instead of holding the goods fields directly.
     */
    public static class goods {
        private goodsinfo goodsinfo;

        public goodsinfo getGoodsinfo() {
            return goodsinfo;
        }
    }

    public static class goodsinfo {
        public String goods_name;
        private String goods_discount_price;
        private String goods_img;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_discount_price() {
            return goods_discount_price;
        }

        public String getGoods_img() {
            return goods_img;
        }
    }
}
