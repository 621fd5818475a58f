/*
 * Contract for a user session: user id and session key, login state, logout and session clearing,
 * and getting, setting and refreshing the access token, where a refresh may throw IOException.
 */
package com.lenovo.framework.context;

import com.lenovo.framework.entity.AccessToken;
import com.lenovo.framework.entity.Result;

import java.io.IOException;

public interface AccountSession {

    String getUserId();
    String getSessionKey();
    boolean isLoggedIn();
    void logout();
    void clearSession();
    Result<AccessToken> refreshToken() throws IOException;
    void setAccessToken(AccessToken token);
    AccessToken getAccessToken();

}
