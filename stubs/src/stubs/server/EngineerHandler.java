// Stand-in for the app's REST server: engineer accounts (AuthAPI securitycode, UserAPI, DataAPI.avatarPost).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET  engineers/{loginname|phone}/securitycode -> a 6-digit code sent (printed) to the phone;
 * POST engineers/{loginname|phone}/securitycode body Base64(Base64(code)) -> checks it (kept for the next step);
 * POST engineers/password {loginname|phone, securitycode, password} -> password reset (signed out);
 * PUT  engineers/{engineerid} (token) {securitycode, password | phone} -> password or phone changed;
 * GET  engineers/{loginname} (token) -> {engineerid, loginname, fullname, phone};
 * POST engineers/avatar (token) {"userIconLocal": path} -> {fileId: "avatar"}, a file record to upload.
 */
public class EngineerHandler implements Handler {

    static class PasswordRequest {
        String loginname;
        String securitycode;
        String password;
    }

    static class UpdateRequest {
        String securitycode;
        String password;
        String phone;
    }

    @Override
    public Object handle(Exchange ex) throws ApiException {
        String[] s = ex.segments;
        if (s.length == 2 && s[1].equals("securitycode")) {
            String phone = phoneOf(ex.state, s[0]);
            if (ex.method.equals("GET")) {
                ex.state.issueCode(phone);
                return null;
            }
            ex.expect("POST");
            String code;
            try {
                Base64.Decoder mime = Base64.getMimeDecoder();
                code = new String(mime.decode(new String(mime.decode(ex.bodyText().trim()), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new ApiException(2002, "验证码错误");
            }
            ex.state.checkCode(phone, code, false);
            return null;
        }
        if (s.length == 1 && s[0].equals("password") && ex.method.equals("POST")) {
            PasswordRequest req = ex.json(PasswordRequest.class);
            ServerState.Engineer e = req.loginname == null ? null : ex.state.engineerByLoginnameOrPhone(req.loginname);
            if (e == null) {
                throw new ApiException(2004, "用户不存在");
            }
            if (req.password == null || req.password.isEmpty()) {
                throw new ApiException(1, "密码不能为空");
            }
            ex.state.checkCode(e.phone, req.securitycode, true);
            e.password = req.password;
            return null;
        }
        if (s.length == 1 && s[0].equals("avatar") && ex.method.equals("POST")) {
            ServerState.Engineer me = ex.engineer();
            @SuppressWarnings("unchecked")
            Map<String, String> req = ex.json(Map.class);
            String local = req.get("userIconLocal");
            if (local == null || local.isEmpty()) {
                throw new ApiException(1, "缺少头像文件");
            }
            ServerState.FileRecord f = new ServerState.FileRecord();
            f.id = "F" + (ex.state.files.size() + 1) + "-" + System.currentTimeMillis();
            f.type = "avatar";
            f.name = local.substring(local.lastIndexOf('/') + 1);
            f.owner = me.loginname;
            ex.state.files.add(f);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put(f.id, f.type);
            return answer;
        }
        if (s.length == 1 && ex.method.equals("PUT")) {
            ServerState.Engineer me = ex.engineer();
            if (!me.engineerid.equals(s[0])) {
                throw new ApiException(2005, "无权修改该工程师信息");
            }
            UpdateRequest req = ex.json(UpdateRequest.class);
            if (req.phone != null) {
                if (!req.phone.matches("1\\d{10}")) {
                    throw new ApiException(2001, "手机号码不正确");
                }
                ServerState.Engineer holder = ex.state.engineerByPhone(req.phone);
                if (holder != null && holder != me) {
                    throw new ApiException(2006, "该手机号已被绑定");
                }
                ex.state.checkCode(req.phone, req.securitycode, true);
                me.phone = req.phone;
                return null;
            }
            if (req.password != null && !req.password.isEmpty()) {
                ex.state.checkCode(me.phone, req.securitycode, true);
                me.password = req.password;
                return null;
            }
            throw new ApiException(1, "请求内容为空");
        }
        if (s.length == 1 && ex.method.equals("GET")) {
            ServerState.Engineer me = ex.engineer();
            if (!me.loginname.equals(s[0])) {
                throw new ApiException(2005, "无权查看该工程师信息");
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("engineerid", me.engineerid);
            answer.put("loginname", me.loginname);
            answer.put("fullname", me.fullname);
            answer.put("phone", me.phone);
            return answer;
        }
        throw new ApiException(404, 404, "无此接口 " + ex.method + " engineers/" + ex.rest);
    }

    /** The phone a code goes to: an engineer's (by login name or phone), or a new valid number. */
    private static String phoneOf(ServerState state, String name) throws ApiException {
        ServerState.Engineer e = state.engineerByLoginnameOrPhone(name);
        if (e != null) {
            return e.phone;
        }
        if (name.matches("1\\d{10}")) {
            return name;
        }
        throw new ApiException(2001, "手机号码不正确");
    }
}
