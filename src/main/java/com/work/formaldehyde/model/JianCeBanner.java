/*
 * Holds the detection page's banner list, each item an image address and a url. data is public and
 * is also returned by getData.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 检测页的轮播图
 */
public class JianCeBanner {

    public List<DataBean> data;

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
