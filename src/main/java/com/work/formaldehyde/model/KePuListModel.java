/*
 * The item type reuses KePuModel.data's fields unchanged; unlike KePuModel, there is no code
 * field.
 */
package com.work.formaldehyde.model;

import java.util.List;

/**
 * 科普文章列表(科普分类列表页)：文章字段与科普页的 KePuModel.data 相同
 */
public class KePuListModel {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data extends KePuModel.data {
    }
}
