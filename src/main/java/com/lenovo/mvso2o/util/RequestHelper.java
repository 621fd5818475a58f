/*
 * Sends an HTTP request described by a JSON object and returns the server's raw answer as a string
 * on the main thread. Building and running the request happen on an IO thread. A successful
 * response body is passed back as it is. An error body that already holds an ecode is passed back
 * unchanged, and any other HTTP error or exception is turned into a small Result JSON by failure.
 * RequestAPI is a Retrofit interface built by ServiceFactory, and its url is taken relative to
 * that service's base address.
 */
package com.lenovo.mvso2o.util;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lenovo.framework.base.FBaseActivity;
import com.lenovo.mvso2o.rest.ServiceFactory;
import com.trello.rxlifecycle.ActivityEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 按 JSON 描述发送请求，把服务端返回的原始 JSON 交回回调（主线程）。
 * <p/>
 * 描述的格式：{"url":"search/clients","method":"POST","params":{"keyword":"..."}}
 * <ul>
 * <li>url：相对服务端地址（ServiceFactory 的默认地址）的路径，必填</li>
 * <li>method：GET（默认，params 作为查询参数）或 POST（params 作为 JSON 请求体）</li>
 * <li>params：可选</li>
 * </ul>
 * 失败时交回 {"ecode":非0,"reason":原因} 形式的 Result JSON。
 */
public class RequestHelper {

    /**
     * Content type for POST bodies; params are sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    interface RequestAPI {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    /**
     * The answer is dropped once the activity is destroyed.
     */
    public static void request(JSONObject spec, FBaseActivity activity, final CallBackFunction callback) {
        // optString returns an empty string when "url" is missing, and the method defaults to GET.
        final String url = spec.optString("url");
        final String method = spec.optString("method", "GET");
        final JSONObject params = spec.optJSONObject("params");
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                RequestAPI api = ServiceFactory.createService(RequestAPI.class);
                Call<ResponseBody> call;
                // The method name is compared without regard to case, and anything other than POST
                // is sent as a GET.
                if ("POST".equalsIgnoreCase(method)) {
                    // A POST with no params sends an empty JSON object as its body.
                    call = api.post(url, RequestBody.create(JSON, params == null ? "{}" : params.toString()));
                } else {
                    call = api.get(url, toQuery(params));
                }
                // execute blocks the thread, which is why the whole block runs on Schedulers.io.
                Response<ResponseBody> response = call.execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                // 服务端以 Result 形式说明的错误原样交回，其他错误用 HTTP 状态说明
                String error = response.errorBody() == null ? "" : response.errorBody().string();
                try {
                    // An error body that parses as JSON and has an ecode is passed back exactly as
                    // the server sent it.
                    if (new JSONObject(error).has("ecode")) {
                        return error;
                    }
                } catch (JSONException e) {
                    // not a Result
                }
                // Otherwise the HTTP status is used as ecode; for example, a 404 with message "Not
                // Found" gives {"ecode":404,"reason":"404 Not Found"}.
                return failure(response.code(), response.code() + " " + response.message());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        callback.onCallBack(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Exceptions such as network failures come back as ecode -1;
                        // String.valueOf turns a null message into "null" instead of failing.
                        callback.onCallBack(failure(-1, String.valueOf(throwable.getMessage())));
                    }
                });
    }

    /**
     * Every value is turned into a string with optString, so {"page":2} becomes page=2; a null
     * params gives an empty map.
     */
    private static Map<String, String> toQuery(JSONObject params) {
        Map<String, String> query = new HashMap<>();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                query.put(key, params.optString(key));
            }
        }
        return query;
    }

    /**
     * Builds the same ecode and reason shape that the server's own error answers use, so the
     * caller can parse both the same way.
     */
    private static String failure(int ecode, String reason) {
        JSONObject result = new JSONObject();
        try {
            result.put("ecode", ecode);
            result.put("reason", reason);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return result.toString();
    }
}
