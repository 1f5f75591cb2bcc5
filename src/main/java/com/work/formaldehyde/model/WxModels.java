package com.work.formaldehyde.model;

/**
 * 微信支付下单返回的bean类
 */
public class WxModels {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String prepay_id;
        private String noncestr;
        private String timestamp;
        private String request_sign;

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getRequest_sign() {
            return request_sign;
        }
    }
}
