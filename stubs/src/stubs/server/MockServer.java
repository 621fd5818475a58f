// Stand-in for the app's REST server (no published server exists for it): a small working server
// on 127.0.0.1 built on the JDK's com.sun.net.httpserver and Gson, state in memory.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server stand-in. Start: {@code MockServer.start(0)} (a free port) in tests, or
 * {@code main [port] [tokenExpiresInSeconds]} (port 8088 by default). Requests are handled one at
 * a time, so handlers need no locking. Every answer is JSON in the app's Result shape.
 */
public class MockServer {
    public static final String PREFIX = "/app/v2/mvs/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ServerState state = ServerState.load();
    /** Path prefix (full path) -> handler; the longest matching prefix wins. */
    private final Map<String, Handler> handlers = new TreeMap<>();
    private final Gson gson = new Gson();

    private MockServer(int port) throws IOException {
        // One line per endpoint family.
        handlers.put(PREFIX + "oauth2/", new AuthHandler());
        handlers.put(PREFIX + "engineers/", new EngineerHandler());
        handlers.put(PREFIX + "tickets", new TicketHandler());
        handlers.put(PREFIX + "search/", new SearchHandler());
        handlers.put(UpdateHandler.PREFIX, new UpdateHandler());
        handlers.put(PREFIX + "attUpload", new UploadHandler());
        handlers.put(PREFIX + "flow/attachment/", new UploadHandler());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                dispatch(http);
            }
        });
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static MockServer start(int port) throws IOException {
        MockServer s = new MockServer(port);
        s.server.start();
        System.out.println("[server] listening on http://127.0.0.1:" + s.getPort() + PREFIX);
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The in-memory state (tests read security codes and expire tokens through it). */
    public ServerState getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        MockServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        if (args.length > 1) {
            s.state.tokenExpiresIn = Long.parseLong(args[1]);
        }
    }

    private void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        String prefix = null;
        for (String p : handlers.keySet()) {
            if (path.startsWith(p) && (prefix == null || p.length() > prefix.length())) prefix = p;
        }
        int httpStatus = 200;
        JsonObject answer = new JsonObject();
        byte[] raw = null;
        try {
            if (prefix == null) {
                throw new ApiException(404, 404, "无此接口 " + path);
            }
            Object result = handlers.get(prefix).handle(new Exchange(http, prefix, state));
            if (result instanceof byte[]) {
                raw = (byte[]) result;
            } else {
                answer.addProperty("ecode", 0);
                answer.addProperty("status", 1);
                answer.addProperty("reason", "");
                answer.add("result", gson.toJsonTree(result));
            }
        } catch (ApiException e) {
            httpStatus = e.httpStatus;
            answer.addProperty("ecode", e.ecode);
            answer.addProperty("status", 0);
            answer.addProperty("reason", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpStatus = 500;
            answer.addProperty("ecode", 500);
            answer.addProperty("status", 0);
            answer.addProperty("reason", "服务器错误");
        }
        System.out.println("[server] " + http.getRequestMethod() + " " + path + " -> " + httpStatus
                + (raw == null ? " " + answer.get("ecode") : " (" + raw.length + " bytes)"));
        byte[] out;
        if (raw != null) {
            http.getResponseHeaders().set("Content-Type", "application/octet-stream");
            out = raw;
        } else {
            http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        http.sendResponseHeaders(httpStatus, out.length == 0 ? -1 : out.length);
        OutputStream os = http.getResponseBody();
        os.write(out);
        os.close();
    }
}
