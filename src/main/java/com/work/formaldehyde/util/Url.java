/*
 * Holds the server address and app-wide mutable state as public static fields. BASE_URL is read
 * once from a system property with a fallback, and every endpoint string is built from it during
 * class initialization, so assigning BASE_URL later leaves the endpoints unchanged. The user,
 * address, city and payment fields start empty or false and are shared by every screen. Endpoints
 * that end in a query key such as ?uid=, ?city=, ?type= or ?goodsid= expect the caller to append
 * the value.
 */
package com.work.formaldehyde.util;

/**
 * 接口地址与全局用户状态
 * The server address comes from the system property "formaldehyde.baseUrl" (a local default);
 * each endpoint is that address plus its path. The user fields are filled by App and LoginActivity.
 */
public class Url {
    /**
     * Read during class initialization, so setting the property after Url is first used has no
     * effect.
     */
    public static String BASE_URL = System.getProperty("formaldehyde.baseUrl", "http://localhost:8080/");

    /** 用户信息（"" = 未登录） */
    public static String USER_ID = "";
    /**
     * Starts empty like USER_ID. ApiUtils.ActivityIsLogin checks only USER_ID, not this token.
     */
    public static String LOGIN_TOKEN = "";
    public static String USER_NAME = "";
    public static String USER_NICK_NAME = "";
    public static String USER_HEAD_IMG = "";
    public static String USER_PHONE_NAME = "";
    public static String USER_WECHAT_NAME = "";
    public static String USER_ALIPAY_NAME = "";
    public static String USER_ALIPAY_USER_NAME = "";
    /** 默认收货地址 */
    public static String MORENDIZHI = "";
    /**
     * These two start empty alongside MORENDIZHI, so all three must be assigned together to
     * describe one address.
     */
    public static String MORENNAME = "";
    public static String MORENPHONE = "";
    /** 定位城市 */
    public static String ADDRESSCITY = "";
    /** 正在支付的订单号 */
    public static String PAY_OREDNUM = "";
    /** 微信支付来源：确认订单 / 购物车 */
    public static boolean wxdingdan = false;
    /**
     * Two independent flags; nothing in this class makes them mutually exclusive.
     */
    public static boolean wxgwc = false;

    /** 微信、友盟（本地占位标识） */
    public static String WXAPPID = "wx_app_id";
    public static String WXSHNUM = "wx_merchant_id";
    public static String USDK = "umeng_app_key";
    /** 分享 */
    public static String FENXIANG_IMG = BASE_URL + "static/share.png";
    public static String FENXIANG_TITLE = "甲醛检测";
    /**
     * Like the share image above, this is fixed from BASE_URL when the class loads.
     */
    public static String FENXIANG_URL = BASE_URL + "share";

