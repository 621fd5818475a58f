/*
 * Builds the app's OkHttp clients with timeouts and two application interceptors in a fixed order.
 * The server-address rewrite runs first, so the token interceptor and its retry already see the
 * final host.
 */
package com.lenovo.framework.network.client;

import com.lenovo.framework.context.AccountSession;
import com.lenovo.framework.network.ClientConfig;
import com.lenovo.framework.network.RequestInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 客户端工厂.
 */
public final class HttpClientFactory {

    /**
     * The server address setting: when the Java system property "mvs.server" is set (e.g.
     * "http://127.0.0.1:8088/"), every request goes to its scheme, host and port, keeping its
     * path; unset, the given URLs are used.
     */
    public static final String SERVER_PROPERTY = "mvs.server";

    /**
     * A client that signs requests with the session's token and refreshes it when the server
     * refuses it (see {@link RequestInterceptor}).
     *
     * @param session  the account whose token is sent
     * @param options  timeouts, null for {@link ClientConfig#DEFAULT}
     * @param callback called on every request, may be null
     */
    public static OkHttpClient create(AccountSession session, ClientConfig.Options options, RequestInterceptor.Callback callback) {
        // Null options fall back to the default of 15 s connect and 30 s read.
        ClientConfig.Options timeouts = options == null ? ClientConfig.DEFAULT : options;
        return new OkHttpClient.Builder()
                .connectTimeout(timeouts.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(timeouts.getReadTimeout(), TimeUnit.SECONDS)
                .addInterceptor(new ServerAddressInterceptor())
                .addInterceptor(new RequestInterceptor(session, callback))
                .build();
    }

    /**
     * Reads the property on every request, so setting or clearing it redirects later calls without
     * rebuilding the client.
     */
    private static class ServerAddressInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
