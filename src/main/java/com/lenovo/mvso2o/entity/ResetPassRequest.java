/*
 * Setter-only body for UserAPI.resetPassword. All three fields start null and are written only
 * through the setters.
 */
package com.lenovo.mvso2o.entity;

/**
 * 重置密码请求: loginname may be the login name or the phone number; password is encoded.
 */
public class ResetPassRequest {
    private String loginname;
    private String securitycode;
    private String password;

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setSecuritycode(String securitycode) {
        this.securitycode = securitycode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
