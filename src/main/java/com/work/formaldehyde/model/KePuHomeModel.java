/*
 * Holds the knowledge categories as a status code and a list of entries, each with an id, a name
 * and an image. All values are text.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 科普知识分类
 */
public class KePuHomeModel {

    private String code;
    private List<data> data;

    public String getCode() {
        return code;
    }

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String id;      // 分类id, 作为文章列表的type
        /**
         * The display name of the category, kept separately from the id that is sent on.
         */
        private String name;
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
