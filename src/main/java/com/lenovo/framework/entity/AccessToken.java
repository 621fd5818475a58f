/*
 * Token holder. RequestInterceptor sends accesstoken in the Bearer header and compares it to
 * detect whether another request has already renewed the token.
 */
package com.lenovo.framework.entity;

/**
 * 访问令牌, as answered by oauth2/token and oauth2/retoken. expiresin is the lifetime in seconds.
 */
public class AccessToken {
    private String accesstoken;
    private String refreshtoken;
    private long expiresin;

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }
}
