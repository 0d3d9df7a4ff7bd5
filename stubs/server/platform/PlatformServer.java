// Server replacement: a small working stand-in for the delivery platform's HTTP API, on 127.0.0.1,
// with in-memory state seeded from seed.json beside it. Each endpoint answers
// {"success":..,"message":..,"data":..} shaped as the app's models read it.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Runs an HTTP server on a random loopback port. It records each request's path and raw query,
 * serves stored bytes under /files/, and hands every other path to a handler from one of two
 * tables. Open handlers run for anyone; the others run only when the USERCODE and SESSIONID
 * headers match a seeded courier, who is then attached to the parsed call. Query, form and
 * multipart fields are parsed before dispatch, and dispatch holds the server's lock, so handlers
 * touch shared data one at a time. A refusal with status 200 becomes a success-false answer, any
 * other status an HTTP error, and an unknown path a 404; baseUrl and fileUrl give a usable address
 * only after start.
 */
public class PlatformServer {

    /** One request: its fields (query, form and multipart text), files and caller. */
    public static class Call {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public Data.Courier courier;

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** A refused call: answered with success false and this message, or with an HTTP error. */
    public static class Refusal extends Exception {
        final int status;

        public Refusal(String message) {
            this(message, 200);
        }

        public Refusal(String message, int status) {
            super(message);
            this.status = status;
        }
    }

    public interface Route {
        Object handle(Call call) throws Refusal;
    }

    public final Data data;
    /** Every path asked for, in order, and the query each carried. */
    public final List<String> requests = new ArrayList<String>();
    public final List<String> queries = new ArrayList<String>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> openRoutes = new HashMap<String, Route>();
    private final Gson gson = new GsonBuilder().create();
    private HttpServer server;
    private String baseUrl;

    public PlatformServer() {
        data = new Gson().fromJson(new InputStreamReader(PlatformServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), Data.class);
        Endpoints.register(this);
    }

    /** A route anyone may call; gives the one it replaces. */
    public Route open(String path, Route route) {
        return openRoutes.put(path, route);
    }

    /**
     * A route for a logged-in courier, known by the USERCODE and SESSIONID headers; gives the one
     * it replaces.
     */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps the bytes and gives the address they are served at. */
    public synchronized String store(byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "");
        data.files.put(key, bytes);
        return key;
    }

    public String fileUrl(String key) {
        return baseUrl + "/files/" + key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        }
        if (path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = data.files.get(path.substring("/files/".length()));
            }
            send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
            return;
        }
        Object answer;
        try {
            Call call = parse(exchange);
            synchronized (this) {
                answer = dispatch(path, exchange, call);
            }
        } catch (Refusal r) {
            if (r.status != 200) {
                send(exchange, r.status, ("{\"error\":\"" + r.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            answer = result(false, r.getMessage(), null);
        }
        if (answer == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private Object dispatch(String path, HttpExchange exchange, Call call) throws Refusal {
        Route open = openRoutes.get(path);
        if (open != null) {
            return open.handle(call);
        }
        Route route = routes.get(path);
        if (route == null) {
            return null;
        }
        String userCode = exchange.getRequestHeaders().getFirst("USERCODE");
        String session = exchange.getRequestHeaders().getFirst("SESSIONID");
        for (Data.Courier c : data.couriers) {
            if (c.userCode.equals(userCode) && c.sessions.contains(session)) {
                call.courier = c;
                return route.handle(call);
            }
        }
        throw new Refusal("请重新登录");
    }

    public static Map<String, Object> result(boolean success, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", success);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> ok(Object data) {
        return result(true, "", data);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        decodeForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=")) {
                call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
