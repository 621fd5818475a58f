// Stand-in for the app's REST server (no published server exists for it): attachment uploads,
// attachment records of tickets, and downloads of uploaded files.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under "attUpload" and "flow/attachment/":
 * <ul>
 * <li>POST attUpload (token) multipart: parts "file", "id", "type" -> stores the file under the id
 * (a file announced by the avatar endpoint keeps its record; an unknown id gets a new record) and
 * answers {id, type, size, count}, count being how many stored files the engineer has;</li>
 * <li>GET attUpload/{id} -> the stored file's bytes;</li>
 * <li>POST flow/attachment/{ticketid} (token) {"files":[{"id","type"}]} -> links those uploaded files
 * to the ticket and answers Attachs {"files":[{id, type, name, ticketid, url}]}: every file of the
 * ticket, url being the path (below the base URL) that GETs it.</li>
 * </ul>
 */
public class UploadHandler implements Handler {
    private static final Gson GSON = new Gson();

    /** Body of the attachment record request. */
    static class RecordRequest {
        List<Map<String, String>> files;
    }

    @Override
    public Object handle(Exchange ex) throws ApiException {
        String[] s = ex.segments;
        if (ex.rest.startsWith("/") || ex.rest.isEmpty()) {
            // under "attUpload"
            if (s.length == 0) {
                ex.expect("POST");
                return upload(ex);
            }
            if (s.length == 1) {
                ex.expect("GET");
                ServerState.FileRecord f = find(ex.state, s[0]);
                if (f == null || !f.uploaded) {
                    throw new ApiException(404, 404, "文件不存在");
                }
                return f.data;
            }
        } else if (s.length == 1) {
            // under "flow/attachment/"
            ex.expect("POST");
            return record(ex, s[0]);
        }
        throw new ApiException(404, 404, "无此接口 " + ex.rest);
    }

    private Object upload(Exchange ex) throws ApiException {
        ServerState.Engineer me = ex.engineer();
        Map<String, byte[]> parts = multipart(ex);
        String id = text(parts.get("id"));
        String type = text(parts.get("type"));
        byte[] data = parts.get("file");
        if (id == null || id.isEmpty()) {
            throw new ApiException(1, "缺少文件id");
        }
        if (data == null) {
            throw new ApiException(1, "缺少文件");
        }
        ServerState.FileRecord f = find(ex.state, id);
        if (f == null) {
            f = new ServerState.FileRecord();
            f.id = id;
            f.name = "file.bin";
            f.owner = me.loginname;
            ex.state.files.add(f);
        } else if (f.owner != null && !f.owner.equals(me.loginname)) {
            throw new ApiException(5, "无权上传该文件");
        }
        if (type != null && !type.isEmpty()) {
            f.type = type;
        }
        f.data = data;
        f.uploaded = true;
        int count = 0;
        for (ServerState.FileRecord r : ex.state.files) {
            if (r.uploaded && me.loginname.equals(r.owner)) count++;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", f.id);
        answer.put("type", f.type);
        answer.put("size", data.length);
        answer.put("count", count);
        return answer;
    }

    private Object record(Exchange ex, String ticketid) throws ApiException {
        ServerState.Engineer me = ex.engineer();
        boolean known = false;
        for (ServerState.Ticket t : ex.state.tickets) {
            if (t.ticketid.equals(ticketid)) known = true;
        }
        if (!known) {
            throw new ApiException(4, "工单不存在");
        }
        RecordRequest req;
        try {
            req = GSON.fromJson(ex.bodyText(), RecordRequest.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(1, "请求格式错误");
        }
        if (req == null || req.files == null || req.files.isEmpty()) {
            throw new ApiException(1, "缺少附件");
        }
        List<ServerState.FileRecord> linked = new ArrayList<>();
        for (Map<String, String> file : req.files) {
            ServerState.FileRecord f = find(ex.state, file.get("id"));
            if (f == null || !f.uploaded) {
                throw new ApiException(3, "文件未上传: " + file.get("id"));
            }
            if (f.owner != null && !f.owner.equals(me.loginname)) {
                throw new ApiException(5, "无权使用该文件: " + f.id);
            }
            linked.add(f);
        }
        for (ServerState.FileRecord f : linked) {
            f.ticketid = ticketid;
        }
        List<Map<String, String>> files = new ArrayList<>();
        for (ServerState.FileRecord f : ex.state.files) {
            if (ticketid.equals(f.ticketid)) {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("id", f.id);
                info.put("type", f.type);
                info.put("name", f.name);
                info.put("ticketid", f.ticketid);
                info.put("url", "attUpload/" + f.id);
                files.add(info);
            }
        }
        Map<String, Object> attachs = new LinkedHashMap<>();
        attachs.put("files", files);
        return attachs;
    }

    private static ServerState.FileRecord find(ServerState state, String id) {
        for (ServerState.FileRecord f : state.files) {
            if (f.id.equals(id)) return f;
        }
        return null;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body by their "name". */
    private static Map<String, byte[]> multipart(Exchange ex) throws ApiException {
        String contentType = ex.header("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new ApiException(1, "请用 multipart/form-data 上传");
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = ex.body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) {
                        name = line.substring(n + 6, line.indexOf('"', n + 6));
                    }
                }
            }
            if (name != null && contentEnd >= contentStart) {
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
