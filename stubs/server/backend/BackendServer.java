// Stand-in/replacement for the app's backend server: HTTP plumbing (JDK HttpServer), request parsing, routing, uploads and WeChat sign-in API.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's backend: every UrlConstants endpoint at "/" + its name, answering {code,msg,data}. */
public final class BackendServer {
    /** A handler's failure: answered as {code, msg, data:null}. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** A success answer with its own msg. */
    static final class Out {
        final Object data; final String msg;
        Out(Object data, String msg) { this.data = data; this.msg = msg; }
    }

    interface Handler { Object handle(Req r); }

    /** One uploaded part of a multipart body. */
    static final class Part {
        String name, fileName, contentType; byte[] bytes;
    }

    /** A parsed request: query + form/JSON/multipart params, the caller (from the token) and files. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        JsonObject json;
        final List<Part> files = new ArrayList<>();
        String token;
        Store.User user;

        String s(String k) { String v = p.get(k); return v == null ? null : v.trim(); }
        String s(String k, String def) { String v = s(k); return v == null || v.isEmpty() ? def : v; }
        boolean has(String k) { String v = s(k); return v != null && !v.isEmpty() && !"null".equals(v); }
        int i(String k, int def) {
            String v = s(k);
            if (v == null || v.isEmpty() || "null".equals(v)) return def;
            try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(1, "参数错误：" + k); }
        }
        double d(String k, double def) {
            String v = s(k);
            if (v == null || v.isEmpty() || "null".equals(v)) return def;
            try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(1, "参数错误：" + k); }
        }
        boolean b(String k) { return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k)); }
        String need(String k, String msg) { if (!has(k)) throw new ApiError(1, msg); return s(k); }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (v, t, c) ->
                    v == Math.rint(v) && Math.abs(v) < 1e15 ? new JsonPrimitive(v.longValue()) : new JsonPrimitive(Math.round(v * 100) / 100.0))
            .create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this::baseUrl);
        AccountApi.register(this, store);
        ContentApi.register(this, store);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException("cannot start backend on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The stored data, for tests. */
    public Store store() { return store; }

    /** SMS gateway stand-in: the last code sent to this phone by appPhoneCode, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) { Store.Sms s = store.sms.get(phone); return s == null ? null : s.code; }
    }

    /** WeChat app stand-in: registers which WeChat account is behind an auth code. */
    public void wechatAuthorize(String code, String unionid, String nickname, String headimgurl, int sex) {
        synchronized (store) {
            Store.Wx w = new Store.Wx();
            w.unionid = unionid; w.nickname = nickname; w.headimgurl = headimgurl; w.sex = sex;
            w.openid = "o" + Integer.toHexString(unionid.hashCode()) + Integer.toHexString(code.hashCode());
            store.wxCodes.put(code, w);
        }
    }

    /** Payment provider stand-in: the notify callback for an order returned by appWalletPayIland. */
    public boolean completePayment(String orderNo) {
        synchronized (store) { return store.completePayment(orderNo); }
    }

