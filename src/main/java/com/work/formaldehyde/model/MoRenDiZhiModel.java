/*
 * Holds the single default address, with recipient name, phone and address text nested under data.
 * data stays null if the response lacks it, so check it first.
 */
package com.work.formaldehyde.model;

/**
 * 默认收货地址
 */
public class MoRenDiZhiModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String consignee_addr;
        private String consignee_name;
        private String consignee_phone;

        public String getConsignee_addr() {
            return consignee_addr;
        }

        public String getConsignee_name() {
            return consignee_name;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }
    }
}
