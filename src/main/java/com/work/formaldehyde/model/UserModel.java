/*
 * Holds the login response: a single DataBean with the user's id, name, password, phone, WeChat
 * and Alipay account fields, nickname, avatar and login token. All fields are text and are read
 * only through getters.
 */
package com.work.formaldehyde.model;

/**
 * 登录返回的用户信息
 */
public class UserModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text id. Url keeps a static USER_ID where an empty string means signed out, and
         * ApiUtils.ActivityIsLogin tests that field with PublicUtils.isEmpty.
         */
        private String user_id;
        private String user_name;
        private String user_pwd;
        private String user_phone;
        private String user_wechat;
        private String user_wechatpwd;
        private String user_zfb_zh;
        private String user_zfb_name;
        private String user_nickname;
        private String user_head;
        private String logintoken;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_pwd() {
            return user_pwd;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_wechat() {
            return user_wechat;
        }

        public String getUser_wechatpwd() {
            return user_wechatpwd;
        }

        public String getUser_zfb_zh() {
            return user_zfb_zh;
        }

        public String getUser_zfb_name() {
            return user_zfb_name;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getLogintoken() {
            return logintoken;
        }
    }
}