    /** 登录与账户 */
    public static String GETLOGINCODE = BASE_URL + "api/getlogincode";
    public static String USERLOGINS = BASE_URL + "api/userlogins";
    /**
     * Ends with uid=, so the user id is concatenated directly; an id of "123" gives a URL ending
     * in morenaddress?uid=123.
     */
    public static String MORENADDRESS = BASE_URL + "api/morenaddress?uid=";
    public static String SETPHONE = BASE_URL + "api/setphone";
    public static String SETWECHAT = BASE_URL + "api/setwechat";
    public static String SETALIPAY = BASE_URL + "api/setalipay";
    /** 地址 */
    public static String GETADDRESSLIST = BASE_URL + "api/getaddresslist";
    public static String GETADDRESS = BASE_URL + "api/getaddress";
    public static String ADDADDRESS = BASE_URL + "api/addaddress";
    /**
     * Names in this class mix upper and lower case, for example upOrder, getOrder and
     * salesreturnlist, and callers must use them exactly as written.
     */
    public static String upOrder = BASE_URL + "api/uporder";
    /** 甲醛测量 */
    public static String ADDCELIANG = BASE_URL + "api/addceliang";
    public static String GETCELIANGS = BASE_URL + "api/getceliangs";
    public static String DELCELIANG = BASE_URL + "api/delceliang";
    public static String GETCELIANGDATE = BASE_URL + "api/getceliangdate";
    public static String CELIANGLIST = BASE_URL + "api/celianglist";
    /** 天气 */
    public static String ADDRESSTIANQI = BASE_URL + "api/addresstianqi";
    public static String MEIXIAOSHITIANQI = BASE_URL + "api/meixiaoshitianqi";
    public static String YIZHOUTIANQI = BASE_URL + "api/yizhoutianqi";
    public static String GETCITYLIST = BASE_URL + "api/getcitylist";
    /**
     * KONGQIZHILIANG, TODAYAQI and WEEKAQI end in ?city=, and the city text is appended as-is
     * because nothing here URL-encodes it.
     */
    public static String KONGQIZHILIANG = BASE_URL + "api/kongqizhiliang?city=";
    public static String TODAYAQI = BASE_URL + "api/todayaqi?city=";
    public static String WEEKAQI = BASE_URL + "api/weekaqi?city=";
    /**
     * Ends with uid=, so it takes the user id the same way MORENADDRESS does.
     */
    public static String GETCITYLISTS = BASE_URL + "api/getcitylists?uid=";
    /** 科普与轮播 */
    public static String GETKEPU = BASE_URL + "api/getkepu";
    public static String GETKEPUHOME = BASE_URL + "api/getkepuhome";
    public static String GETBANNER = BASE_URL + "api/getbanner";
    /**
     * Ends with type=, so the banner type is appended directly.
     */
    public static String GETBANNERS = BASE_URL + "api/getbanners?type=";
    public static String GETKEPUWENZHANGLIST = BASE_URL + "api/getkepuwenzhanglist";
    public static String WENZHANGLIST = BASE_URL + "api/wenzhanglist";
    /** 商家与商品 */
    public static String getXGoods = BASE_URL + "api/getxgoods";
    public static String SHANGPINGLIST = BASE_URL + "api/shangpinglist";
    /**
     * Takes the goods id appended after goodsid=. GETSHANGPINGXIANGQING on the next line has no
     * query part.
     */
    public static String SHANGPINGXIANGQING = BASE_URL + "api/shangpingxiangqing?goodsid=";
    public static String GETSHANGPINGXIANGQING = BASE_URL + "api/getshangpingxiangqing";
    public static String getGoodsInfoPl = BASE_URL + "api/getgoodsinfopl";
    public static String ADDCOMMENT = BASE_URL + "api/addcomment";
    /** 购物车 */
    public static String getCart = BASE_URL + "api/getcart";
    public static String GOUWUCHEUP = BASE_URL + "api/gouwucheup";
    public static String ADDGOUWUCHE = BASE_URL + "api/addgouwuche";
    public static String ADDGOUWUCHENUM = BASE_URL + "api/addgouwuchenum";
    public static String REMOVEWUCHENUM = BASE_URL + "api/removegouwuchenum";
    /** 订单 */
    public static String CREDINGDAN = BASE_URL + "api/credingdan";
    public static String getOrder = BASE_URL + "api/getorder";
    public static String salesreturnlist = BASE_URL + "api/salesreturnlist";
    public static String GETDINGDANLIST = BASE_URL + "api/getdingdanlist";
    public static String DELDINGDAN = BASE_URL + "api/deldingdan";
    public static String DELETDINGDAN = BASE_URL + "api/deletdingdan";
    public static String QUERENSHOUHUO = BASE_URL + "api/querenshouhuo";
    public static String GETWULIU = BASE_URL + "api/getwuliu";
    /** 支付 */
    public static String ALIPAY = BASE_URL + "api/alipay";
    public static String WXPAY = BASE_URL + "api/wxpay";
    public static String GETALIPALY = BASE_URL + "api/getalipaly";
    public static String GETWXPALY = BASE_URL + "api/getwxpaly";
    public static String PAYCSECSS = BASE_URL + "api/paycsecss";
    /** 售后、客服、反馈、商家入驻 */
    public static String TUIKUAN = BASE_URL + "api/tuikuan";
    public static String GETTUIHUOLIST = BASE_URL + "api/gettuihuolist";
    public static String GETQR = BASE_URL + "api/getqr";
    public static String SUBMITFANKUI = BASE_URL + "api/submitfankui";
    public static String upimg = BASE_URL + "api/upimg";
    public static String askf = BASE_URL + "api/askf";
}
