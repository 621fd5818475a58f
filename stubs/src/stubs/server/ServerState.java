// Stand-in for the app's REST server: its in-memory state, seeded from server-seed.json.
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the stand-in knows, in memory. Loaded from the classpath resource
 * {@code server-seed.json}; handlers read and change it (calls are serialized by the server, so
 * no locking is needed inside a handler).
 */
public class ServerState {

    /** An engineer account. The seed holds the plain password; it is kept encoded (see {@link #encodeParam}). */
    public static class Engineer {
        public String engineerid;
        public String loginname;
        public String password;
        public String phone;
        public String fullname;
    }

    /** A ticket; createtime is "yyyy-MM-dd HH:mm:ss"; engineer is the owner's loginname. */
    public static class Ticket {
        public String ticketid;
        public String clientname;
        public int status;
        public int score;
        public String createtime;
        public String engineer;
        public String address;
        public double latitude;
        public double longitude;
    }

    /** A published app version (answers of the update check). */
    public static class AppVersion {
        public String appIdentifier;
        public int appVersionCode;
        public String appVersionName;
        public String updateLog;
    }

    /** A file record: announced (uploaded=false) or stored (uploaded=true, data held). */
    public static class FileRecord {
        public String id;
        public String type;
        public String name;
        public String ticketid;
        public String owner;
        public boolean uploaded;
        public transient byte[] data;
    }

    /** An issued token pair. */
    public static class Token {
        public String accesstoken;
        public String refreshtoken;
        public long expiresAt;
        public String loginname;
    }

    /** A security code sent to a phone. */
    public static class Code {
        public String code;
        public long expiresAt;
    }

    /** Seconds an access token lives (seed "tokenExpiresIn", or main's second argument). */
    public long tokenExpiresIn = 7200;
    /** Seconds a security code stays valid (seed "codeExpiresIn"). */
    public long codeExpiresIn = 300;
    public List<Engineer> engineers = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public List<AppVersion> versions = new ArrayList<>();
    public List<FileRecord> files = new ArrayList<>();

    private final transient Map<String, Token> tokensByAccess = new HashMap<>();
    private final transient Map<String, Code> codesByPhone = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    static ServerState load() {
        InputStream in = ServerState.class.getClassLoader().getResourceAsStream("server-seed.json");
        if (in == null) {
            throw new IllegalStateException("server-seed.json not on the classpath");
        }
        ServerState state = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ServerState.class);
        for (Engineer e : state.engineers) {
            e.password = encodeParam(e.password);
        }
        return state;
    }

    // ---- engineers ----

    public Engineer engineerByLoginname(String loginname) {
        for (Engineer e : engineers) {
            if (e.loginname.equals(loginname)) return e;
        }
        return null;
    }

    public Engineer engineerByPhone(String phone) {
        for (Engineer e : engineers) {
            if (e.phone.equals(phone)) return e;
        }
        return null;
    }

    /** By login name first, then by phone (the app sends either). */
    public Engineer engineerByLoginnameOrPhone(String name) {
        Engineer e = engineerByLoginname(name);
        return e != null ? e : engineerByPhone(name);
    }

    /**
     * The app's password form: Base64(Base64(lower-case hex MD5 of the text)), Base64 as Smack's
     * encodeBytes writes it (a line break every 76 characters). Must match AppUtils.encodeParam.
     */
    public static String encodeParam(String plain) {
        Base64.Encoder base64 = Base64.getMimeEncoder(76, new byte[]{'\n'});
        String once = base64.encodeToString(md5(plain.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        return base64.encodeToString(once.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex MD5 of the bytes. */
    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tokens ----

    public Token issueToken(Engineer engineer) {
        Token t = new Token();
        t.accesstoken = UUID.randomUUID().toString().replace("-", "");
        t.refreshtoken = UUID.randomUUID().toString().replace("-", "");
        t.expiresAt = System.currentTimeMillis() + tokenExpiresIn * 1000;
        t.loginname = engineer.loginname;
        tokensByAccess.put(t.accesstoken, t);
        return t;
    }

    /** Replaces the pair holding this refresh token by a new pair; null when unknown. */
    public Token refresh(String refreshtoken) {
        for (Token t : tokensByAccess.values()) {
            if (t.refreshtoken.equals(refreshtoken)) {
                tokensByAccess.remove(t.accesstoken);
                return issueToken(engineerByLoginname(t.loginname));
            }
        }
        return null;
    }

    public Token token(String accesstoken) {
        return tokensByAccess.get(accesstoken);
    }

    public void revoke(String accesstoken) {
        tokensByAccess.remove(accesstoken);
    }

    /** Makes every issued access token expired (the refresh tokens stay valid). For tests. */
    public void expireTokens() {
        for (Token t : tokensByAccess.values()) {
            t.expiresAt = 0;
        }
    }

    // ---- security codes ----

    /** A new 6-digit code for the phone, replacing an older one, printed as the SMS stand-in. */
    public String issueCode(String phone) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expiresAt = System.currentTimeMillis() + codeExpiresIn * 1000;
        codesByPhone.put(phone, c);
        System.out.println("[SMS] to " + phone + ": 验证码 " + c.code);
        return c.code;
    }

    /** The code last sent to the phone, or null (for tests, which cannot read an SMS). */
    public String lastCode(String phone) {
        Code c = codesByPhone.get(phone);
        return c == null ? null : c.code;
    }

    /** Checks the code sent to the phone; consume=true uses it up. */
    public void checkCode(String phone, String code, boolean consume) throws ApiException {
        Code c = codesByPhone.get(phone);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            throw new ApiException(2002, "验证码错误");
        }
        if (c.expiresAt < System.currentTimeMillis()) {
            codesByPhone.remove(phone);
            throw new ApiException(2003, "验证码已过期，请重新获取");
        }
        if (consume) {
            codesByPhone.remove(phone);
        }
    }
}
