/*
 * Stand-in for the SDK's backend (a game's server, ApiUrl.API_BASE_URL), not the real one: a small
 * in-process HTTP server on 127.0.0.1 that answers the endpoints the SDK posts to with the envelope
 * the SDK reads, {"state":int,"msg":String,"data":...}, computing data from the requests and from
 * what earlier requests stored. Each area registers its endpoints from its own file.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    /** Base URL setting that ApiUrl.API_BASE_URL reads. */
    public static final String BASE_PROPERTY = "tsdk.api.base";

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
            this.name = path.substring(path.lastIndexOf('/') + 1);
        }

        public String param(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();
    private static BackendServer instance;

    /** Handlers keyed by the last path segment of the endpoint ("login", "getGiftPack", ...). */
    public final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Static files by path ("/upload/images/..."), served on GET. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Switches and values the endpoints read (e.g. init switches); tests may change them. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** Every request seen, oldest first. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty(BASE_PROPERTY, baseUrl());
        InitEndpoints.register(this);
        AccountEndpoints.register(this);
        FloatEndpoints.register(this);
        PayEndpoints.register(this);
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start", e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests seen for one endpoint name, oldest first. */
    public List<Request> requests(String name) {
        List<Request> list = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.name.equals(name)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public static Reply ok(Object data) {
        return envelope(1, "success", data);
    }

    public static Reply fail(int state, String msg) {
        return envelope(state, msg, null);
    }

    public static Reply envelope(int state, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state);
        map.put("msg", msg);
        map.put("data", data == null ? new HashMap<>() : data);
        return raw("application/json;charset=utf-8", GSON.toJson(map).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        Reply reply;
        try {
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
            requests.add(request);
            Endpoint endpoint = endpoints.get(request.name);
            byte[] file = files.get(request.path);
            if (endpoint != null) {
                reply = endpoint.handle(request);
            } else if (file != null) {
                reply = raw(request.path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            } else {
                reply = new Reply(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    /** Splits a multipart body into form fields and file parts (part name -> bytes). */
    private static void parseMultipart(byte[] body, String boundary, Request into) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (headers.contains("filename=")) {
                into.files.put(name, content);
            } else {
                into.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
