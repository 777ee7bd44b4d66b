// Stand-in for the app's backend, which can't be had: answers on 127.0.0.1 from in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The HTTP side: routes by method and path, reads JSON bodies and query strings, wraps answers in
 * {code, msg, data}. start() sets System property king.backend to its URL, which the app's
 * RequestManager.backendRedirect sends every request to.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String APK_PATH = "/update.apk";
    private static final byte[] APK = apk();

    interface Handler {
        Object handle(Call c);
    }

    /** A refusal: answered as {code, msg}, with HTTP 200 unless said otherwise. */
    static final class Refusal extends RuntimeException {
        final int http, code;

        Refusal(int code, String msg) {
            this(200, code, msg);
        }

        Refusal(int http, int code, String msg) {
            super(msg, null, false, false);
            this.http = http;
            this.code = code;
        }
    }

    /** One request: its parameters (body fields, then query) and the user its token header names (none: HTTP 401). */
    static final class Call {
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String token, coinToken;
        final State state;
        /** The success code to answer with (a few outside APIs use their own). */
        int code;

        Call(HttpExchange ex, State state, JsonObject body) throws IOException {
            this.state = state;
            this.body = body;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            token = ex.getRequestHeaders().getFirst("token");
            coinToken = ex.getRequestHeaders().getFirst("Zb-Coin-Token");
        }

        String s(String key) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
            String v = query.get(key);
            return v == null ? "" : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                throw new Refusal(4000, "参数错误");
            }
        }

        Account user() {
            Account a = token == null ? null : state.byToken.get(token);
            if (a == null) throw new Refusal(401, 4004, "用户不存在，请重新登录");
            a.roll(state.day(0));
            return a;
        }
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        state = new State();
        Routes.register(routes, state);
        OtherRoutes.register(routes, state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free port. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            System.setProperty("king.backend", s.url());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        if (url().equals(System.getProperty("king.backend"))) System.clearProperty("king.backend");
    }

    public State state() {
        return state;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] in = read(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.equals(APK_PATH)) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            int status = 200;
            synchronized (state) {
                try {
                    JsonObject body = parse(new String(in, StandardCharsets.UTF_8).trim());
                    Call c = new Call(ex, state, body);
                    boolean coin = path.endsWith(".json");
                    Handler h = routes.get(c.method + " " + path);
                    if (h == null && coin) h = routes.get("COIN");
                    if (h == null) throw new Refusal(404, 404, "接口不存在");
                    if (!coin && c.method.equals("POST") && state.checkSign) checkSign(body);
                    Object data = h.handle(c);
                    out.put("code", c.code);
                    out.put("msg", "success");
                    out.put("data", data);
                } catch (Refusal r) {
                    status = r.http;
                    out.put("code", r.code);
                    out.put("msg", r.getMessage());
                    out.put("data", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    out.put("code", 4000);
                    out.put("msg", "参数错误");
                    out.put("data", null);
                }
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject parse(String text) {
        try {
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(4000, "参数错误");
        }
    }

    private void checkSign(JsonObject body) {
        Map<String, String> sorted = new java.util.TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement v = e.getValue();
            if (!e.getKey().equals("sign")) sorted.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        sb.append("&key=").append(state.signSecret);
        JsonElement sign = body.get("sign");
        if (sign == null || !sign.getAsString().equals(md5(sb.toString()))) throw new Refusal(4000, "签名错误");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The update download: a small zip with one text entry. */
    private static byte[] apk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("update.txt"));
            byte[] text = new byte[8192];
            java.util.Arrays.fill(text, (byte) 'u');
            zip.write(text);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
