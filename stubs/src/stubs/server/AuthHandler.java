// Stand-in for the app's REST server: sign-in, sign-out and token refresh (AuthAPI oauth2/*).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST oauth2/token {loginname, password (AppUtils.encodeParam form)} -> {accesstoken, refreshtoken, expiresin};
 * POST oauth2/logout (token) -> the token revoked;
 * POST oauth2/retoken {refreshtoken} -> a new pair (the old one dropped), ecode 1003 when unknown.
 */
public class AuthHandler implements Handler {

    static class TokenRequest {
        String loginname;
        String password;
    }

    static class RefreshTokenRequest {
        String refreshtoken;
    }

    @Override
    public Object handle(Exchange ex) throws ApiException {
        ex.expect("POST");
        String action = ex.segments.length > 0 ? ex.segments[0] : "";
        switch (action) {
            case "token": {
                TokenRequest req = ex.json(TokenRequest.class);
                if (req.loginname == null || req.loginname.trim().isEmpty() || req.password == null || req.password.isEmpty()) {
                    throw new ApiException(1000, "用户名和密码不能为空");
                }
                ServerState.Engineer e = ex.state.engineerByLoginname(req.loginname.trim());
                if (e == null || !e.password.equals(req.password)) {
                    throw new ApiException(1001, "用户名或密码错误");
                }
                return answer(ex.state.issueToken(e), ex.state);
            }
            case "logout": {
                ex.engineer();
                ex.state.revoke(ex.accessToken());
                return null;
            }
            case "retoken": {
                RefreshTokenRequest req = ex.json(RefreshTokenRequest.class);
                ServerState.Token t = req.refreshtoken == null ? null : ex.state.refresh(req.refreshtoken);
                if (t == null) {
                    throw new ApiException(1003, "登录已失效，请重新登录");
                }
                return answer(t, ex.state);
            }
            default:
                throw new ApiException(404, 404, "无此接口 oauth2/" + action);
        }
    }

    private static Map<String, Object> answer(ServerState.Token t, ServerState state) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accesstoken", t.accesstoken);
        m.put("refreshtoken", t.refreshtoken);
        m.put("expiresin", state.tokenExpiresIn);
        return m;
    }
}
