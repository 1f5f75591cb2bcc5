/*
 * Holds a parsed list of comments on a merchant: a numeric code plus a list of DataBean entries,
 * each carrying the commenter's avatar, name and comment text, read only through getters.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 商家的评论列表
 */
public class ShangJiaCommentModel {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_head;
        private String user_name;
        private String content;

        public String getUser_head() {
            return user_head;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getContent() {
            return content;
        }
    }
}
