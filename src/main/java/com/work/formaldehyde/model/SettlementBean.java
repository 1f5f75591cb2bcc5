/*
 * Holds the submit result as a numeric code and a message text, both read-only.
 */
package com.work.formaldehyde.model;

/**
 * 商家入驻提交返回的bean类
 */
public class SettlementBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
