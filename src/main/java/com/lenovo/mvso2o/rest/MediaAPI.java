package com.lenovo.mvso2o.rest;

import com.lenovo.framework.entity.Result;
import com.lenovo.framework.entity.UpdateResponse;
import com.lenovo.mvso2o.entity.Attachs;
import com.lenovo.mvso2o.entity.UpdateRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import rx.Observable;

/**
 * 多媒体API.
 */
public interface MediaAPI {
    /**
     * 文件附件记录
     * @param ticketid ticketid
     * @param av 附件记录内容
     * @return Result对象
     */
    @POST("flow/attachment/{ticketid}")
    Observable<Result<Attachs>> createAttachmentRecord(@Path("ticketid") String ticketid, @Body RequestBody av);

    /**
     * 根据地址获取已上传文件
     * @param end 附件地址
     */
    @GET("{end}")
    @Headers("Content-Type:*/*")
    @Streaming
    Call<ResponseBody> getFile(@Path(value = "end", encoded = true) String end);

    /**
     * 以multipart方式上传多媒体文件
     * @param file 附件文件
     * @param objectID 对象id
     * @param objectType 对象类型
     * @return Result对象
     */
    @POST("attUpload")
    @Multipart
    Call<Result> uploadAttachmentAsync(@Part("file\"; filename=\"file.bin\" ")RequestBody file,
                              @Part("id")RequestBody objectID,
                              @Part("type")RequestBody objectType);

    /**
     * 获取app版本更新信息
     * @param updateRequest updateRequest
     * @return Result<UpdateResponse>
     */
    @POST("app/update")
    Call<Result<UpdateResponse>> getUpdateInfo(@Body UpdateRequest updateRequest);

}
