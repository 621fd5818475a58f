/*
 * Setter-only update-check body. appIdentifier stays null and appVersionCode stays 0 until the
 * setters are called.
 */
package com.lenovo.mvso2o.entity;

/**
 * Body of app/update: the app's identifier and its installed version code.
 */
public class UpdateRequest {
    private String appIdentifier;
    private int appVersionCode;

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
