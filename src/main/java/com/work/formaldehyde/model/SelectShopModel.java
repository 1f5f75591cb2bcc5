/*
 * Every field has a getter and setter, so instances are built and updated in code rather than
 * filled from a response.
 */
package com.work.formaldehyde.model;

/**
 * 购物车里已选商品的记录(本地使用, 不解析json): 商品分类 0-邮寄 1-上门, 商品名, 选中时的序号
 */
public class SelectShopModel {

    /**
     * A code held as text, so compare it with equals("0") or equals("1").
     */
    private String shop_type;
    private String shop_name;
    /**
     * Stays 0 until setNum is called.
     */
    private int num;

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
