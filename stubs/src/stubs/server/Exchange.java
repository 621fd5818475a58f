// Stand-in for the app's REST server: one request as a handler sees it.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request: verb, the path below the handler's prefix split at "/", query, body, and the
 * signed-in engineer from the "Authorization: Bearer &lt;accesstoken&gt;" header.
 */
public class Exchange {
    public final String method;
    /** The path below the registered prefix, e.g. "13800000001/securitycode" under ".../engineers/". */
    public final String rest;
    /** {@link #rest} split at "/" (empty parts dropped). */
    public final String[] segments;
    public final Map<String, String> query = new HashMap<>();
    public final ServerState state;
    private final HttpExchange http;
    private final byte[] body;
    private static final Gson GSON = new Gson();

    Exchange(HttpExchange http, String prefix, ServerState state) throws IOException {
        this.http = http;
        this.state = state;
        this.method = http.getRequestMethod();
        String path = http.getRequestURI().getPath();
        this.rest = path.substring(Math.min(prefix.length(), path.length()));
        String[] parts = rest.isEmpty() ? new String[0] : rest.split("/");
        java.util.List<String> kept = new java.util.ArrayList<>();
        for (String p : parts) {
            if (!p.isEmpty()) kept.add(URLDecoder.decode(p, "UTF-8"));
        }
        this.segments = kept.toArray(new String[0]);
        String q = http.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        this.body = readAll(http.getRequestBody());
    }

    /** Every byte left in the stream (which stays open). */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** The JSON body as the given class; a missing or broken body is refused with ecode 1. */
    public <T> T json(Class<T> type) throws ApiException {
        try {
            T value = GSON.fromJson(bodyText(), type);
            if (value == null) throw new ApiException(1, "请求内容为空");
            return value;
        } catch (JsonSyntaxException e) {
            throw new ApiException(1, "请求格式错误");
        }
    }

    /** The access token sent, or null. */
    public String accessToken() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return auth.substring("Bearer ".length()).trim();
    }

    /**
     * The signed-in engineer. Refuses with HTTP 401: ecode 40100 when no or an unknown token is
     * sent, ecode 40101 when the token has expired (the app then refreshes it).
     */
    public ServerState.Engineer engineer() throws ApiException {
        String sent = accessToken();
        ServerState.Token token = sent == null ? null : state.token(sent);
        if (token == null) {
            throw new ApiException(401, 40100, "请先登录");
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            throw new ApiException(401, 40101, "登录已过期");
        }
        return state.engineerByLoginname(token.loginname);
    }

    /** Refuses anything but the given verb. */
    public void expect(String verb) throws ApiException {
        if (!verb.equalsIgnoreCase(method)) {
            throw new ApiException(405, 405, "不支持的请求方式 " + method);
        }
    }
}
