/*
 * Stand-in for the app's backend server (the app's own HTTP API is not part of the project).
 * Plain JDK com.sun.net.httpserver + Gson, everything in memory, on 127.0.0.1 and a free port.
 *
 * Start:   BackendServer s = BackendServer.start();  s.url() -> "http://127.0.0.1:PORT" (no trailing slash);  s.stop();
 *          or  java standin.backend.BackendServer [port]   (prints the address).
 *          The app reads the address from `server.url` in project.properties (BaseActionHelper.getUrl());
 *          every app path ("/user/query/user", "/album/?pageNum=1", "/user/chat/room/staff//remove/member", ...) is
 *          appended to it as written.
 * Replies: always HTTP 200 with {code,msg,data}: SUCCESS, EMPTY (no records), OVERTIME (a sent token is unknown or
 *          expired), NOT_LOGIN (msg 用户未登录，请点"我的"登录！, no token on a call that needs one), FAIL (data = reason
 *          code, e.g. "ONLINE"), PARAMETER_INVALID, NOT_FOUND (unknown path) and other business codes.
 * Token:   login calls answer the token in `data` and also set the cookie `token`. It is accepted from the header
 *          `token`, `Authorization` ("Bearer x" or "x"), the cookie `token`, or a `token` query/form parameter.
 * Files:   uploads are stored in memory and served back at GET {url}/files/{id}/{name}.  GET {url}/seed/{name}.png
 *          draws a plain picture for the seed data's images.
 * Tencent VOD upload (what TXUGCPublish talks to):
 *          POST {url}/vod/upload, multipart: `file` (the video, required), `cover` (image, optional),
 *          `signature` (optional; when sent it must be one issued by POST /sign/getvideo/sign and not expired).
 *          Answer (not the envelope): {"code":0,"message":"ok","videoId":"...","videoURL":"http://...","coverURL":"http://..."}
 *          or {"code":1,"message":"<reason>"}. The videoId is what /video/release/async/upload/notify takes as videoTxid.
 * Payment: pay calls answer an order only (WeChat: JSON text {appid,partnerid,prepayid,package,noncestr,timestamp,sign};
 *          Alipay: an order-info query string). Orders stay UNPAID: no payment service exists here.
 * SMS:     no message can be sent; codes are printed to stdout and kept in store.sms (phone -> code).
 * Data:    store.table(name) gives the tables (users, tokens, videos, comments, ...; see Api); seed.json beside this
 *          class holds what no app call can create. Tests may use register/login/setTeacher for fixtures.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each exchange runs on one of four daemon threads: a GET under /files/ or /seed/ gets bytes from
 * the store or a drawn picture, and any other call is parsed into a Req from its query, form,
 * multipart or JSON body and any token, then dispatched while holding the store's lock. Dispatch
 * tries the exact "METHOD path" route, then the {} patterns of the same method and segment count,
 * resolves the token to a user, refuses login-only routes without one and wraps the handler's
 * result or exception in the reply. Routes are registered before the server starts, and the test
 * fixtures take the same lock.
 */
