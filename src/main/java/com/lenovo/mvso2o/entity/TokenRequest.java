/*
 * Setter-only login body; both fields stay null until set.
 */
package com.lenovo.mvso2o.entity;

/**
 * 登录请求: password is sent as AppUtils.encodeParam of the typed password.
 */
public class TokenRequest {
    private String loginname;
    private String password;

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
