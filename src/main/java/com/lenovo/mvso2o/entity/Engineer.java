/*
 * Read-only holder of an engineer's id, login name, full name and phone. It has getters only, so
 * nothing in this class sets its fields.
 */
package com.lenovo.mvso2o.entity;

/**
 * 工程师信息 (UserAPI.getEngineerInfo), written to the preferences at sign-in.
 */
public class Engineer {
    private String engineerid;
    private String loginname;
    private String fullname;
    private String phone;

    public String getEngineerid() {
        return engineerid;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhone() {
        return phone;
    }
}
