/*
 * Holds a logistics-tracking response: a code plus one DataBean with status, courier company,
 * tracking number and a list of dated remarks. ListBean only extends list and adds nothing, so
 * either type name reads the same datetime and remark fields.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 物流信息
 */
public class WuLiuModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;      // "0" 运输中, 其他 已签收
        private String company;
        private String no;
        private List<ListBean> list;

        public String getStatus() {
            return status;
        }

        public String getCompany() {
            return company;
        }

        public String getNo() {
            return no;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** 一条物流记录(新的适配器用这个名字) */
        public static class ListBean extends WuLiuModel.list {
        }
    }

    /** 一条物流记录(旧的适配器用这个名字) */
    public static class list {
        /**
         * Text in the form yyyy-MM-dd HH:mm:ss, which ApiUtils.dateToStamp can turn into a seconds
         * timestamp.
         */
        private String datetime;    // yyyy-MM-dd HH:mm:ss
        private String remark;

        public String getDatetime() {
            return datetime;
        }

        public String getRemark() {
            return remark;
        }
    }
}
