/*
 * Holds the science page's banner list with a status code; each item is an image address and a
 * url. The shape is the same as JianCeBanner plus the extra code field.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 科普页的轮播图
 */
public class KePuBanner {

    private String code;

    public List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
