/*
 * Describes one feedback message with a sender id, text and an image link. Only the nested item
 * type has fields; the outer class has none.
 */
package com.work.formaldehyde.model;

/**
 * 意见反馈的消息列表
 */
public class FeedBackBean {

    public static class DataBean {
        private int uid;            // 0 是客服的回复
        private String opinion;
        private String img;

        public int getUid() {
            return uid;
        }

        public String getOpinion() {
            return opinion;
        }

        public String getImg() {
            return img;
        }
    }
}
