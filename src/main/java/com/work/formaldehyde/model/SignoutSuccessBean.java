package com.work.formaldehyde.model;

/**
 * 退出登录的成功bean类
 */

public class SignoutSuccessBean {
}
