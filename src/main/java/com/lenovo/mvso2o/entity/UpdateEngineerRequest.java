/*
 * Setter-only body for updateEngineerInfo. Fields that are not set stay null, so the same class
 * serves a password change or a phone change.
 */
package com.lenovo.mvso2o.entity;

/**
 * 修改工程师信息: the security code with either a new (encoded) password or a new phone.
 */
public class UpdateEngineerRequest {
    private String securitycode;
    private String password;
    private String phone;

    public void setSecuritycode(String securitycode) {
        this.securitycode = securitycode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
