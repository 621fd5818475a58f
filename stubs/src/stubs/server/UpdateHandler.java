// Stand-in for the app's REST server: the app update check (MediaAPI.getUpdateInfo) and the
// update files the app's DownloadService fetches.
package stubs.server;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Served under {@link #PREFIX}, the path of the update service's base URL in UpdateChecker.
 * POST app/update {appIdentifier, appVersionCode} -> the newest seed version of that app:
 *   {update, appVersionCode, appVersionName, updateLog, updateUrl, md5, delta}; update is true only
 *   when it is newer than the code sent. md5 is the MD5 of the newest APK. When the server also
 *   has the APK of the version sent, updateUrl is a bsdiff patch from that APK to the newest
 *   (delta true), otherwise the full APK.
 * GET  app/files/{app}-{code}.apk -> that version's APK;
 * GET  app/files/{app}-{from}-{to}.patch -> bsdiff patch turning APK {from} into APK {to}.
 * The APK of a seed version is the classpath resource update/{appIdentifier}-{appVersionCode}.apk
 * (a seed version without one can't be downloaded). Unknown apps are refused with ecode 1.
 */
public class UpdateHandler implements Handler {
    public static final String PREFIX = "/itsm/mvs-itsm/app/";

    static class UpdateRequest {
        String appIdentifier;
        int appVersionCode;
    }

    static class UpdateAnswer {
        boolean update;
        int appVersionCode;
        String appVersionName;
        String updateLog;
        String updateUrl;
        String md5;
        boolean delta;
    }

    /** Patches already computed, by file name. */
    private final Map<String, byte[]> patches = new HashMap<>();

    @Override
    public Object handle(Exchange ex) throws ApiException {
        String[] s = ex.segments;
        if (s.length == 1 && s[0].equals("update")) {
            ex.expect("POST");
            return check(ex, ex.json(UpdateRequest.class));
        }
        if (s.length == 2 && s[0].equals("files")) {
            ex.expect("GET");
            return file(s[1]);
        }
        throw new ApiException(404, 404, "无此接口 " + ex.rest);
    }

    private UpdateAnswer check(Exchange ex, UpdateRequest req) throws ApiException {
        ServerState.AppVersion newest = null;
        for (ServerState.AppVersion v : ex.state.versions) {
            if (v.appIdentifier.equals(req.appIdentifier) && (newest == null || v.appVersionCode > newest.appVersionCode)) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new ApiException(1, "未知应用 " + req.appIdentifier);
        }
        UpdateAnswer answer = new UpdateAnswer();
        answer.update = newest.appVersionCode > req.appVersionCode;
        answer.appVersionCode = newest.appVersionCode;
        answer.appVersionName = newest.appVersionName;
        answer.updateLog = newest.updateLog;
        byte[] apk = apk(newest.appIdentifier, newest.appVersionCode);
        if (answer.update && apk != null) {
            answer.md5 = ServerState.md5(apk);
            String base = "http://" + ex.header("Host") + PREFIX + "files/";
            answer.delta = apk(req.appIdentifier, req.appVersionCode) != null;
            answer.updateUrl = base + (answer.delta
                    ? req.appIdentifier + "-" + req.appVersionCode + "-" + newest.appVersionCode + ".patch"
                    : newest.appIdentifier + "-" + newest.appVersionCode + ".apk");
        }
        return answer;
    }

    private byte[] file(String name) throws ApiException {
        if (name.endsWith(".apk")) {
            byte[] apk = apk(name.substring(0, name.length() - 4));
            if (apk != null) {
                return apk;
            }
        } else if (name.endsWith(".patch")) {
            byte[] patch = patches.get(name);
            if (patch != null) {
                return patch;
            }
            String stem = name.substring(0, name.length() - ".patch".length());
            int to = stem.lastIndexOf('-');
            int from = to < 0 ? -1 : stem.lastIndexOf('-', to - 1);
            if (from > 0) {
                String app = stem.substring(0, from);
                byte[] oldApk = apk(app + stem.substring(from, to));
                byte[] newApk = apk(app + stem.substring(to));
                if (oldApk != null && newApk != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        Diff.diff(oldApk, newApk, out);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    patches.put(name, out.toByteArray());
                    return out.toByteArray();
                }
            }
        }
        throw new ApiException(404, 404, "文件不存在 " + name);
    }

    private static byte[] apk(String app, int versionCode) {
        return apk(app + "-" + versionCode);
    }

    /** The resource update/{stem}.apk, or null. */
    private static byte[] apk(String stem) {
        InputStream in = UpdateHandler.class.getClassLoader().getResourceAsStream("update/" + stem + ".apk");
        if (in == null) {
            return null;
        }
        try {
            byte[] data = Exchange.readAll(in);
            in.close();
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
