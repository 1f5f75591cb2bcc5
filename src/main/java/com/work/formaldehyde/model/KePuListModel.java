package com.work.formaldehyde.model;

import java.util.List;

/**
 * 科普文章列表(科普分类列表页)
 */
public class KePuListModel {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String url;
        private String title;
        private String source;
        private String pv;
        private String thumbnails;  // 新接口的图片
        private String image;       // 旧接口的图片

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getPv() {
            return pv;
        }

        public String getThumbnails() {
            return thumbnails;
        }

        public String getImage() {
            return image;
        }
    }
}
