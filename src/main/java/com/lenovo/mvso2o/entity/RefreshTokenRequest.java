/*
 * Wraps a single refreshtoken string, null until setRefreshtoken assigns it.
 */
package com.lenovo.mvso2o.entity;

public class RefreshTokenRequest {
    private String refreshtoken;

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }
}
