package com.lenovo.mvso2o.rest;

import com.lenovo.framework.entity.AccessToken;
import com.lenovo.framework.entity.Result;
import com.lenovo.mvso2o.entity.RefreshTokenRequest;
import com.lenovo.mvso2o.entity.TokenRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 授权API.
 */
public interface AuthAPI {
    /**
     * 用户登陆.
     * @param tokenRequest token请求参数
     * @return AccessToken对象.
     */
    @POST("oauth2/token")
    Observable<Result<AccessToken>> getAccessToken(@Body TokenRequest tokenRequest);

    /**
     * 返回工程师的安全码.
     * @param loginname 登陆名称
     * @return result对象
     */
    @GET("engineers/{loginname}/securitycode")
    Observable<Result> getSecurityCode(@Path("loginname") String loginname);

    /**
     * 用户退出登陆.
     * @return result对象
     */
    @POST("oauth2/logout")
    Observable<Result> logout();

    /**
     * 刷新token.
     * @param refreshTokenRequest refreshTokenRequest
     * @return Result<AccessToken>对象
     */
    @POST("oauth2/retoken")
    Call<Result<AccessToken>> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);
}
