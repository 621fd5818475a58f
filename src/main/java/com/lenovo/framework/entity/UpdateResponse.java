/*
 * Read-only view of the update-check answer, with one getter per field.
 */
package com.lenovo.framework.entity;

/**
 * 版本更新信息 (result of app/update). update tells whether a newer version exists; updateUrl is
 * the full APK, or with delta a patch against the installed APK; md5 is the MD5 of the new APK.
 */
public class UpdateResponse {
    private boolean update;
    private int appVersionCode;
    private String appVersionName;
    private String updateLog;
    private String updateUrl;
    private String md5;
    private boolean delta;

    /**
     * Returns the server's flag as is; the other fields matter only when it is true.
     */
    public boolean getUpdate() {
        return update;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isDelta() {
        return delta;
    }

    @Override
    public String toString() {
        // updateLog is the one field that toString leaves out.
        return "UpdateResponse{update=" + update + ", appVersionCode=" + appVersionCode
                + ", appVersionName='" + appVersionName + "', updateUrl='" + updateUrl
                + "', md5='" + md5 + "', delta=" + delta + '}';
    }
}
