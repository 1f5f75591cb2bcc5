package com.work.formaldehyde.model;

import java.util.List;

/**
 * 意见反馈的消息列表
 */
public class FeedBackBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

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