public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    public static final String NOT_LOGIN_MSG = "用户未登录，请点\"我的\"登录！";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    public final Store store;
    private final Map<String, Route> exact = new HashMap<>();
    private final List<Route> patterns = new ArrayList<>();

    public static BackendServer start() {
        try {
            return new BackendServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + s.url());
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(base);
        Api.routes(this);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Wall-clock ms from java.time: a Robolectric sandbox rewrites System.currentTimeMillis() calls to its fake clock. */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- fixtures for tests

    /** Registers a user (as /user/register does, without the SMS code) and returns its id. */
    public int register(String phone, String password, String nickname) {
        synchronized (store) {
            JsonObject u = store.newUser(phone);
            u.addProperty("password", password);
            if (nickname != null) u.addProperty("nickname", nickname);
            return Store.I(u, "id");
        }
    }

    /** A fresh token for the user, as a login answers it. */
    public String login(int userId) {
        synchronized (store) {
            return store.token(userId);
        }
    }

    public void setTeacher(int userId, boolean teacher) {
        synchronized (store) {
            store.table("users").get(userId).addProperty("teacher", teacher);
        }
    }

    // ---------------------------------------------------------------- routing

    interface H {
        Object run(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] seg;
        final boolean login;
        final H h;

        Route(String method, String[] seg, boolean login, H h) {
            this.method = method;
            this.seg = seg;
            this.login = login;
            this.h = h;
        }
    }

    /** Public call: "POST /a/b/{}" ("GET|POST ..." for several methods); `{}` is one path segment. */
    void on(String spec, H h) {
        add(spec, false, h);
    }

    /** Call that needs a logged-in user. */
    void au(String spec, H h) {
        add(spec, true, h);
    }

    private void add(String spec, boolean login, H h) {
        String[] mp = spec.split(" ", 2);
        for (String m : mp[0].split("\\|")) {
            Route r = new Route(m, mp[1].split("/", -1), login, h);
            if (mp[1].contains("{}")) patterns.add(r);
            else exact.put(m + " " + mp[1], r);
        }
    }

    private Route find(Req r) {
        Route x = exact.get(r.method + " " + r.path);
        if (x != null) return x;
        String[] s = r.path.split("/", -1);
        for (Route p : patterns) {
            if (!p.method.equals(r.method) || p.seg.length != s.length) continue;
            List<String> vars = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < s.length && ok; i++) {
                if (p.seg[i].equals("{}")) {
                    ok = !s[i].isEmpty();
                    vars.add(dec(s[i], false));
                } else ok = p.seg[i].equals(s[i]);
            }
            if (ok) {
                r.vars.addAll(vars);
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- replies

    /** A business error: becomes {code, msg, data}. */
    static final class Biz extends RuntimeException {
        final String code;
        final Object data;

        Biz(String code, String msg) {
            this(code, msg, "");
        }

        Biz(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** Success without payload: data "" and this text as msg. */
    static final class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    /** A reply sent as is, outside the envelope (the VOD upload). */
    static final class Raw {
        final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }

    static JsonObject envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", data == null ? new JsonPrimitive("") : Store.tree(data));
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("GET") && (path.startsWith("/files/") || path.startsWith("/seed/"))) {
                Store.Upload f;
                synchronized (store) {
                    f = path.startsWith("/files/") ? store.files.get(path.substring(7)) : null;
                }
                if (f == null && path.matches("/seed/[\\w.-]+\\.(png|gif)")) f = picture(path.substring(6));
                if (f == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else {
                    out = f.bytes;
                    type = f.type;
                }
            } else {
                Req r = parse(ex, method, path, body);
                JsonObject reply;
                synchronized (store) {
                    reply = dispatch(r);
                    if (r.setToken != null)
                        ex.getResponseHeaders().add("Set-Cookie", "token=" + r.setToken + "; Path=/; Max-Age=" + TOKEN_LIFE / 1000);
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = GSON.toJson(envelope("ERROR", "服务器异常: " + e, "")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject dispatch(Req r) {
        Route route = find(r);
        if (route == null) return envelope("NOT_FOUND", "接口不存在: " + r.method + " " + r.path, "");
        if (r.token != null) {
            JsonObject t = store.table("tokens").first(x -> r.token.equals(Store.S(x, "token")));
            if (t != null && Store.L(t, "expires") > now() && store.table("users").get(Store.I(t, "userId")) != null) {
                r.me = Store.I(t, "userId");
                store.table("users").get(r.me).addProperty("lastSeen", now());
            } else r.stale = true;
        }
        try {
            if (route.login && r.me == 0) throw unauthorized(r);
            Object res = route.h.run(r);
            if (res instanceof Raw) return ((Raw) res).body;
            if (res instanceof Msg) return envelope("SUCCESS", ((Msg) res).text, "");
            if (res == null) return envelope("SUCCESS", "操作成功", "");
            return envelope("SUCCESS", "ok", res);
        } catch (Biz b) {
            return envelope(b.code, b.getMessage(), b.data);
        } catch (NumberFormatException | com.google.gson.JsonParseException | IllegalStateException e) {
            return envelope("PARAMETER_INVALID", "参数格式错误: " + e.getMessage(), "");
        } catch (Exception e) {
            return envelope("ERROR", "服务器异常: " + e, "");
        }
    }

    /** No user for a call that needs one: OVERTIME when a sent token is unknown or expired, else NOT_LOGIN. */
    static Biz unauthorized(Req r) {
        return r.stale ? new Biz("OVERTIME", "登录已过期，请重新登录") : new Biz("NOT_LOGIN", NOT_LOGIN_MSG);
    }

    // ---------------------------------------------------------------- requests

    static final class Req {
        final String method, path;
        final List<String> vars = new ArrayList<>();
        final Map<String, String> p = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        JsonObject json;
        String token, setToken;
        int me;
        boolean stale;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String s(String k) {
            return p.get(k);
        }

        String s(String k, String d) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? d : v;
        }

        int i(String k, int d) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) return d;
            return Integer.parseInt(v.trim());
        }

        double d(String k, double d) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? d : Double.parseDouble(v.trim());
        }

        boolean b(String k) {
            return "true".equalsIgnoreCase(p.get(k)) || "1".equals(p.get(k));
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Biz("PARAMETER_INVALID", "参数" + k + "不能为空");
            return v;
        }

        int id(String k) {
            return Integer.parseInt(need(k).trim());
        }

        int v(int i) {
            return Integer.parseInt(vars.get(i));
        }
    }

    private static Req parse(HttpExchange ex, String method, String rawPath, byte[] body) {
        Req r = new Req(method, rawPath);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) pairs(q, false, r.p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (body.length > 0) {
            if (ct.startsWith("application/x-www-form-urlencoded")) pairs(new String(body, StandardCharsets.UTF_8), true, r.p);
            else if (ct.startsWith("multipart/")) multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
            else if (ct.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    r.json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : r.json.entrySet()) {
                        JsonElement v = en.getValue();
                        if (!v.isJsonNull()) r.p.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null) {
            t = ex.getRequestHeaders().getFirst("Authorization");
            if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7);
        }
        if (t == null && ex.getRequestHeaders().containsKey("Cookie")) {
            for (String c : ex.getRequestHeaders().get("Cookie"))
                for (String part : c.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("token")) t = kv[1];
                }
        }
        if (t == null) t = r.p.get("token");
        if (t != null && !t.trim().isEmpty() && !t.equals("null")) r.token = t.trim();
        return r;
    }

    private static void pairs(String s, boolean form, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            into.put(dec(k, form), e < 0 ? "" : dec(kv.substring(e + 1), form));
        }
    }

    /** Percent-decoding; a '+' stays '+' in query strings (the app does not encode its query values). */
    static String dec(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private static void multipart(byte[] b, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String disp = "", ctype = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) disp = line.substring(20);
                if (l.startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            Matcher n = NAME.matcher(disp), f = FILENAME.matcher(disp);
            if (n.find()) {
                if (f.find()) r.files.put(n.group(1), new Store.Upload(f.group(1), ctype, data));
                else r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A plain picture for the seed data (colour from the name, a few stripes). */
    private static Store.Upload picture(String name) {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (h & 0xBFBFBF)));
        g.fillRect(0, 0, 320, 180);
        g.setColor(new Color(0xFFFFFF & ~h));
        for (int i = 0; i < 4; i++) g.fillRect(0, 20 + i * 40, 320, 6);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, name.endsWith(".gif") ? "gif" : "png", bo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Store.Upload(name, name.endsWith(".gif") ? "image/gif" : "image/png", bo.toByteArray());
    }

    // ---------------------------------------------------------------- store

    /** The in-memory data: named tables of JSON rows, the seed config, uploaded files and SMS codes. */
    public static final class Store {
        public final String base;
        public final JsonObject config;
        public final Map<String, Table> tables = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final Map<String, String> sms = new HashMap<>();
        int fileSeq;

        Store(String base) {
            this.base = base;
            JsonObject seed;
            try (InputStream in = BackendServer.class.getResourceAsStream("/standin/backend/seed.json")) {
                if (in == null) throw new IOException("seed.json missing from the class path");
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
                seed = JsonParser.parseString(text).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            times(seed, now());
            config = seed.getAsJsonObject("config");
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
                Table tab = table(t.getKey());
                for (JsonElement row : t.getValue().getAsJsonArray()) tab.put(row.getAsJsonObject());
            }
        }

        /** Seed times written "now+48h", "now-3d", "now" become epoch milliseconds at start. */
        private static void times(JsonElement e, long now) {
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    JsonElement v = en.getValue();
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        Matcher m = Pattern.compile("now(?:([+-]\\d+)([hdm]))?").matcher(v.getAsString());
                        if (m.matches()) {
                            long unit = m.group(2) == null ? 0 : m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                            en.setValue(new JsonPrimitive(now + (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * unit)));
                        }
                    } else times(v, now);
                }
            } else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) times(x, now);
        }

        public Table table(String name) {
            return tables.computeIfAbsent(name, Table::new);
        }

        public JsonObject user(int id) {
            return table("users").get(id);
        }

        JsonObject newUser(String phone) {
            if (phone != null && table("users").first(u -> phone.equals(S(u, "phoneNumber"))) != null)
                throw new Biz("PHONE_EXISTS", "该手机号已注册");
            JsonObject u = table("users").add(o("phoneNumber", phone, "nickname", "用户" + (phone == null || phone.length() < 4 ? "" : phone.substring(phone.length() - 4)),
                    "headPortrait", "", "gender", "", "age", "", "maritalStatus", "", "signature", "", "teacher", false,
                    "gifts", 0, "cashEquivalent", 0, "info", o("likes", "[]", "residentLocal", "", "birthLocalId", "")));
            String welcome = S(config, "welcomeMessage");
            if (welcome != null) table("sysmsgs").add(o("userId", I(u, "id"), "content", welcome));
            return u;
        }

        String token(int userId) {
            String t = UUID.randomUUID().toString();
            table("tokens").add(o("token", t, "userId", userId, "expires", now() + TOKEN_LIFE));
            return t;
        }

        String saveFile(Upload f) {
            String safe = f.name == null ? "file" : f.name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            if (safe.isEmpty()) safe = "file";
            String key = (++fileSeq) + "/" + safe;
            files.put(key, f);
            return base + "/files/" + key;
        }

        public static final class Upload {
            public final String name, type;
            public final byte[] bytes;

            public Upload(String name, String type, byte[] bytes) {
                this.name = name;
                this.bytes = bytes;
                String t = type;
                if (t == null || t.isEmpty()) t = java.net.URLConnection.guessContentTypeFromName(name == null ? "" : name);
                this.type = t == null ? "application/octet-stream" : t;
            }
        }

        // JSON helpers
        static JsonElement tree(Object v) {
            if (v == null) return JsonNull.INSTANCE;
            if (v instanceof JsonElement) return (JsonElement) v;
            if (v instanceof String) return new JsonPrimitive((String) v);
            if (v instanceof Number) return new JsonPrimitive((Number) v);
            if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
            if (v instanceof List) {
                JsonArray a = new JsonArray();
                for (Object x : (List<?>) v) a.add(tree(x));
                return a;
            }
            return GSON.toJsonTree(v);
        }

        static JsonObject o(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
            return o;
        }

        static boolean has(JsonObject o, String k) {
            return o != null && o.has(k) && !o.get(k).isJsonNull();
        }

        static String S(JsonObject o, String k) {
            if (!has(o, k)) return null;
            JsonElement e = o.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static int I(JsonObject o, String k) {
            return has(o, k) ? o.get(k).getAsInt() : 0;
        }

        static long L(JsonObject o, String k) {
            return has(o, k) ? o.get(k).getAsLong() : 0;
        }

        static double D(JsonObject o, String k) {
            return has(o, k) ? o.get(k).getAsDouble() : 0;
        }

        static boolean B(JsonObject o, String k) {
            return has(o, k) && o.get(k).getAsBoolean();
        }
    }

    /** Rows by id; every row gets `id` and `gmtDatetime`/`uptDatetime` (ms). */
    public static final class Table {
        public final String name;
        public final LinkedHashMap<Integer, JsonObject> rows = new LinkedHashMap<>();
        int seq;

        Table(String name) {
            this.name = name;
        }

        void put(JsonObject row) {
            int id = Store.I(row, "id");
            if (id == 0) {
                add(row);
                return;
            }
            seq = Math.max(seq, id);
            if (!row.has("gmtDatetime")) row.addProperty("gmtDatetime", now());
            if (!row.has("uptDatetime")) row.add("uptDatetime", row.get("gmtDatetime"));
            rows.put(id, row);
        }

        public JsonObject add(JsonObject row) {
            long now = now();
            row.addProperty("id", ++seq);
            if (!row.has("gmtDatetime")) row.addProperty("gmtDatetime", now);
            row.addProperty("uptDatetime", now);
            rows.put(seq, row);
            return row;
        }

        public JsonObject get(int id) {
            return rows.get(id);
        }

        public List<JsonObject> all() {
            return new ArrayList<>(rows.values());
        }

        public List<JsonObject> find(Predicate<JsonObject> p) {
            return rows.values().stream().filter(p).collect(Collectors.toList());
        }

        public JsonObject first(Predicate<JsonObject> p) {
            return rows.values().stream().filter(p).findFirst().orElse(null);
        }

        public List<JsonObject> where(String k, int v) {
            return find(x -> Store.I(x, k) == v);
        }

        public void remove(int id) {
            rows.remove(id);
        }

        public int removeIf(Predicate<JsonObject> p) {
            int n = rows.size();
            rows.values().removeIf(p);
            return n - rows.size();
        }
    }
}
