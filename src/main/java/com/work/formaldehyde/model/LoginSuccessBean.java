package com.work.formaldehyde.model;

/**
 * 登录成功的bean类
 */

public class LoginSuccessBean {
}
