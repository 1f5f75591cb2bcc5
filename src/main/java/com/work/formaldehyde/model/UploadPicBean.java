/*
 * Holds an image-upload response whose only field, data, is the uploaded picture's address as
 * text.
 */
package com.work.formaldehyde.model;

/**
 * 上传图片返回的bean类, data 为图片地址
 */
public class UploadPicBean {

    private String data;

    public String getData() {
        return data;
    }
}
