package com.lenovo.mvso2o.rest;

import com.lenovo.framework.entity.Result;
import com.lenovo.mvso2o.entity.Ticket;
import com.lenovo.mvso2o.entity.TicketRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 业务数据API.
 */
public interface DataAPI {
    /**
     * 当前工程师的工单列表, 按条件过滤并分页.
     * @param request 过滤条件、页码(从1开始)和每页条数
     * @return 该页的工单
     */
    @POST("tickets")
    Observable<Result<ArrayList<Ticket>>> getTickets(@Body TicketRequest request);

    /**
     * 登记头像文件, 之后由上传服务上传.
     * @param params "userIconLocal" -> 本地路径
     * @return 文件id -> 文件类型
     */
    @POST("engineers/avatar")
    Observable<Result<LinkedHashMap<String, String>>> avatarPost(@Body HashMap<String, String> params);
}
