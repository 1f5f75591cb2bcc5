/*
 * Holds the address list response: a status code beside a list of addresses. Each address has
 * recipient, phone, city, street text and a default flag. Every value is a String, including ids
 * and the flag.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 收货地址列表
 */
public class GetAddressModel {

    /**
     * Kept as text, so compare it against string codes, not numbers.
     */
    private String code;
    private List<data> data;

    public String getCode() {
        return code;
    }

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String id;
        private String consignee_name;
        private String consignee_phone;
        private String consignee_city;
        private String consignee_addr;
        /**
         * Held as text, so test it with equals("1"), never with ==.
         */
        private String isdefault;       // "1" 默认地址 "0" 不是

        public String getId() {
            return id;
        }

        public String getConsignee_name() {
            return consignee_name;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }

        public String getConsignee_city() {
            return consignee_city;
        }

        public String getConsignee_addr() {
            return consignee_addr;
        }

        public String getIsdefault() {
            return isdefault;
        }
    }
}
