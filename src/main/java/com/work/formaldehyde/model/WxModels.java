package com.work.formaldehyde.model;

/**
 * 微信支付下单返回的bean类（与 WxModel 同一份 JSON，下单后支付的页面用这个名字）
 */
public class WxModels extends WxModel {
}