    public static void main(String[] a) {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    void route(String name, boolean user, Handler h) { routes.put(name, h); needsUser.put(name, user); }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") && "GET".equals(ex.getRequestMethod())) { serveUpload(ex, path.substring(9)); return; }
            if (path.startsWith("/qrcode/")) { serveQr(ex, path.substring(8)); return; }
            Req r;
            try {
                r = parse(ex);
            } catch (RuntimeException e) {
                Map<String, Object> bad = new LinkedHashMap<>();
                bad.put("code", 1); bad.put("msg", "请求格式错误"); bad.put("data", null);
                sendJson(ex, bad);
                return;
            }
            if (path.equals("/sns/oauth2/access_token")) { sendJson(ex, snsToken(r)); return; }
            if (path.equals("/sns/userinfo")) { sendJson(ex, snsUserInfo(r)); return; }
            String name = path.startsWith("/") ? path.substring(1) : path;
            Handler h = routes.get(name);
            Map<String, Object> env = new LinkedHashMap<>();
            if (h == null) {
                env.put("code", 404); env.put("msg", "接口不存在"); env.put("data", null);
                sendJson(ex, env);
                return;
            }
            try {
                Object res;
                synchronized (store) {
                    if (r.token != null && !r.token.isEmpty()) r.user = store.userByToken(r.token);
                    if (needsUser.get(name) && r.user == null) throw new ApiError(801, "登录已过期，请重新登录");
                    if (r.user != null) r.user.lastActive = System.currentTimeMillis();
                    res = h.handle(r);
                }
                env.put("code", 0);
                if (res instanceof Out) { env.put("msg", ((Out) res).msg); env.put("data", ((Out) res).data); }
                else { env.put("msg", "成功"); env.put("data", res); }
            } catch (ApiError e) {
                env.put("code", e.code); env.put("msg", e.getMessage()); env.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("code", 500); env.put("msg", "服务器错误"); env.put("data", null);
            }
            sendJson(ex, env);
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("Authorization");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.p);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return r;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("multipart/")) {
            multipart(body, ct, r);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct.contains("json") || text.startsWith("{")) {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    r.json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : r.json.entrySet())
                        if (en.getValue().isJsonPrimitive()) r.p.put(en.getKey(), en.getValue().getAsString());
                }
            } else {
                form(text, r.p);
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> out) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            out.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** Splits a multipart body; the boundary comes from the header or, when missing there, from the body's first line. */
    private static void multipart(byte[] body, String ct, Req r) {
        String boundary = null;
        int bi = ct.indexOf("boundary=");
        if (bi >= 0) boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        if (boundary == null || boundary.isEmpty()) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol < 2) return;
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.bytes = data;
            if (part.fileName != null) r.files.add(part);
            else if (part.name != null) r.p.put(part.name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String seg : line.split(";")) {
            seg = seg.trim();
            if (seg.startsWith(key + "=")) return seg.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void sendJson(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Store.Upload u;
        synchronized (store) { u = store.uploads.get(name); }
        if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, u.contentType, u.bytes);
    }

    /** The reservation ticket image: a 25x25 pattern derived from the reservation code, drawn as a PNG. */
    private void serveQr(HttpExchange ex, String name) throws IOException {
        String code;
        synchronized (store) {
            Store.Reserve rs = store.reserves.get(Store.intOf(name.replace(".png", "")));
            code = rs == null ? null : rs.code;
        }
        if (code == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        int cells = 25, px = 8;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(cells * px, cells * px, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random rnd = new java.util.Random(code.hashCode());
        for (int y = 0; y < cells; y++)
            for (int x = 0; x < cells; x++) {
                boolean dark = rnd.nextBoolean();
                for (int dy = 0; dy < px; dy++) for (int dx = 0; dx < px; dx++) img.setRGB(x * px + dx, y * px + dy, dark ? 0 : 0xFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- WeChat sign-in API stand-in

    private Object snsToken(Req r) {
        synchronized (store) {
            Store.Wx w = store.wxCodes.remove(r.s("code", ""));
            Map<String, Object> m = new LinkedHashMap<>();
            // Only the code and grant_type are checked here. appid and secret are ignored, whereas
            // WeChat's access_token endpoint requires both and rejects a wrong pair.
            if (w == null || !"authorization_code".equals(r.s("grant_type"))) {
                m.put("errcode", 40029); m.put("errmsg", "invalid code");
                return m;
            }
            w.accessToken = Store.randomHex(24);
            store.wxTokens.put(w.accessToken, w);
            m.put("access_token", w.accessToken); m.put("expires_in", 7200);
            m.put("refresh_token", Store.randomHex(24)); m.put("openid", w.openid);
            m.put("scope", "snsapi_userinfo"); m.put("unionid", w.unionid);
            return m;
        }
    }

    private Object snsUserInfo(Req r) {
        synchronized (store) {
            Store.Wx w = store.wxTokens.get(r.s("access_token", ""));
            Map<String, Object> m = new LinkedHashMap<>();
            // The openid is compared only when the caller sends one. WeChat's userinfo endpoint
            // takes openid as a required parameter.
            if (w == null || (r.has("openid") && !w.openid.equals(r.s("openid")))) {
                m.put("errcode", 40001); m.put("errmsg", "invalid credential, access_token is invalid or not latest");
                return m;
            }
            // The answer leaves out the province, city, country and privilege fields that WeChat's
            // userinfo endpoint also returns.
            m.put("openid", w.openid); m.put("nickname", w.nickname); m.put("sex", w.sex);
            m.put("headimgurl", w.headimgurl); m.put("unionid", w.unionid);
            return m;
        }
    }
}
