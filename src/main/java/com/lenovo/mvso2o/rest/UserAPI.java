package com.lenovo.mvso2o.rest;

import com.lenovo.framework.entity.Result;
import com.lenovo.mvso2o.entity.Engineer;
import com.lenovo.mvso2o.entity.ResetPassRequest;
import com.lenovo.mvso2o.entity.UpdateEngineerRequest;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 工程师API.
 */
public interface UserAPI {
    /**
     * 工程师信息.
     * @param loginname 登陆名称
     * @return Result<Engineer>对象
     */
    @GET("engineers/{loginname}")
    Observable<Result<Engineer>> getEngineerInfo(@Path("loginname") String loginname);

    /**
     * 未登录时凭验证码重置密码.
     * @param request 登陆名称(或手机号)、验证码、编码后的新密码
     * @return result对象
     */
    @POST("engineers/password")
    Observable<Result> resetPassword(@Body ResetPassRequest request);

    /**
     * 修改工程师的密码或手机号, 需验证码.
     * @param engineerId 工程师id
     * @param request 验证码及新密码或新手机号
     * @return result对象
     */
    @PUT("engineers/{engineerid}")
    Observable<Result> updateEngineerInfo(@Path("engineerid") String engineerId, @Body UpdateEngineerRequest request);

    /**
     * 校验安全码.
     * @param loginname 登陆名称或手机号
     * @param body 两次Base64编码后的安全码
     * @return result对象
     */
    @POST("engineers/{loginname}/securitycode")
    Observable<Result> checkSecurityCode(@Path("loginname") String loginname, @Body RequestBody body);
}
