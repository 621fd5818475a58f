/*
 * Builds Retrofit service implementations for API interfaces. Each call creates a new OkHttp
 * client tied to the current user session, then a Retrofit instance with a JSON converter and an
 * RxJava call adapter, and returns the generated proxy. The two shorter overloads pass null for
 * every argument they omit, and null selects the defaults in the full method.
 */
package com.lenovo.mvso2o.rest;

import com.lenovo.framework.entity.FGson;
import com.lenovo.framework.network.ClientConfig;
import com.lenovo.framework.network.RequestInterceptor;
import com.lenovo.framework.network.client.HttpClientFactory;
import com.lenovo.mvso2o.config.AppConfig;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务工厂
 */
public final class ServiceFactory {

    /**
     * Uses the default base address and the Gson converter, and passes null options and a null
     * interceptor on to the client factory.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null, null, null);
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return createService(serviceClass, baseUrl, null, null, null);
    }

    /**
     * 创建一个服务.
     *
     * @param serviceClass     服务描述
     * @param baseUrl          路径，为null时使用默认地址
     * @param factory          转换工厂，为null时使用Gson
     * @param clientConfig     clientConfig
     * @param interceptor      拦截器
     * @return 服务对象描述
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl, Converter.Factory factory, ClientConfig.Options clientConfig, RequestInterceptor.Callback interceptor) {

        // Nothing is cached, so each service gets its own client and Retrofit instance.
        OkHttpClient httpClient = HttpClientFactory.create(AppConfig.UserSession, clientConfig, interceptor);
        // Retrofit requires a base URL that ends in "/", so an override must keep the trailing
        // slash. Interface methods declared as Observable go through the RxJava adapter, while
        // methods declared as Call are still served as plain Retrofit calls.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl == null ? "https://api.example:7001/app/v2/mvs/" : baseUrl)
                .addConverterFactory(factory == null ? GsonConverterFactory.create(FGson.gson()) : factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient);

        Retrofit retrofit = builder.build();
        // Retrofit throws if serviceClass is not an interface.
        return retrofit.create(serviceClass);
    }
}
