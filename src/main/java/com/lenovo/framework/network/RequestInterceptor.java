/*
 * Runs for every call on the client. Caller additions come first, then the Authorization header
 * from the session's current token. If the reply is 401, one refresh happens under a lock shared
 * by concurrent requests, followed by a single retry. The session holds the shared state: its
 * token is read before sending, read again under its lock, and replaced after a successful
 * refresh.
 */
package com.lenovo.framework.network;

import com.lenovo.framework.context.AccountSession;
import com.lenovo.framework.entity.AccessToken;
import com.lenovo.framework.entity.Result;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器: signs each request with the session's token ("Authorization: Bearer &lt;token&gt;").
 * When the server refuses a sent token with HTTP 401 (expired), the token is refreshed through
 * {@link AccountSession#refreshToken()}, kept, and the request repeated once with it. A refused
 * refresh clears the session and logs out.
 */
public class RequestInterceptor implements Interceptor {

    /**
     * Lets a caller add to every request (headers and the like) before it is signed.
     */
    public interface Callback {
        void onRequest(Request.Builder builder);
    }

    private final AccountSession session;
    private final Callback callback;

    public RequestInterceptor(AccountSession session, Callback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (callback != null) {
            Request.Builder builder = request.newBuilder();
            callback.onRequest(builder);
            request = builder.build();
        }
        AccessToken sent = session.getAccessToken();
        Response response = chain.proceed(sign(request, sent));
        // Any non-401 reply, and any 401 to a request sent without a token, goes back to the
        // caller unchanged.
        if (response.code() != HttpURLConnection.HTTP_UNAUTHORIZED || sent == null) {
            return response;
        }
        AccessToken renewed;
        // One refresh at a time: requests refused together reuse the token the first one got.
        synchronized (session) {
            renewed = session.getAccessToken();
            // Another thread cleared the session in the meantime, so there is no token to retry
            // with.
            if (renewed == null) {
                return response;
            }
            // An unchanged token means nobody has refreshed yet. For example, two requests sent
            // with token A both get 401. The first refreshes to B; the second then sees B here,
            // skips the refresh and retries with B.
            if (renewed.getAccesstoken().equals(sent.getAccesstoken())) {
                Result<AccessToken> result = session.refreshToken();
                if (result == null || result.getEcode() != 0) {
                    session.clearSession();
                    session.logout();
                    return response;
                }
                renewed = result.getResult();
                session.setAccessToken(renewed);
            }
        }
        // The refused response must be closed before proceeding again on the same chain.
        response.close();
        return chain.proceed(sign(request, renewed));
    }

    private static Request sign(Request request, AccessToken token) {
        if (token == null) {
            return request;
        }
        return request.newBuilder().header("Authorization", "Bearer " + token.getAccesstoken()).build();
    }
}
