/*
 * Stand-in for the app's backend server: the endpoints (see BackendServer for the transport).
 * Every path that ActionHelper.java and Lib.kt call, answered from the in-memory tables:
 *   users, tokens, follows, userTags, tags, signIns, stats, flowerLog, flowers, messages (留言), letters, sysmsgs,
 *   videos, videoColls, comments, praises, albums, classify, universities, courses, sections, enrolls, courseColls,
 *   sectionBuys, collages, events, eventJoins, orders, shares, piazzas, piazzaColls, rooms, music, letterTemplates,
 *   searches, feedback, vod, signs, recommends (banner entries put there by hand).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.backend.BackendServer.Biz;
import standin.backend.BackendServer.Msg;
import standin.backend.BackendServer.Raw;
import standin.backend.BackendServer.Req;
import standin.backend.BackendServer.Store;
import standin.backend.BackendServer.Table;

import static standin.backend.BackendServer.Store.B;
import static standin.backend.BackendServer.Store.D;
import static standin.backend.BackendServer.Store.I;
import static standin.backend.BackendServer.Store.L;
import static standin.backend.BackendServer.Store.S;
import static standin.backend.BackendServer.Store.has;
import static standin.backend.BackendServer.Store.o;

final class Api {

    private final BackendServer s;
    private final Store st;
    private final Random random = new Random();

    private Api(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void routes(BackendServer s) {
        Api a = new Api(s);
        for (JsonObject u : a.t("users").all()) {
            for (String k : new String[]{"nickname", "headPortrait", "gender", "age", "maritalStatus", "signature"})
                if (!has(u, k)) u.addProperty(k, "");
            if (!u.has("info")) u.add("info", o("likes", "[]", "residentLocal", "", "birthLocalId", ""));
        }
        for (JsonObject c : a.t("courses").all()) if (!has(c, "pullUrl")) a.streams(c, "course-" + I(c, "id"));
        a.all();
    }

    // ================================================================ helpers

    private Table t(String name) {
        return st.table(name);
    }

    private static long now() {
        return BackendServer.now();
    }

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean today(JsonObject row) {
        return day(L(row, "gmtDatetime")).equals(LocalDate.now());
    }

    private static long weekStart() {
        return LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String cfg(String k) {
        return S(st.config, k);
    }

    private JsonObject user(int id) {
        JsonObject u = st.user(id);
        if (u == null) throw new Biz("USER_NOT_EXIST", "用户不存在");
        return u;
    }

    private JsonObject row(String table, int id, String what) {
        JsonObject x = t(table).get(id);
        if (x == null) throw new Biz("NOT_EXIST", what + "不存在");
        return x;
    }

    private boolean follows(int a, int b) {
        return a != 0 && t("follows").first(f -> I(f, "userId") == a && I(f, "targetId") == b) != null;
    }

    /** A toggle row (userId, targetId) in a table: returns true when it now exists. */
    private boolean toggle(String table, int me, int target) {
        JsonObject x = t(table).first(c -> I(c, "userId") == me && I(c, "targetId") == target);
        if (x != null) {
            t(table).remove(I(x, "id"));
            return false;
        }
        t(table).add(o("userId", me, "targetId", target));
        return true;
    }

    private boolean in(String table, int me, int target) {
        return me != 0 && t(table).first(c -> I(c, "userId") == me && I(c, "targetId") == target) != null;
    }

    private static <T> List<T> sorted(List<T> l, Comparator<T> c) {
        l.sort(c);
        return l;
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparingLong((JsonObject x) -> L(x, "gmtDatetime")).thenComparingInt(x -> I(x, "id")).reversed();
    }

    private static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** PageHelper PageInfo shape; the asked pageNum is echoed, past the end the list is empty. */
    static JsonObject page(List<? extends JsonElement> all, int pageNum, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        if (pageNum < 1) pageNum = 1;
        int total = all.size(), pages = (total + pageSize - 1) / pageSize;
        int from = (int) Math.min(total, (long) (pageNum - 1) * pageSize), to = Math.min(total, from + pageSize);
        JsonArray nav = new JsonArray();
        int navFirst = Math.max(1, Math.min(pageNum - 4, pages - 7)), navLast = Math.min(pages, navFirst + 7);
        for (int i = navFirst; i <= navLast; i++) nav.add(i);
        return o("pageNum", pageNum, "pageSize", pageSize, "size", to - from, "startRow", to > from ? from + 1 : 0,
                "endRow", to > from ? to : 0, "total", total, "pages", pages, "list", arr(all.subList(from, to)),
                "prePage", pageNum > 1 ? pageNum - 1 : 0, "nextPage", pageNum < pages ? pageNum + 1 : 0,
                "isFirstPage", pageNum == 1, "isLastPage", pageNum >= pages, "hasPreviousPage", pageNum > 1,
                "hasNextPage", pageNum < pages, "navigatePages", 8, "navigatepageNums", nav,
                "navigateFirstPage", pages == 0 ? 0 : navFirst, "navigateLastPage", pages == 0 ? 0 : navLast);
    }

    /** Page by pageNum/pageSize (default size 10); a call that sends neither gets everything on one page. */
    private static JsonObject pg(Req r, List<? extends JsonElement> all) {
        if (r.s("pageNum") == null && r.s("pageSize") == null) return page(all, 1, Math.max(1, all.size()));
        return page(all, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    /** Bare array page for calls that send pageNow + pageSize. */
    private static JsonArray slice(Req r, List<? extends JsonElement> all) {
        int n = Math.max(1, r.i("pageNow", 1)), size = r.i("pageSize", 10);
        if (size <= 0) size = 10;
        int from = (int) Math.min(all.size(), (long) (n - 1) * size);
        return arr(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T extends List<?>> T some(T l, String msg) {
        if (l.isEmpty()) throw new Biz("EMPTY", msg);
        return l;
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- views (what the app's beans read)

    private int grade(JsonObject u) {
        int step = Math.max(1, I(st.config, "gradeStep"));
        return Math.min(10, 1 + I(u, "gifts") / step);
    }

    private String colour(int grade) {
        JsonArray c = st.config.getAsJsonArray("gradeColours");
        return c.get(Math.min(grade, c.size()) - 1).getAsString();
    }

    private int weekGifts(int userId) {
        long from = weekStart();
        return t("flowerLog").find(f -> I(f, "targetId") == userId && L(f, "gmtDatetime") >= from).stream().mapToInt(f -> I(f, "num")).sum();
    }

    /** UserEty. */
    JsonObject uv(JsonObject u, int viewer) {
        if (u == null)
            return o("id", 0, "nickname", "已注销用户", "headPortrait", "", "gender", "", "age", "", "grade", "1", "colour", colour(1),
                    "myFriend", false, "teacher", false, "giveSum", 0, "info", o("getGiftSum", 0), "signature", "");
        int id = I(u, "id"), g = grade(u);
        JsonObject v = o("id", id, "nickname", S(u, "nickname"), "headPortrait", S(u, "headPortrait"), "gender", S(u, "gender"),
                "age", S(u, "age"), "maritalStatus", S(u, "maritalStatus"), "signature", S(u, "signature"), "teacher", B(u, "teacher"),
                "grade", String.valueOf(g), "colour", colour(g), "giveSum", weekGifts(id), "info", o("getGiftSum", I(u, "gifts")),
                "myFriend", follows(viewer, id), "gmtDatetime", L(u, "gmtDatetime"));
        if (viewer == id) v.addProperty("phoneNumber", S(u, "phoneNumber"));
        return v;
    }

    private JsonObject uv(int id, int viewer) {
        return uv(st.user(id), viewer);
    }

    /** InfoEty (userInfo). */
    private JsonObject iv(JsonObject u) {
        JsonObject i = u.getAsJsonObject("info").deepCopy();
        i.addProperty("id", I(u, "id"));
        i.addProperty("userId", S(u, "id"));
        i.addProperty("getGiftSum", I(u, "gifts"));
        i.addProperty("grade", String.valueOf(grade(u)));
        i.addProperty("gmtDatetime", L(u, "gmtDatetime"));
        i.addProperty("uptDatetime", L(u, "uptDatetime"));
        return i;
    }

    private String classifyName(int id) {
        JsonObject c = t("classify").get(id);
        return c == null ? "" : S(c, "name");
    }

    /** VideoEty. */
    private JsonObject vv(JsonObject v, int viewer) {
        return o("id", I(v, "id"), "title", S(v, "title"), "previewImg", S(v, "previewImg"), "address", S(v, "address"),
                "praiseSum", I(v, "praiseSum"), "giveSum", I(v, "giveSum"), "commentNum", I(v, "commentNum"), "shareSum", I(v, "shareSum"),
                "collectionSum", I(v, "collectionSum"), "classifyId", I(v, "classifyId"), "label", classifyName(I(v, "classifyId")),
                "activityId", I(v, "activityId"), "coll", in("videoColls", viewer, I(v, "id")), "user", uv(I(v, "userId"), viewer),
                "gmtDatetime", L(v, "gmtDatetime"), "uptDatetime", L(v, "uptDatetime"));
    }

    private List<JsonObject> videos(Predicate<JsonObject> p, Comparator<JsonObject> c, int viewer) {
        return sorted(t("videos").find(p), c).stream().map(v -> vv(v, viewer)).collect(Collectors.toList());
    }

    private List<JsonObject> vlist(Predicate<JsonObject> p, int viewer) {
        return videos(p, newest(), viewer);
    }

    private String streamHost() {
        return st.base.replaceFirst("^http://", "").replaceFirst(":\\d+$", "");
    }

    /** LiveCourse2Bean; the push address only for the owner. */
    private JsonObject cv(JsonObject c, int viewer) {
        JsonObject owner = st.user(I(c, "userId"));
        boolean mine = viewer != 0 && viewer == I(c, "userId");
        return o("id", I(c, "id"), "roomTitle", S(c, "roomTitle"), "userId", I(c, "userId"), "userNickName", owner == null ? "" : S(owner, "nickname"),
                "previewImg", S(c, "previewImg"), "price", D(c, "price"), "spellPrice", D(c, "spellPrice"), "personNum", I(c, "personNum"),
                "beginTime", L(c, "beginTime"), "overTime", L(c, "overTime"), "collageTime", L(c, "collageTime"), "status", S(c, "status"),
                "liveMode", S(c, "liveMode"), "pullUrl", S(c, "pullUrl"), "pullRtmpUrl", S(c, "pullUrl"), "pushUrl", mine ? S(c, "pushUrl") : null,
                "videoUrl", S(c, "videoUrl"), "richText", S(c, "richText"), "roomDesc", S(c, "richText"), "unId", I(c, "unId"),
                "classifyId", I(c, "classifyId"), "big", B(c, "big"), "shareSum", I(c, "shareSum"),
                "signSum", t("enrolls").where("targetId", I(c, "id")).size(), "gmtDatetime", L(c, "gmtDatetime"));
    }

    private List<JsonObject> courses(Predicate<JsonObject> p, int viewer) {
        return sorted(t("courses").find(p), Comparator.comparingLong((JsonObject c) -> L(c, "beginTime")).reversed())
                .stream().map(c -> cv(c, viewer)).collect(Collectors.toList());
    }

    private boolean enrolled(int me, int courseId) {
        return in("enrolls", me, courseId);
    }

    private JsonObject groupOf(int me, int courseId) {
        return me == 0 ? null : t("collages").first(g -> I(g, "goodId") == courseId && members(g).contains(me));
    }

    private static List<Integer> members(JsonObject g) {
        List<Integer> m = new ArrayList<>();
        m.add(I(g, "userId"));
        for (JsonElement e : g.getAsJsonArray("employees")) m.add(e.getAsInt());
        return m;
    }

    /** GroupEty. */
    private JsonObject gv(JsonObject g, int viewer) {
        JsonArray emp = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("employees")) emp.add(uv(e.getAsInt(), viewer));
        JsonObject c = t("courses").get(I(g, "goodId"));
        return o("id", I(g, "id"), "title", S(g, "title"), "type", S(g, "type"), "free", B(g, "free"), "goodId", I(g, "goodId"),
                "createId", I(g, "userId"), "status", members(g).size() >= Math.max(2, c == null ? 2 : I(c, "personNum")) ? "FULL" : "OPEN",
                "user", uv(I(g, "userId"), viewer), "employees", emp, "liveCourses", c == null ? null : cv(c, viewer),
                "gmtDatetime", L(g, "gmtDatetime"), "uptDatetime", L(g, "uptDatetime"));
    }

    /** ScheduleEty. */
    private JsonObject sv(JsonObject x, int viewer) {
        boolean bought = in("sectionBuys", viewer, I(x, "id")) || enrolled(viewer, I(x, "courseId"));
        return o("id", I(x, "id"), "courseId", I(x, "courseId"), "title", S(x, "title"), "beginTime", L(x, "beginTime"), "price", D(x, "price"),
                "address", S(x, "address"), "previewImg", S(x, "previewImg"), "pullRtmpUrl", S(x, "pullUrl"), "pullUrl", S(x, "pullUrl"),
                "liveMode", S(x, "liveMode"), "status", S(x, "status"),
                "courseSectionBuyInfo", o("finalBuy", bought, "free", D(x, "price") <= 0));
    }

    /** Comment (VideoEtys) with its replies. */
    private JsonObject cmv(JsonObject c, int viewer) {
        List<JsonObject> reps = sorted(t("comments").where("parentId", I(c, "id")), Comparator.comparingInt(x -> I(x, "id")));
        JsonArray reply = new JsonArray();
        for (JsonObject x : reps)
            reply.add(o("id", I(x, "id"), "user", uv(I(x, "userId"), viewer), "uptDatetime", L(x, "gmtDatetime"), "content", S(x, "content"),
                    "userId", I(x, "userId")));
        return o("id", I(c, "id"), "tableId", I(c, "tableId"), "userId", I(c, "userId"), "content", S(c, "content"),
                "uptDatetime", L(c, "gmtDatetime"), "gmtDatetime", L(c, "gmtDatetime"), "praiseSum", I(c, "praiseSum"),
                "praise", in("praises", viewer, I(c, "id")), "user", uv(I(c, "userId"), viewer), "reply", reps.isEmpty() ? null : reply);
    }

    private List<JsonObject> comments(String kind, int tableId, int viewer) {
        return sorted(t("comments").find(c -> kind.equals(S(c, "kind")) && I(c, "tableId") == tableId && I(c, "parentId") == 0),
                Comparator.comparingInt((JsonObject c) -> I(c, "praiseSum")).reversed().thenComparing(newest()))
                .stream().map(c -> cmv(c, viewer)).collect(Collectors.toList());
    }

    private Object addComment(Req r, String kind, String table, String idKey, String counter) {
        int tableId = r.id(idKey);
        JsonObject target = row(table, tableId, "评论对象");
        String content = r.need("content");
        int parent = r.i("parentId", 0);
        if (parent != 0) {
            JsonObject p = row("comments", parent, "被回复的评论");
            if (I(p, "parentId") != 0) parent = I(p, "parentId");
        }
        t("comments").add(o("kind", kind, "tableId", tableId, "userId", r.me, "content", content, "parentId", parent, "praiseSum", 0));
        if (counter != null) target.addProperty(counter, I(target, counter) + 1);
        return new Msg("评论成功");
    }

    /** Album item (NewsFragmentBean.list / ItemDetilBean). */
    private JsonObject av(JsonObject a, int viewer) {
        JsonArray photos = new JsonArray();
        for (JsonElement p : a.getAsJsonArray("photos")) photos.add(o("image", o("url", p.getAsString())));
        JsonObject region = o("province", o("name", S(a, "province")), "city", o("name", S(a, "city")), "county", o("name", S(a, "county")));
        return o("id", I(a, "id"), "album", o("id", I(a, "id"), "userId", I(a, "userId"), "user", uv(I(a, "userId"), viewer),
                        "introduction", S(a, "introduction"), "shootingDate", L(a, "shootingDate"), "detailedAddress", S(a, "detailedAddress"),
                        "clicks", I(a, "clicks"), "gmtDatetime", L(a, "gmtDatetime")),
                "classify", o("id", I(a, "classifyId"), "name", classifyName(I(a, "classifyId"))), "photos", photos, "region", region,
                "praiseSum", I(a, "praiseSum"), "commentSum", I(a, "commentSum"), "praise", in("albumPraises", viewer, I(a, "id")));
    }

    /** EventBean; `join` by the stored phone sent along, or by the viewer. */
    private JsonObject ev(JsonObject e, int viewer, String phone) {
        int id = I(e, "id");
        boolean join = t("eventJoins").first(j -> I(j, "targetId") == id && "JOINED".equals(S(j, "status"))
                && ((phone != null && !phone.isEmpty() && phone.equals(S(j, "phone"))) || (viewer != 0 && I(j, "userId") == viewer))) != null;
        return o("id", id, "activityId", S(e, "activityId") == null ? String.valueOf(id) : S(e, "activityId"), "name", S(e, "name"),
                "imgUrl", S(e, "imgUrl"), "address", S(e, "address"), "join", join, "endDate", L(e, "endDate"), "str", S(e, "str"),
                "signPrice", D(e, "signPrice"), "content", S(e, "content"),
                "people", t("eventJoins").find(j -> I(j, "targetId") == id && "JOINED".equals(S(j, "status"))).size());
    }

    // ---------------------------------------------------------------- accounts

    private String issue(Req r, JsonObject u) {
        r.setToken = st.token(I(u, "id"));
        return r.setToken;
    }

    private void checkCode(String phone, String code) {
        String c = st.sms.get(phone);
        if (c == null || !c.equals(code)) throw new Biz("CODE_ERROR", "验证码错误");
        st.sms.remove(phone);
    }

    private JsonObject byPhone(String phone) {
        return t("users").first(u -> phone.equals(S(u, "phoneNumber")));
    }

    private JsonObject byThird(String uid, String type) {
        return t("users").first(u -> u.has("third") && u.getAsJsonObject("third").has(type + ":" + uid));
    }

    private void bind(JsonObject u, String uid, String type) {
        if (uid == null || uid.isEmpty()) return;
        JsonObject other = byThird(uid, type);
        if (other != null && I(other, "id") != I(u, "id")) throw new Biz("BOUND", "该账号已绑定其他手机号");
        if (!u.has("third")) u.add("third", new JsonObject());
        u.getAsJsonObject("third").addProperty(type + ":" + uid, true);
    }

    private void patch(JsonObject u, Req r, String... keys) {
        JsonObject info = u.getAsJsonObject("info");
        for (String k : keys) {
            String v = r.s(k);
            if (v == null) continue;
            if (k.equals("likes") || k.equals("residentLocal") || k.equals("birthLocalId") || k.equals("birthday")) info.addProperty(k, v);
            else u.addProperty(k, v);
        }
        u.addProperty("uptDatetime", now());
    }

    private void notice(int userId, String text) {
        if (userId != 0) t("sysmsgs").add(o("userId", userId, "content", text));
    }

    private String nick(int id) {
        JsonObject u = st.user(id);
        return u == null ? "" : S(u, "nickname");
    }

    // ---------------------------------------------------------------- payment orders (always left UNPAID)

    private Object order(Req r, String way, String kind, int target, double amount, String subject) {
        if (amount <= 0) throw new Biz("NO_NEED_PAY", "无需支付");
        JsonObject ord = t("orders").add(o("userId", r.me, "way", way, "kind", kind, "targetId", target, "amount", amount, "subject", subject,
                "status", "UNPAID"));
        String no = "SO" + L(ord, "gmtDatetime") + I(ord, "id");
        ord.addProperty("orderNo", no);
        if (way.equals("WECHAT")) {
            String nonce = sha(no).substring(0, 32), ts = String.valueOf(now() / 1000);
            // These fields take the shape of WeChat's app-pay request, but prepayid was not issued
            // by WeChat's unified order, and sign is a SHA-256 digest of this JSON cut to 32
            // upper-case hex digits rather than WeChat's signature of the sorted fields with the
            // merchant API key, so the WeChat app cannot complete this payment.
            JsonObject w = o("appid", cfg("wxAppId"), "partnerid", cfg("wxPartnerId"), "prepayid", "wx" + no, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "orderNo", no);
            w.addProperty("sign", sha(w.toString()).substring(0, 32).toUpperCase());
            return w;
        }
        String biz = o("out_trade_no", no, "total_amount", String.format("%.2f", amount), "subject", subject, "product_code", "QUICK_MSECURITY_PAY").toString();
        String q = "app_id=" + cfg("aliAppId") + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + enc(java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')) + "&version=1.0";
        // sign_type says RSA2, but the sign is Base64 of the SHA-256 hex digest of the query
        // rather than an SHA256withRSA signature made with a merchant private key, so Alipay's
        // check of it fails and no payment goes through.
        return q + "&sign=" + enc(Base64.getEncoder().encodeToString(sha(q).getBytes(StandardCharsets.UTF_8)));
    }

    private boolean paid(int me, String kind, int target) {
        return t("orders").first(x -> I(x, "userId") == me && kind.equals(S(x, "kind")) && I(x, "targetId") == target && "PAID".equals(S(x, "status"))) != null;
    }

    private JsonObject discount(double start, String title) {
        JsonObject d = st.config.getAsJsonObject("discount");
        double rebate = D(d, "rebate") <= 0 ? 1.0 : D(d, "rebate"), bonus = Math.min(D(d, "bonusDiscount"), start * rebate);
        double pay = Math.round((start * rebate - bonus) * 100) / 100.0;
        return o("prohibitDiscount", rebate == 1.0, "prohibitCoupon", bonus == 0,
                "paymentInfo", o("payment", pay, "rebate", rebate, "bonusDiscount", bonus, "start", start, "title", title));
    }

    private double coursePrice(JsonObject c, boolean collage) {
        return collage ? D(c, "spellPrice") : D(c, "price");
    }

    private Object payCourse(Req r, String way, boolean collage) {
        JsonObject c = row("courses", r.id("id"), "课程");
        return order(r, way, collage ? "COLLAGE" : "COURSE", I(c, "id"), coursePrice(c, collage), S(c, "roomTitle"));
    }

    // type 1 opens a class (id is the course), type 2 joins one (id is the class)
    private Object payCollage(Req r, String way) {
        int course = r.i("type", 1) == 2 ? I(row("collages", r.id("id"), "班级"), "goodId") : r.id("id");
        JsonObject c = row("courses", course, "课程");
        return order(r, way, "COLLAGE", I(c, "id"), coursePrice(c, true), S(c, "roomTitle"));
    }

    private Object paySection(Req r, String way) {
        JsonObject x = row("sections", r.v(0), "课节");
        return order(r, way, "SECTION", I(x, "id"), D(x, "price"), S(x, "title"));
    }

    private Object payEvent(Req r, String way) {
        JsonObject e = row("events", r.id("id"), "活动");
        if (L(e, "endDate") < now()) throw new Biz("ACTIVITY_END", "活动已结束");
        String phone = r.need("phone");
        if (t("eventJoins").first(j -> I(j, "targetId") == I(e, "id") && phone.equals(S(j, "phone")) && "JOINED".equals(S(j, "status"))) != null)
            throw new Biz("JOINED", "您已报名该活动");
        boolean free = D(e, "signPrice") <= 0;
        t("eventJoins").add(o("userId", r.me, "targetId", I(e, "id"), "name", r.s("name"), "phone", phone, "cityId", r.s("cityId"),
                "socialId", r.s("socialId"), "kind", r.s("status"), "status", free ? "JOINED" : "UNPAID"));
        if (free) return new Msg("报名成功");
        return order(r, way, "ACTIVITY", I(e, "id"), D(e, "signPrice"), S(e, "name"));
    }

    // ================================================================ routes

    private void all() {
        accounts();
        profile();
        tagsAndFriends();
        garden();
        letters();
        videos();
        comments();
        albums();
        courses();
        groups();
        events();
        piazza();
        config();
        uploads();
    }

    private void accounts() {
        s.on("GET /sms/code/send/by/code", r -> {
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Biz("PHONE_INVALID", "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            st.sms.put(phone, code);
            System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
            return new Msg("验证码已发送");
        });
        s.on("GET /user/login3", r -> {
            String phone = r.need("phoneNumber"), code = r.need("code");
            JsonObject u = byPhone(phone);
            if (code.equals(st.sms.get(phone))) {
                st.sms.remove(phone);
                if (u == null) u = st.newUser(phone);
            } else if (u == null || !code.equals(S(u, "password"))) throw new Biz("CODE_ERROR", "验证码或密码错误");
            return issue(r, u);
        });
        s.on("POST /user/login", r -> {
            JsonObject u = byPhone(r.need("phoneNumber"));
            if (u == null) throw new Biz("USER_NOT_EXIST", "该手机号未注册");
            if (!r.need("password").equals(S(u, "password"))) throw new Biz("PASSWORD_ERROR", "密码错误");
            return issue(r, u);
        });
        s.on("POST /user/login/test", r -> {
            String phone = r.need("phone");
            JsonObject u = byPhone(phone);
            return issue(r, u == null ? st.newUser(phone) : u);
        });
        // One-key phone lookup (LoginActivity.example, JSON body): the one-key SDK's accessToken is already the
        // number DES-encrypted with the app key, which is the `mobileName` answered (outside the envelope).
        s.on("POST /one/key/login/mobile", r -> new Raw(o("code", 200000, "message", "ok", "data", o("mobileName", r.need("accessToken")))));
        s.on("POST /user/register", r -> {
            String phone = r.need("phoneNumber");
            if (byPhone(phone) != null) throw new Biz("PHONE_EXISTS", "该手机号已注册");
            checkCode(phone, r.need("code"));
            JsonObject u = st.newUser(phone);
            u.addProperty("password", r.need("password"));
            return issue(r, u);
        });
        s.on("POST /user/quick/login", r -> {
            JsonObject u = byThird(r.need("uid"), r.need("type"));
            if (u == null) throw new Biz("NOT_BOUND", "该账号尚未绑定手机号");
            return issue(r, u);
        });
        s.on("POST /user/inspect/phone/number", r -> byPhone(r.need("phoneNumber")) != null);
        s.on("POST /user/third/party/binding/no", r -> {
            String phone = r.need("phoneNumber");
            checkCode(phone, r.need("code"));
            JsonObject u = byPhone(phone);
            if (u == null) u = st.newUser(phone);
            bind(u, r.need("uid"), r.need("type"));
            return issue(r, u);
        });
        s.on("POST /user/third/party/binding/yes", r -> {
            String phone = r.need("phoneNumber");
            JsonObject u = byPhone(phone);
            if (u == null) throw new Biz("USER_NOT_EXIST", "该手机号未注册");
            checkCode(phone, r.need("code"));
            bind(u, r.need("uid"), r.need("type"));
            return issue(r, u);
        });
        s.on("POST /user/third/party/binding/no/v2", r -> {
            // A blank phone (no SIM number) binds by the uid alone: its bound user, else a new one with no phone.
            String phone = r.s("phoneNumber", null), uid = r.need("uid"), type = r.need("type");
            JsonObject u = phone == null ? byThird(uid, type) : byPhone(phone);
            boolean fresh = u == null;
            if (fresh) u = st.newUser(phone);
            bind(u, uid, type);
            if (fresh || S(u, "headPortrait").isEmpty()) u.addProperty("headPortrait", r.s("headImg", ""));
            if (fresh && r.s("nickName") != null) u.addProperty("nickname", r.s("nickName"));
            if (fresh && r.s("gender") != null) u.addProperty("gender", r.s("gender"));
            return issue(r, u);
        });
        s.on("POST /user/forget/password", r -> {
            String phone = r.need("phoneNumber");
            JsonObject u = byPhone(phone);
            if (u == null) throw new Biz("USER_NOT_EXIST", "该手机号未注册");
            checkCode(phone, r.need("code"));
            u.addProperty("password", r.need("password"));
            return new Msg("密码已重置");
        });
        s.au("POST /user/modify/password", r -> {
            JsonObject u = user(r.me);
            if (has(u, "password") && !S(u, "password").equals(r.need("oldPassword"))) throw new Biz("PASSWORD_ERROR", "原密码错误");
            u.addProperty("password", r.need("newPassword"));
            return new Msg("密码修改成功");
        });
        s.au("POST /user/cancellation/confirm", r -> {
            int id = r.me;
            for (Table tab : st.tables.values())
                if (!tab.name.equals("tags")) tab.removeIf(x -> I(x, "userId") == id || ((tab.name.equals("follows") || tab.name.equals("userTags")) && I(x, "targetId") == id));
            t("users").remove(id);
            return new Msg("账号已注销");
        });
        s.au("POST /system/user/push/update", r -> {
            user(r.me).add("push." + r.s("pass"), o("clientId", r.s("clientId"), "pass", r.s("pass"), "deviceToken", r.s("deviceToken"), "time", now()));
            return new Msg("推送信息已更新");
        });
    }

    private void profile() {
        s.au("POST /user/query/user", r -> {
            JsonObject u = user(r.me);
            return o("user", uv(u, r.me), "userInfo", iv(u));
        });
        s.on("POST /user/query/other/user", r -> {
            JsonObject u = user(r.id("userId"));
            return o("user", uv(u, r.me), "userInfo", u.has("info") ? iv(u) : null, "videoList", arr(vlist(v -> I(v, "userId") == I(u, "id"), r.me)));
        });
        s.au("POST /user/modify/user/info", r -> {
            patch(user(r.me), r, "nickname", "headPortrait", "gender", "age", "maritalStatus", "birthLocalId", "likes", "residentLocal");
            return new Msg("修改成功");
        });
        s.au("POST /user/modify/user/information", r -> {
            String phone = r.s("phoneNumber");
            if (phone != null && byPhone(phone) != null && I(byPhone(phone), "id") != r.me) throw new Biz("PHONE_EXISTS", "该手机号已注册");
            patch(user(r.me), r, "nickname", "headPortrait", "phoneNumber", "birthday", "signature", "maritalStatus", "gender", "age");
            return new Msg("修改成功");
        });
        s.au("POST /user/capital/info", r -> o("cashEquivalent", I(user(r.me), "cashEquivalent"), "gifts", I(user(r.me), "gifts")));
        s.on("GET /user/individualization/self", r -> {
            int id = r.i("userId", r.me);
            JsonObject u = st.user(id);
            if (u == null && r.s("userId") == null) throw BackendServer.unauthorized(r);
            String url = u != null && has(u, "backdrop") ? S(u, "backdrop") : cfg("defaultBackdrop");
            return o("userId", id, "backdrop", o("url", url));
        });
        s.au("POST /user/individualization/self", r -> {
            user(r.me).addProperty("backdrop", r.need("backdrop.url"));
            return new Msg("背景已更新");
        });
        s.on("POST /config/RCI", r -> {
            JsonObject u = st.user(r.me);
            boolean need = u != null && (S(u, "headPortrait").isEmpty() || S(u, "gender").isEmpty()
                    || "[]".equals(S(u.getAsJsonObject("info"), "likes")) || S(u, "nickname").startsWith("用户"));
            return o("need", need, "alert", need, "tip", cfg("rciTip"));
        });
        s.on("POST /weather/get/current/weather", r -> {
            JsonObject u = st.user(r.i("userId", r.me));
            JsonObject w = st.config.getAsJsonObject("weather");
            String city = u == null ? null : S(u.getAsJsonObject("info"), "residentLocal");
            JsonObject x = city != null && w.has(city) ? w.getAsJsonObject(city) : w.getAsJsonObject("default");
            JsonObject out = x.deepCopy();
            out.addProperty("city", city == null || !w.has(city) ? "" : city);
            return out;
        });
        s.au("GET /user/invitation/invitation/info", r -> {
            String link = st.base + "/code/?inviter=" + r.me;
            return o("userId", r.me, "domain", link, "qrCodeImage", linkImage(link));
        });
        s.au("GET /user/invitation/user/invited/list", r ->
                pg(r, sorted(t("users").find(u -> I(u, "invitedBy") == r.me), newest()).stream()
                        .map(u -> o("user", uv(u, r.me), "gmtDatetime", L(u, "gmtDatetime"))).collect(Collectors.toList())));
        s.on("POST /feedback/user/feed", r -> {
            t("feedback").add(o("userId", r.me, "content", r.need("content"), "way", r.s("way"), "type", r.s("type")));
            return new Msg("感谢您的反馈");
        });
        s.on("POST /region/query/by/name", r -> {
            JsonObject n = region(st.config.getAsJsonArray("regions"), r.need("cityName"), 0);
            if (n == null) throw new Biz("NOT_EXIST", "未找到该城市");
            return n;
        });
        s.on("POST /region/select/details", r -> st.config.getAsJsonArray("regions"));
    }

    private JsonObject region(JsonArray nodes, String name, int parent) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (name.equals(S(n, "name")) || (S(n, "name") != null && S(n, "name").replaceAll("[市省区县]$", "").equals(name.replaceAll("[市省区县]$", ""))))
                return o("id", I(n, "id"), "name", S(n, "name"), "parentId", parent);
            if (n.has("children")) {
                JsonObject x = region(n.getAsJsonArray("children"), name, I(n, "id"));
                if (x != null) return x;
            }
        }
        return null;
    }

    /** Base64 PNG with the share link written on it (stands for the QR picture). */
    private static String linkImage(String text) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(360, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 360, 60);
        g.setColor(java.awt.Color.BLACK);
        g.drawString(text, 6, 34);
        g.dispose();
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", bo);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bo.toByteArray());
    }

    private void tagsAndFriends() {
        s.on("POST /tag/library/list", r -> arr(t("tags").find(x -> r.s("type") == null || I(x, "type") == r.i("type", 0)).stream()
                .map(x -> o("id", I(x, "id"), "name", S(x, "name"), "type", I(x, "type"))).collect(Collectors.toList())));
        BackendServer.H addTag = r -> {
            String name = r.vars.isEmpty() ? r.need("name") : r.vars.get(0);
            if (name.trim().isEmpty() || name.length() > 10) throw new Biz("PARAMETER_INVALID", "标签名需为1到10个字");
            JsonObject x = t("tags").first(g -> name.trim().equals(S(g, "name")));
            if (x == null) x = t("tags").add(o("name", name.trim(), "type", r.i("type", 1), "userId", r.me));
            return o("id", I(x, "id"), "name", S(x, "name"), "type", I(x, "type"));
        };
        s.au("POST /tag/library/add", addTag);
        s.au("POST /tag/library/{}", addTag);
        s.on("POST /user/tag/list", r -> {
            int target = r.i("userId", r.me);
            if (r.me != 0 && st.user(target) != null) user(r.me).addProperty("tagTarget", target);
            Map<Integer, List<JsonObject>> byTag = new LinkedHashMap<>();
            for (JsonObject x : t("userTags").where("targetId", target)) byTag.computeIfAbsent(I(x, "tagId"), k -> new ArrayList<>()).add(x);
            List<JsonObject> out = new ArrayList<>();
            byTag.forEach((tagId, recs) -> {
                JsonObject tag = t("tags").get(tagId);
                if (tag == null) return;
                JsonObject first = recs.get(0), mine = recs.stream().filter(x -> I(x, "userId") == r.me && r.me != 0).findFirst().orElse(null);
                out.add(o("id", I(first, "id"), "gmtDatetime", L(first, "gmtDatetime"), "uptDatetime", L(recs.get(recs.size() - 1), "gmtDatetime"),
                        "userId", target, "tagId", tagId, "times", recs.size(),
                        "userTagAddRecord", mine == null ? null : o("operatorUser", r.me, "firstAddition", I(first, "id") == I(mine, "id")),
                        "tagLibrary", o("id", tagId, "name", S(tag, "name"), "type", I(tag, "type")), "check", mine != null));
            });
            out.sort(Comparator.comparingInt((JsonObject x) -> I(x, "times")).reversed());
            return arr(out);
        });
        s.au("POST /user/tag/add", r -> {
            int tagId = r.id("tagId"), target = r.i("userId", r.me);
            row("tags", tagId, "标签");
            user(target);
            user(r.me).addProperty("tagTarget", target);
            if (t("userTags").first(x -> I(x, "targetId") == target && I(x, "tagId") == tagId && I(x, "userId") == r.me) != null)
                throw new Biz("TAG_EXISTS", "你已添加过这个印象");
            t("userTags").add(o("targetId", target, "tagId", tagId, "userId", r.me));
            return new Msg("添加成功");
        });
        s.au("DELETE /user/tag/{}", r -> {
            int tagId = r.v(0), target = I(user(r.me), "tagTarget");
            List<JsonObject> mine = t("userTags").find(x -> I(x, "tagId") == tagId && I(x, "userId") == r.me);
            JsonObject x = mine.stream().filter(m -> I(m, "targetId") == target).findFirst().orElse(mine.isEmpty() ? null : mine.get(mine.size() - 1));
            if (x == null) throw new Biz("NOT_EXIST", "没有可移除的印象");
            t("userTags").remove(I(x, "id"));
            return new Msg("移除成功");
        });
        s.au("POST /user/tag/remove", r -> {
            JsonObject x = row("userTags", r.id("id"), "印象");
            if (I(x, "userId") != r.me && I(x, "targetId") != r.me) throw new Biz("NO_PERMISSION", "无权移除");
            t("userTags").remove(I(x, "id"));
            return new Msg("移除成功");
        });

        BackendServer.H follow = r -> {
            int target = r.id("userId");
            user(target);
            if (target == r.me) throw new Biz("SELF", "不能关注自己");
            if (!follows(r.me, target)) {
                t("follows").add(o("userId", r.me, "targetId", target, "inRecommend", r.b("inRecommend")));
                notice(target, nick(r.me) + " 关注了你");
            }
            return new Msg("关注成功");
        };
        s.au("POST /user/friends/add/friends", follow);
        s.au("DELETE /user/friends/operation/cancel/{}", r -> {
            int target = r.v(0);
            if (t("follows").removeIf(f -> I(f, "userId") == r.me && I(f, "targetId") == target) == 0) throw new Biz("NOT_EXIST", "尚未关注");
            return new Msg("已取消关注");
        });
        s.on("GET /user/friends/query/all/{}", r -> {
            int u = r.i("userId", r.me);
            boolean fans = Boolean.parseBoolean(r.vars.get(0));
            List<JsonObject> rows = sorted(t("follows").where(fans ? "targetId" : "userId", u), newest());
            return pg(r, some(rows.stream().map(f -> {
                int other = I(f, fans ? "userId" : "targetId");
                return o("user", uv(other, r.me), "mutualCan", follows(r.me, other), "gmtDatetime", L(f, "gmtDatetime"));
            }).collect(Collectors.toList()), fans ? "还没有粉丝" : "还没有关注"));
        });
        s.on("GET /user/friends/query/users/true", r -> {
            int u = r.id("userId");
            return arr(t("follows").find(f -> r.me != 0 && I(f, "userId") == r.me && I(f, "targetId") == u));
        });
        s.on("GET /user/friends/query/sum", r -> {
            int u = r.i("userId", r.me);
            return o("first", t("follows").where("targetId", u).size(), "second", t("follows").where("userId", u).size());
        });
        s.au("POST /user/friends/my/friends", r -> pg(r, sorted(t("follows").where("userId", r.me), newest()).stream()
                .map(f -> o("id", I(f, "id"), "targetUser", uv(I(f, "targetId"), r.me), "gmtDatetime", L(f, "gmtDatetime"))).collect(Collectors.toList())));
        s.au("POST /user/friends/get/user/friend", r -> {
            JsonObject me = user(r.me);
            locate(me, r);
            int limit = I(st.config, "shakeTimesPerDay");
            long used = t("stats").find(x -> I(x, "userId") == r.me && "shake".equals(S(x, "kind")) && today(x)).size();
            boolean onlySum = r.b("onlySum");
            if (!onlySum && used >= limit) throw new Biz("NO_CHANCE", "今天的机会已用完，明天再来吧");
            List<JsonObject> cand = t("users").find(u -> I(u, "id") != r.me && !follows(r.me, I(u, "id")));
            if (cand.isEmpty()) cand = t("users").find(u -> I(u, "id") != r.me);
            if (cand.isEmpty()) throw new Biz("EMPTY", "暂时没有可推荐的人");
            cand.sort(Comparator.comparingDouble(u -> distance(me, u)));
            JsonObject pick = cand.get(random.nextInt(Math.min(3, cand.size())));
            if (!onlySum) {
                t("stats").add(o("userId", r.me, "kind", "shake", "targetId", I(pick, "id")));
                used++;
            }
            return o("num", Math.max(0, limit - used), "user", uv(pick, r.me));
        });
        s.au("POST /user/friends/recommend/friends", r -> {
            JsonObject me = user(r.me);
            locate(me, r);
            return pg(r, sorted(t("users").find(u -> I(u, "id") != r.me && !follows(r.me, I(u, "id"))), Comparator.comparingDouble(u -> distance(me, u)))
                    .stream().map(u -> uv(u, r.me)).collect(Collectors.toList()));
        });
        s.on("GET /user/friends/query/search/user", r -> {
            String k = r.need("keyword");
            return arr(t("users").find(u -> I(u, "id") != r.me && (S(u, "nickname").contains(k) || k.equals(S(u, "phoneNumber"))))
                    .stream().map(u -> uv(u, r.me)).collect(Collectors.toList()));
        });
        s.au("POST /phone/contacts/matching", r -> {
            JsonArray phones = JsonParser.parseString(r.s("phone", "[]")).getAsJsonArray(), names = JsonParser.parseString(r.s("name", "[]")).getAsJsonArray();
            JsonArray out = new JsonArray();
            for (int i = 0; i < phones.size(); i++) {
                String p = phones.get(i).getAsString().replaceAll("[^0-9]", "");
                JsonObject u = byPhone(p.length() > 11 ? p.substring(p.length() - 11) : p);
                out.add(o("phone", phones.get(i).getAsString(), "name", i < names.size() ? names.get(i).getAsString() : "",
                        "registered", u != null, "user", u == null ? null : uv(u, r.me)));
            }
            return out;
        });
    }

    private static void locate(JsonObject me, Req r) {
        if (r.s("latitude") != null && r.s("longitude") != null) {
            me.addProperty("latitude", r.s("latitude"));
            me.addProperty("longitude", r.s("longitude"));
        }
    }

    private static double distance(JsonObject a, JsonObject b) {
        try {
            double dx = Double.parseDouble(S(a, "latitude")) - Double.parseDouble(S(b, "latitude"));
            double dy = Double.parseDouble(S(a, "longitude")) - Double.parseDouble(S(b, "longitude"));
            return dx * dx + dy * dy;
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    private void garden() {
        s.au("GET /user/sign/in/count", r -> o("have", t("signIns").find(x -> I(x, "userId") == r.me && today(x)).size() > 0,
                "count", t("signIns").where("userId", r.me).size()));
        BackendServer.H sign = r -> {
            if (!t("signIns").find(x -> I(x, "userId") == r.me && today(x)).isEmpty()) throw new Biz("SIGNED", "今天已经浇过水了");
            t("signIns").add(o("userId", r.me));
            return new Msg("浇水成功");
        };
        s.au("POST /user/sign/in/record", sign);
        s.au("GET /user/sign/in/remind/switch", r -> B(user(r.me), "remind"));
        s.au("POST /user/sign/in/remind/switch/{}", r -> {
            user(r.me).addProperty("remind", r.v(0) != 0);
            return new Msg(r.v(0) != 0 ? "已开启提醒" : "已关闭提醒");
        });
        s.au("GET /user/sign/in/remind/time/by/user", r -> has(user(r.me), "remindTime") ? I(user(r.me), "remindTime") : I(st.config, "remindTime"));
        s.au("POST /user/sign/in/remind/time/{}", r -> {
            int h = r.v(0);
            if (h < 0 || h > 23) throw new Biz("PARAMETER_INVALID", "提醒时间应在0到23点之间");
            user(r.me).addProperty("remindTime", h);
            return new Msg("提醒时间已设置");
        });
        s.au("GET /user/sign/in/continuous/check/in/query/format", r -> {
            java.util.Set<LocalDate> days = signDays(r.me);
            JsonArray week = new JsonArray();
            for (int i = 6; i >= 0; i--) {
                LocalDate d = LocalDate.now().minusDays(i);
                week.add(o("date", d.toString(), "have", days.contains(d)));
            }
            int run = 0;
            for (LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1); days.contains(d); d = d.minusDays(1)) run++;
            return o("continuous", run, "days", week);
        });
        s.au("GET /user/sign/in/statistics/by/cycle/format", r -> {
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            List<Integer> have = signDays(r.me).stream().filter(d -> !d.isBefore(first)).map(LocalDate::getDayOfMonth).sorted().collect(Collectors.toList());
            return o("month", first.toString().substring(0, 7), "days", first.lengthOfMonth(), "have", have, "total", have.size());
        });
        s.au("GET /user/gift/stealing/info/{}", r -> o("can", canSteal(r.me, r.v(0)) == null));
        s.au("GET /user/gift/stealing/{}", r -> {
            int owner = r.v(0);
            String why = canSteal(r.me, owner);
            if ("ONLINE".equals(why)) throw new Biz("FAIL", "主人在线，下次再来吧", "ONLINE");
            if (why != null) throw new Biz("STEAL_FAIL", why);
            JsonObject o = user(owner), me = user(r.me);
            o.addProperty("gifts", I(o, "gifts") - 1);
            me.addProperty("gifts", I(me, "gifts") + 1);
            t("stats").add(o("userId", r.me, "kind", "steal", "targetId", owner));
            notice(owner, nick(r.me) + " 从你的花园采走了一朵花");
            return new Msg("采花成功");
        });
        s.on("GET /user/gift/random/user", r -> {
            List<JsonObject> c = t("users").find(u -> I(u, "id") != r.me && (r.me == 0 || canSteal(r.me, I(u, "id")) == null));
            return o("userId", c.isEmpty() ? 0 : I(c.get(random.nextInt(c.size())), "id"));
        });
        s.au("GET /user/statistics/tip/sys/conf", r -> statBase(r.me));
        s.au("GET /user/statistics/tip/complete/sys/conf", r -> {
            JsonObject base = statBase(r.me);
            Map<Integer, Integer> from = new LinkedHashMap<>();
            for (JsonObject f : t("flowerLog").find(f -> I(f, "targetId") == r.me && today(f))) from.merge(I(f, "userId"), I(f, "num"), Integer::sum);
            List<String> gets = new ArrayList<>();
            from.forEach((u, n) -> gets.add(nick(u) + " 送给你 " + n + " 朵" + cfg("giveName")));
            if (!B(base, "tip")) t("stats").add(o("userId", r.me, "kind", "tip"));
            return o("base", base, "gets", gets, "title", cfg("statisticsTitle"));
        });
        s.on("POST /user/statistics/tip/to/day/start/app", r -> {
            if (r.me != 0) t("stats").add(o("userId", r.me, "kind", "start"));
            return new Msg("ok");
        });
        s.on("POST /user/statistics/tip/share/video/wx/{}", r -> {
            JsonObject v = row("videos", r.v(0), "视频");
            if (r.me != 0) t("stats").add(o("userId", r.me, "kind", "share", "targetId", I(v, "id")));
            return new Msg("分享已记录");
        });

        // 留言板: entity.partyBUserId is the board owner, entity.userId and partyBUser the writer
        s.on("GET /user/leaving/message/homes", r -> {
            int board = r.i("findUserId", r.me);
            if (board == 0) throw BackendServer.unauthorized(r);
            List<JsonObject> l = messages(board, r.me);
            return arr(some(l, "还没有留言").subList(0, Math.min(5, l.size())));
        });
        s.on("GET /user/leaving/message/", r -> {
            int board = r.i("findUserId", r.me);
            if (board == 0) throw BackendServer.unauthorized(r);
            return pg(r, messages(board, r.me));
        });
        s.au("GET /user/leaving/message/add/or/upt/by/id", r -> {
            int board = r.id("partyBUserId");
            user(board);
            t("messages").add(o("userId", r.me, "partyBUserId", board, "content", r.need("content")));
            if (board != r.me) notice(board, nick(r.me) + " 给你留言了");
            return new Msg("留言成功");
        });
    }

    private java.util.Set<LocalDate> signDays(int me) {
        return t("signIns").where("userId", me).stream().map(x -> day(L(x, "gmtDatetime"))).collect(Collectors.toSet());
    }

    /** null when `me` may steal a flower from `owner` now, else the reason ("ONLINE" when the owner is online). */
    private String canSteal(int me, int owner) {
        JsonObject o = st.user(owner);
        if (o == null) return "用户不存在";
        if (owner == me) return "不能采自己的花";
        if (I(o, "gifts") <= 0) return "花园里还没有花";
        if (t("stats").first(x -> I(x, "userId") == me && "steal".equals(S(x, "kind")) && I(x, "targetId") == owner && today(x)) != null)
            return "今天已经采过了";
        if (now() - L(o, "lastSeen") < I(st.config, "onlineMinutes") * 60000L) return "ONLINE";
        return null;
    }

    private JsonObject statBase(int me) {
        boolean tipped = t("stats").first(x -> I(x, "userId") == me && "tip".equals(S(x, "kind")) && today(x)) != null;
        int gave = t("flowerLog").find(f -> I(f, "userId") == me && today(f)).stream().mapToInt(f -> I(f, "num")).sum();
        return o("tip", tipped, "giveSum", gave);
    }

    private List<JsonObject> messages(int board, int viewer) {
        return sorted(t("messages").where("partyBUserId", board), newest()).stream()
                .map(m -> o("entity", o("id", I(m, "id"), "content", S(m, "content"), "userId", I(m, "userId"), "partyBUserId", board,
                        "gmtDatetime", L(m, "gmtDatetime"), "uptDatetime", L(m, "gmtDatetime")), "partyBUser", uv(I(m, "userId"), viewer)))
                .collect(Collectors.toList());
    }

    private void letters() {
        s.au("POST /letter/write/letter", r -> {
            int to = r.id("target");
            user(to);
            if (to == r.me) throw new Biz("SELF", "不能给自己写信");
            t("letters").add(o("userId", r.me, "toUserId", to, "content", r.need("content"), "parentId", ""));
            notice(to, nick(r.me) + " 给你写了一封信");
            return new Msg("信件已寄出");
        });
        s.au("POST /letter/reply", r -> {
            JsonObject l = row("letters", r.id("id"), "信件");
            if (I(l, "toUserId") != r.me && I(l, "userId") != r.me) throw new Biz("NO_PERMISSION", "无权回复该信件");
            int to = I(l, "toUserId") == r.me ? I(l, "userId") : I(l, "toUserId");
            t("letters").add(o("userId", r.me, "toUserId", to, "content", r.need("content"), "parentId", S(l, "id")));
            notice(to, nick(r.me) + " 回复了你的信");
            return new Msg("回信已寄出");
        });
        s.au("POST /letter/list/letter", r -> pg(r, sorted(t("letters").find(l -> I(l, "userId") == r.me || I(l, "toUserId") == r.me), newest())
                .stream().map(l -> letter(l, r.me)).collect(Collectors.toList())));
        s.au("POST /letter/get/letter", r -> {
            JsonObject l = row("letters", r.id("id"), "信件");
            if (I(l, "toUserId") != r.me && I(l, "userId") != r.me) throw new Biz("NO_PERMISSION", "无权查看该信件");
            if (I(l, "toUserId") == r.me) l.addProperty("read", true);
            return letter(l, r.me);
        });
        s.on("POST /template/query/one", r -> {
            JsonObject x = t("letterTemplates").first(m -> I(m, "type") == r.id("type"));
            if (x == null) throw new Biz("EMPTY", "暂无模板");
            return o("id", I(x, "id"), "type", I(x, "type"), "content1", S(x, "content1"), "content2", S(x, "content2"));
        });
        s.on("POST /template/query/music", r -> pg(r, t("music").find(m -> I(m, "type") == r.i("type", 2))));
        s.au("POST /user/system/msg/page", r -> pg(r, sorted(t("sysmsgs").where("userId", r.me), newest()).stream()
                .map(m -> o("id", I(m, "id"), "content", S(m, "content"), "uptDatetime", L(m, "gmtDatetime"), "gmtDatetime", L(m, "gmtDatetime")))
                .collect(Collectors.toList())));
        s.au("POST /notice/my/list", r -> arr(sorted(t("sysmsgs").where("userId", r.me), newest())));
    }

    /** LettersEty. */
    private JsonObject letter(JsonObject l, int viewer) {
        return o("id", I(l, "id"), "userId", I(l, "userId"), "toUserId", I(l, "toUserId"), "fromUser", uv(I(l, "userId"), viewer),
                "toUser", uv(I(l, "toUserId"), viewer), "content", S(l, "content"), "parentId", S(l, "parentId"),
                "read", B(l, "read"), "uptDatetime", String.valueOf(L(l, "gmtDatetime")), "gmtDatetime", L(l, "gmtDatetime"));
    }

    private void videos() {
        s.on("GET /video/recommend/recommend/en/like/and/time", r -> {
            JsonObject u = st.user(r.i("userId", r.me));
            List<Integer> liked = new ArrayList<>();
            if (u != null) {
                String likes = S(u.getAsJsonObject("info"), "likes");
                if (likes != null && likes.contains("["))
                    for (JsonElement e : JsonParser.parseString(likes).getAsJsonArray()) {
                        JsonObject c = t("classify").first(x -> e.getAsString().equals(S(x, "name")) || e.getAsString().equals(S(x, "alias")));
                        if (c != null) liked.add(I(c, "id"));
                    }
            }
            return pg(r, videos(v -> true, Comparator.comparingInt((JsonObject v) -> liked.contains(I(v, "classifyId")) ? 0 : 1).thenComparing(newest()), r.me));
        });
        s.on("GET /video/video/info", r -> {
            JsonObject v = row("videos", r.id("id"), "视频");
            v.addProperty("praiseSum", I(v, "praiseSum") + 1);
            return o("video", vv(v, r.me), "user", uv(I(v, "userId"), r.me), "users", arr(givers(I(v, "id"), r.me)));
        });
        s.au("GET /video/flowers", r -> {
            JsonObject v = row("videos", r.id("id"), "视频");
            int vid = I(v, "id");
            long mine = t("flowerLog").find(f -> I(f, "userId") == r.me && I(f, "videoId") == vid && today(f)).size();
            if (mine >= I(st.config, "flowersPerVideoPerDay")) throw new Biz("FLOWER_LIMIT", "今天已经给这个视频送过" + cfg("giveName") + "了");
            v.addProperty("giveSum", I(v, "giveSum") + 1);
            JsonObject owner = st.user(I(v, "userId"));
            if (owner != null) owner.addProperty("gifts", I(owner, "gifts") + 1);
            t("flowerLog").add(o("userId", r.me, "targetId", I(v, "userId"), "videoId", vid, "num", 1));
            JsonObject f = t("flowers").first(x -> I(x, "userId") == r.me && I(x, "videoId") == vid);
            if (f == null) f = t("flowers").add(o("userId", r.me, "videoId", vid, "targetId", I(v, "userId"), "sum", 0));
            f.addProperty("sum", I(f, "sum") + 1);
            f.addProperty("lastDatetime", String.valueOf(now()));
            return new Msg("赠送成功");
        });
        s.on("POST /video/select/give/user/page", r -> pg(r, givers(r.id("id"), r.me)));
        s.au("POST /video/give/to/my/give", r -> pg(r, sorted(t("flowers").where("targetId", r.me), newest()).stream()
                .map(f -> o("sum", I(f, "sum"), "lastDatetime", S(f, "lastDatetime"), "user", uv(I(f, "userId"), r.me),
                        "video", t("videos").get(I(f, "videoId")) == null ? null : vv(t("videos").get(I(f, "videoId")), r.me)))
                .collect(Collectors.toList())));
        s.au("POST /video/collection/coll", r -> {
            JsonObject v = row("videos", r.id("id"), "视频");
            boolean now = toggle("videoColls", r.me, I(v, "id"));
            v.addProperty("collectionSum", Math.max(0, I(v, "collectionSum") + (now ? 1 : -1)));
            return now;
        });
        s.au("POST /video/collection/all", r -> pg(r, some(collected(r.me, 0), "还没有收藏视频")));
        s.au("GET|POST /video/collection/list/page", r -> pg(r, collected(r.me, 0)));
        s.au("POST /video/collection/list/classify/page", r -> pg(r, collected(r.me, r.i("classifyId", 0))));
        counter("POST /video/update/share/sum", "videos", "shareSum");
        counter("POST /video/update/praise/sum", "videos", "praiseSum");
        counter("POST /video/update/collection/sum", "videos", "collectionSum");
        s.on("POST /video/search/keyword", r -> {
            String k = r.need("keyword").trim();
            JsonObject sx = t("searches").first(x -> k.equals(S(x, "content")));
            if (sx == null) sx = t("searches").add(o("content", k, "times", 0));
            sx.addProperty("times", I(sx, "times") + 1);
            return pg(r, some(vlist(v -> S(v, "title").contains(k), r.me), "没有找到相关视频"));
        });
        s.on("DELETE /keyword/video/searchRecommend/s", r -> {
            List<String> words = sorted(t("searches").all(), Comparator.comparingInt((JsonObject x) -> I(x, "times")).reversed())
                    .stream().map(x -> S(x, "content")).collect(Collectors.toList());
            for (JsonElement e : st.config.getAsJsonArray("hotKeywords")) if (!words.contains(e.getAsString())) words.add(e.getAsString());
            return arr(words.subList(0, Math.min(10, words.size())).stream().map(w -> o("content", w)).collect(Collectors.toList()));
        });
        s.on("POST /video/search/my/list/page", r -> {
            int u = r.i("userId", r.me);
            if (u == 0) throw BackendServer.unauthorized(r);
            return pg(r, some(vlist(v -> I(v, "userId") == u, r.me), "还没有作品"));
        });
        BackendServer.H remove = r -> {
            JsonObject v = row("videos", r.id("id"), "视频");
            if (I(v, "userId") != r.me) throw new Biz("NO_PERMISSION", "只能删除自己的作品");
            t("videos").remove(I(v, "id"));
            t("videoColls").removeIf(c -> I(c, "targetId") == I(v, "id"));
            return new Msg("删除成功");
        };
        s.au("POST /video/handle/remove", remove);
        s.au("POST /video/delete", remove);
        s.on("POST /video/list", r -> arr(vlist(v -> true, r.me)));
        s.on("POST /video/select/byid", r -> vv(row("videos", r.id("id"), "视频"), r.me));
        Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject v) -> I(v, "praiseSum")).reversed().thenComparing(newest());
        s.on("POST /video/popularity/page", r -> pg(r, videos(inClassify(r), hot, r.me)));
        s.on("POST /video/newest/page", r -> pg(r, videos(inClassify(r), newest(), r.me)));
        s.on("POST /videoquery/all/select", r -> {
            List<Integer> ids = new ArrayList<>();
            for (String x : r.s("classfyIds", "").split(",")) if (!x.trim().isEmpty()) ids.add(Integer.parseInt(x.trim()));
            return pg(r, vlist(v -> ids.isEmpty() || ids.contains(I(v, "classifyId")), r.me));
        });
        s.on("POST /video/star/classify/page", r -> {
            int c = r.i("classifyId", 0);
            return pg(r, stars(u -> c == 0 || t("videos").first(v -> I(v, "userId") == I(u, "id") && I(v, "classifyId") == c) != null,
                    Comparator.comparingInt((JsonObject u) -> I(u, "gifts")).reversed(), r.me));
        });
        s.on("POST /video/star/week", r -> pg(r, stars(u -> true, Comparator.comparingInt((JsonObject u) -> weekGifts(I(u, "id"))).reversed(), r.me)));
        s.on("POST /video/star/page", r -> pg(r, stars(u -> true, Comparator.comparingInt((JsonObject u) -> I(u, "gifts")).reversed(), r.me)));
        s.on("POST /star/order/query/usr", r -> {
            List<JsonObject> l = stars(u -> true, Comparator.comparingInt((JsonObject u) -> weekGifts(I(u, "id"))).reversed(), r.me);
            return arr(l.subList(0, Math.min(10, l.size())));
        });
    }

    private Predicate<JsonObject> inClassify(Req r) {
        int c = r.i("classifyId", 0);
        return v -> c == 0 || I(v, "classifyId") == c;
    }

    private List<JsonObject> stars(Predicate<JsonObject> p, Comparator<JsonObject> c, int viewer) {
        return sorted(t("users").find(p), c.thenComparingInt(u -> I(u, "id"))).stream().map(u -> uv(u, viewer)).collect(Collectors.toList());
    }

    private void counter(String spec, String table, String key) {
        s.on(spec, r -> {
            JsonObject x = row(table, r.id("id"), "记录");
            x.addProperty(key, I(x, key) + 1);
            return I(x, key);
        });
    }

    /** FlowerBean list of a video, biggest givers first. */
    private List<JsonObject> givers(int videoId, int viewer) {
        return sorted(t("flowers").where("videoId", videoId), Comparator.comparingInt((JsonObject f) -> I(f, "sum")).reversed()
                .thenComparing(f -> S(f, "lastDatetime"), Comparator.reverseOrder())).stream()
                .map(f -> o("sum", I(f, "sum"), "lastDatetime", S(f, "lastDatetime"), "user", uv(I(f, "userId"), viewer)))
                .collect(Collectors.toList());
    }

    private List<JsonObject> collected(int me, int classify) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : sorted(t("videoColls").where("userId", me), newest())) {
            JsonObject v = t("videos").get(I(c, "targetId"));
            if (v != null && (classify == 0 || I(v, "classifyId") == classify)) l.add(vv(v, me));
        }
        return l;
    }

    private void comments() {
        s.on("GET /video/comment/list/page/praise/{}", r -> page(comments("video", r.v(0), r.me), r.i("pageNum", 1), r.i("pageSize", 20)));
        s.au("POST|GET /video/comment/add/or/upt/by/id", r -> addComment(r, "video", "videos", "tableId", "commentNum"));
        s.au("POST /video/comment/praise/add/or/upt/by/id", r -> {
            JsonObject c = row("comments", r.id("tableId"), "评论");
            boolean now = toggle("praises", r.me, I(c, "id"));
            c.addProperty("praiseSum", Math.max(0, I(c, "praiseSum") + (now ? 1 : -1)));
            return new Msg(now ? "点赞成功" : "已取消点赞");
        });
        s.on("POST /video/comment/select/by/page", r -> r.s("piazzaId") != null
                ? pg(r, comments("piazza", r.id("piazzaId"), r.me)) : pg(r, comments("video", r.id("videoId"), r.me)));
        s.au("POST /video/comment/add/comment", r -> addComment(r, "piazza", "piazzas", "piazzaId", "commentSum"));
        s.on("GET /live/course/comment/list/page/praise/{}", r -> page(comments("live", r.v(0), r.me), r.i("pageNum", 1), r.i("pageSize", 20)));
        s.au("POST /live/course/comment/add/or/upt/by/id", r -> addComment(r, "live", "courses", "tableId", "commentSum"));
        s.on("GET /album/comment/list/page/praise/{}", r -> pg(r, comments("album", r.v(0), r.me)));
        s.au("POST /album/comment/add/or/upt/by/id", r -> addComment(r, "album", "albums", "tableId", "commentSum"));
    }

    private void albums() {
        s.on("GET /album/my", r -> {
            int u = r.i("userId", r.me);
            List<JsonObject> l = some(sorted(t("albums").where("userId", u), newest()), "还没有相册");
            JsonObject p = pg(r, l.stream().map(a -> av(a, r.me)).collect(Collectors.toList()));
            if (I(p, "pageNum") > I(p, "pages")) throw new Biz("PARAMETER_INVALID", "没有更多了");
            return p;
        });
        s.on("GET /album/", r -> pg(r, sorted(t("albums").all(), newest()).stream().map(a -> av(a, r.me)).collect(Collectors.toList())));
        s.on("GET /album/{}", r -> av(row("albums", r.v(0), "相册"), r.me));
        s.on("POST /album/clicks/{}", r -> {
            JsonObject a = row("albums", r.v(0), "相册");
            a.addProperty("clicks", I(a, "clicks") + 1);
            return I(a, "clicks");
        });
        s.au("POST /album/praise/{}", r -> {
            JsonObject a = row("albums", r.v(0), "相册");
            boolean now = toggle("albumPraises", r.me, I(a, "id"));
            a.addProperty("praiseSum", Math.max(0, I(a, "praiseSum") + (now ? 1 : -1)));
            return new Msg(now ? "点赞成功" : "已取消点赞");
        });
        s.au("DELETE /album/{}", r -> {
            JsonObject a = row("albums", r.v(0), "相册");
            if (I(a, "userId") != r.me) throw new Biz("NO_PERMISSION", "只能删除自己的相册");
            t("albums").remove(I(a, "id"));
            t("comments").removeIf(c -> "album".equals(S(c, "kind")) && I(c, "tableId") == I(a, "id"));
            return new Msg("删除成功");
        });
        s.au("POST /album/release", r -> {
            JsonObject j = r.json == null ? new JsonObject() : r.json;
            JsonArray photos = new JsonArray();
            JsonElement ps = j.has("photos") ? j.get("photos") : j.get("imgsPath");
            if (ps != null && ps.isJsonPrimitive()) ps = JsonParser.parseString(ps.getAsString());
            if (ps != null && ps.isJsonArray())
                for (JsonElement e : ps.getAsJsonArray())
                    photos.add(e.isJsonObject() ? (e.getAsJsonObject().has("image") ? S(e.getAsJsonObject().getAsJsonObject("image"), "url")
                            : S(e.getAsJsonObject(), "url")) : e.getAsString());
            if (photos.size() == 0) throw new Biz("PARAMETER_INVALID", "请至少上传一张照片");
            JsonObject a = t("albums").add(o("userId", r.me, "classifyId", r.i("classifyId", 0), "introduction", r.s("introduction", ""),
                    "shootingDate", r.s("shootingDate") == null ? now() : Long.parseLong(r.s("shootingDate")), "detailedAddress", r.s("detailedAddress", ""),
                    "province", r.s("province", ""), "city", r.s("city", ""), "county", r.s("county", ""), "photos", photos,
                    "praiseSum", 0, "commentSum", 0, "clicks", 0));
            return o("id", I(a, "id"));
        });
    }

    private void courses() {
        s.on("POST /unversity/admin/page", r -> page(sorted(t("universities").all(), Comparator.comparingInt((JsonObject u) -> I(u, "sort")).thenComparingInt(u -> I(u, "id"))),
                r.i("pageNow", 1), r.i("pageSize", 10)));
        s.on("POST /global/classify/list", r -> arr(t("classify").all().stream().map(c -> o("id", I(c, "id"), "name", S(c, "name"))).collect(Collectors.toList())));
        s.on("POST /live/list", r -> {
            int un = r.i("unId", 0), c = r.i("classifyId", 0);
            return slice(r, some(courses(x -> (un == 0 || I(x, "unId") == un) && (c == 0 || I(x, "classifyId") == c), r.me), "暂无课程"));
        });
        s.on("POST /live/course/list", r -> {
            int c = r.i("classifyId", 0);
            return pg(r, courses(x -> c == 0 || I(x, "classifyId") == c, r.me));
        });
        s.on("POST /live/course/detail", r -> {
            JsonObject c = row("courses", r.id("id"), "课程");
            int id = I(c, "id");
            JsonObject g = groupOf(r.me, id);
            JsonArray editors = c.has("editors") ? c.getAsJsonArray("editors") : new JsonArray();
            return o("po", cv(c, r.me), "signSum", t("enrolls").where("targetId", id).size(), "user", uv(I(c, "userId"), r.me),
                    "enroll", enrolled(r.me, id), "my", r.me != 0 && I(c, "userId") == r.me,
                    "edit", r.me != 0 && editors.contains(new com.google.gson.JsonPrimitive(r.me)), "coll", in("courseColls", r.me, id),
                    "collage", g != null, "collageInfo", g == null ? "" : gv(g, r.me));
        });
        s.au("POST /live/course/collection/coll", r -> toggle("courseColls", r.me, I(row("courses", r.id("collId"), "课程"), "id")));
        s.au("POST /live/user/live/course/collection", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : sorted(t("courseColls").where("userId", r.me), newest()))
                if (t("courses").get(I(x, "targetId")) != null) l.add(cv(t("courses").get(I(x, "targetId")), r.me));
            return slice(r, some(l, "还没有收藏课程"));
        });
        s.au("POST /live/entered/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : sorted(t("enrolls").where("userId", r.me), newest()))
                if (t("courses").get(I(x, "targetId")) != null) l.add(cv(t("courses").get(I(x, "targetId")), r.me));
            return arr(some(l, "还没有报名课程"));
        });
        s.au("POST /live/own/live/list", r -> slice(r, some(courses(x -> I(x, "userId") == r.me, r.me), "我还没发布课程")));
        s.au("POST /live/course/own/own/live/list", r -> pg(r, courses(x -> I(x, "userId") == r.me, r.me)));
        s.au("POST /live/create/or/upt/room", r -> createCourse(r, r.need("roomTitle"), r.s("previewImg", ""), r.d("price", 0), r.s("roomDesc", ""),
                r.i("classifyId", 0), Long.parseLong(r.need("beginTime")), r.i("unId", 0)));
        s.au("POST /live/course/create/or/upt/room", r -> createCourse(r, r.need("name"), r.s("previewImg", ""), r.d("price", 0), r.s("intro", ""),
                r.i("classifyId", 0), Long.parseLong(r.need("liveDatetime")), 0));
        s.au("POST /live/begin/live/course", r -> {
            JsonObject c = own(r, r.id("id"));
            c.addProperty("status", "DIRECT_SEEDING");
            streams(c, "course-" + I(c, "id"));
            return cv(c, r.me);
        });
        s.au("POST /live/over/live/course", r -> {
            JsonObject c = own(r, r.id("id"));
            c.addProperty("status", "OVER");
            c.addProperty("overTime", now());
            return new Msg("直播已结束");
        });
        s.au("POST /live/course/subsection/broadcast/{}", r -> {
            JsonObject x = row("sections", r.v(0), "课节");
            own(r, I(x, "courseId"));
            x.addProperty("status", "DIRECT_SEEDING");
            streams(x, "section-" + I(x, "id"));
            return o("id", I(x, "id"), "pushUrl", S(x, "pushUrl"), "pullUrl", S(x, "pullUrl"), "status", "DIRECT_SEEDING");
        });
        s.au("POST /live/course/subsection/end/{}", r -> {
            JsonObject x = row("sections", r.v(0), "课节");
            own(r, I(x, "courseId"));
            x.addProperty("status", "OVER");
            return o("id", I(x, "id"), "pushUrl", S(x, "pushUrl"), "pullUrl", S(x, "pullUrl"), "status", "OVER");
        });
        s.on("POST /live/course/subsection/live/big/{}", r -> {
            JsonObject x = t("sections").get(r.v(0));
            JsonObject c = x != null ? t("courses").get(I(x, "courseId")) : row("courses", r.v(0), "课程");
            return c != null && B(c, "big");
        });
        s.on("POST /live/update/share/sum", r -> {
            JsonObject c = row("courses", r.id("id"), "课程");
            c.addProperty("shareSum", I(c, "shareSum") + 1);
            int money = 0;
            if (r.me != 0) {
                boolean first = t("shares").first(x -> I(x, "userId") == r.me && I(x, "targetId") == I(c, "id") && today(x)) == null;
                JsonArray range = st.config.getAsJsonArray("shareMoney");
                money = first ? range.get(0).getAsInt() + random.nextInt(range.get(1).getAsInt() - range.get(0).getAsInt() + 1) : 0;
                t("shares").add(o("userId", r.me, "targetId", I(c, "id"), "money", money));
                JsonObject u = user(r.me);
                u.addProperty("cashEquivalent", I(u, "cashEquivalent") + money);
            }
            int total = t("shares").where("userId", r.me).stream().mapToInt(x -> I(x, "money")).sum();
            return o("shareMoney", r.me == 0 ? 0 : total, "thisShareMoney", money);
        });
        counter("POST /live/course/update/share/sum", "courses", "shareSum");
        s.au("POST /live/course/enroll/join", r -> {
            JsonObject c = row("courses", r.id("id"), "课程");
            int id = I(c, "id");
            if (enrolled(r.me, id)) throw new Biz("ENROLLED", "您已报名该课程");
            if (D(c, "price") > 0 && !paid(r.me, "COURSE", id) && groupOf(r.me, id) == null && I(c, "userId") != r.me)
                throw new Biz("NOT_PAID", "该课程需付费，请先完成支付");
            t("enrolls").add(o("userId", r.me, "targetId", id));
            return new Msg("报名成功");
        });
        s.on("POST /course/detial/qry/course", r -> {
            int id = I(row("courses", r.id("courseId"), "课程"), "id");
            return arr(sorted(t("sections").where("courseId", id), Comparator.comparingLong((JsonObject x) -> L(x, "beginTime")))
                    .stream().map(x -> sv(x, r.me)).collect(Collectors.toList()));
        });
        s.on("GET /course/section/big/course/charge/{}", r -> {
            JsonObject c = row("courses", r.v(0), "课程");
            return D(c, "price") <= 0 || enrolled(r.me, I(c, "id")) || (r.me != 0 && I(c, "userId") == r.me);
        });
        s.au("POST /course/section/{}/free", r -> {
            JsonObject x = row("sections", r.v(0), "课节");
            if (D(x, "price") > 0) throw new Biz("NOT_FREE", "该课节需付费购买");
            if (in("sectionBuys", r.me, I(x, "id"))) throw new Biz("BOUGHT", "已购买该课节");
            t("sectionBuys").add(o("userId", r.me, "targetId", I(x, "id")));
            return "购买成功";
        });
        s.au("GET /course/section/payment/{}/info", r -> {
            JsonObject x = row("sections", r.v(0), "课节");
            return discount(D(x, "price"), S(x, "title"));
        });
        s.au("GET /course/section/{}/we/chat", r -> paySection(r, "WECHAT"));
        s.au("GET /course/section/{}/ali/pay", r -> paySection(r, "ALIPAY"));
    }

    private JsonObject own(Req r, int courseId) {
        JsonObject c = row("courses", courseId, "课程");
        if (I(c, "userId") != r.me) throw new Biz("NO_PERMISSION", "只有主讲老师可以操作");
        return c;
    }

    private void streams(JsonObject x, String name) {
        String key = sha(name + L(x, "gmtDatetime")).substring(0, 12);
        x.addProperty("pushUrl", "rtmp://" + streamHost() + ":1935/live/" + name + "?key=" + key);
        x.addProperty("pullUrl", "rtmp://" + streamHost() + ":1935/live/" + name);
    }

    private Object createCourse(Req r, String title, String img, double price, String desc, int classify, long begin, int unId) {
        JsonObject me = user(r.me);
        if (!B(me, "teacher")) throw new Biz("NOT_TEACHER", cfg("upgradeTeacherTip"));
        if (title.trim().isEmpty()) throw new Biz("PARAMETER_INVALID", "请填写课程标题");
        if (unId != 0) row("universities", unId, "大学");
        long hours = I(st.config, "courseHours") * 3600000L;
        JsonObject c = t("courses").add(o("userId", r.me, "roomTitle", title, "previewImg", img, "price", price, "spellPrice", price / 2,
                "personNum", I(st.config, "collagePersons"), "richText", desc, "classifyId", classify, "unId", unId, "beginTime", begin,
                "overTime", begin + hours, "collageTime", begin, "status", "TRAILER", "liveMode", "REAL", "big", true, "shareSum", 0));
        streams(c, "course-" + I(c, "id"));
        return new Msg("创建成功");
    }

    private void groups() {
        s.on("POST /collage/query/list", r -> {
            int course = r.id("id");
            String type = r.s("type", "CURRICULUM");
            return arr(sorted(t("collages").find(g -> I(g, "goodId") == course && type.equals(S(g, "type"))), newest())
                    .stream().map(g -> gv(g, r.me)).collect(Collectors.toList()));
        });
        s.au("POST /collage/create/room", r -> {
            JsonObject c = row("courses", r.id("id"), "课程");
            int id = I(c, "id");
            if (groupOf(r.me, id) != null) throw new Biz("IN_GROUP", "你已在该课程的班级中");
            if (L(c, "collageTime") > 0 && L(c, "collageTime") < now()) throw new Biz("COLLAGE_END", "拼班已结束");
            if (D(c, "spellPrice") > 0 && !paid(r.me, "COLLAGE", id)) throw new Biz("NOT_PAID", "请先完成拼班支付");
            t("collages").add(o("goodId", id, "type", r.s("type", "CURRICULUM"), "title", r.need("title"), "userId", r.me,
                    "employees", new JsonArray(), "free", D(c, "spellPrice") <= 0));
            return new Msg("开班成功");
        });
        s.on("POST /collage/query/byid", r -> gv(row("collages", r.id("id"), "班级"), r.me));
        s.au("POST /collage/spell/forfree", r -> {
            JsonObject g = row("collages", r.id("collageId"), "班级");
            JsonObject c = row("courses", I(g, "goodId"), "课程");
            if (groupOf(r.me, I(c, "id")) != null) throw new Biz("IN_GROUP", "你已在该课程的班级中");
            if (members(g).size() >= Math.max(2, I(c, "personNum"))) throw new Biz("FULL", "该班级人数已满");
            g.getAsJsonArray("employees").add(r.me);
            g.addProperty("uptDatetime", now());
            return new Msg("拼班成功");
        });
        s.au("POST /live/course/pay/collage/wechat", r -> payCourse(r, "WECHAT", r.b("isCollage")));
        s.au("POST /live/course/pay/collage/ali/pay", r -> payCourse(r, "ALIPAY", r.b("isCollage")));
        s.au("POST /rebate/collage/wechat", r -> payCollage(r, "WECHAT"));
        s.au("POST /rebate/collage/alipay", r -> payCollage(r, "ALIPAY"));
        s.au("POST /rebate/get/rebate", r -> {
            JsonObject c = row("courses", r.id("id"), "课程");
            return discount(coursePrice(c, r.b("isCollage")), S(c, "roomTitle"));
        });
    }

    private void events() {
        s.on("POST /activity/query/activity/list", r -> slice(r, sorted(t("events").all(), Comparator.comparingLong((JsonObject e) -> L(e, "endDate")).reversed())
                .stream().map(e -> ev(e, r.me, r.s("phone"))).collect(Collectors.toList())));
        s.on("GET /activity/query/activity/list", r -> {
            int status = r.i("status", 0);
            return pg(r, sorted(t("events").find(e -> status == 0 || (status == 1) == (L(e, "endDate") >= now())),
                    Comparator.comparingLong((JsonObject e) -> L(e, "endDate")).reversed()).stream().map(e -> ev(e, r.me, r.s("phone"))).collect(Collectors.toList()));
        });
        s.on("POST /activity/query/activity/people", r -> {
            int id = I(row("events", r.id("id"), "活动"), "id");
            return slice(r, sorted(t("eventJoins").find(j -> I(j, "targetId") == id && "JOINED".equals(S(j, "status"))), newest()).stream()
                    .map(j -> o("name", S(j, "name"), "phone", mask(S(j, "phone")), "user", st.user(I(j, "userId")) == null ? null : uv(I(j, "userId"), r.me),
                            "gmtDatetime", L(j, "gmtDatetime"))).collect(Collectors.toList()));
        });
        s.on("POST /activity/query/activitybyid", r -> ev(row("events", r.id("id"), "活动"), r.me, r.s("phone")));
        s.on("POST /activity/pay/join/we/chat/pay", r -> payEvent(r, "WECHAT"));
        s.on("POST /activity/pay/ali/pay", r -> payEvent(r, "ALIPAY"));
    }

    private static String mask(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private void piazza() {
        s.au("POST /piazza/insert", r -> {
            JsonObject p = t("piazzas").add(o("userId", r.me, "title", r.need("title"), "address", r.s("address", ""), "flowers", 0, "shareSum", 0, "commentSum", 0));
            return o("id", I(p, "id"));
        });
        s.on("POST /piazza/piazzalist", r -> slice(r, piazzas(p -> true, r.me)));
        s.on("POST /piazza/list", r -> {
            int u = r.i("userId", r.me);
            return slice(r, piazzas(p -> I(p, "userId") == u, r.me));
        });
        s.on("POST /piazza/piazza/detail", r -> pv(row("piazzas", r.id("piazzaId"), "广场动态"), r.me));
        s.au("POST /piazza/delete", r -> {
            JsonObject p = row("piazzas", r.id("piazzaId"), "广场动态");
            if (I(p, "userId") != r.me) throw new Biz("NO_PERMISSION", "只能删除自己的动态");
            t("piazzas").remove(I(p, "id"));
            return new Msg("删除成功");
        });
        s.au("POST /piazza/flowers", r -> {
            JsonObject p = row("piazzas", r.id("id"), "广场动态");
            p.addProperty("flowers", I(p, "flowers") + 1);
            return I(p, "flowers");
        });
        s.au("POST /piazza/collection/add", r -> {
            int id = I(row("piazzas", r.id("piazzaId"), "广场动态"), "id");
            if (!in("piazzaColls", r.me, id)) t("piazzaColls").add(o("userId", r.me, "targetId", id));
            return new Msg("收藏成功");
        });
        s.au("POST /piazza/collection/list", r -> slice(r, piazzas(p -> in("piazzaColls", r.me, I(p, "id")), r.me)));
        counter("POST /piazza/update/share/sum", "piazzas", "shareSum");

        // chat rooms: owner userId, members list
        s.au("POST /user/chat/room/list", r -> arr(rooms(g -> roomMembers(g).contains(r.me))));
        s.on("POST /user/chat/room/page", r -> {
            int u = r.i("userId", r.me);
            return arr(rooms(g -> roomMembers(g).contains(u)));
        });
        s.au("POST /user/chat/room/insert", r -> {
            int other = r.id("userId");
            user(other);
            JsonArray m = new JsonArray();
            if (other != r.me) m.add(other);
            return room(t("rooms").add(o("userId", r.me, "name", nick(r.me) + "的群聊", "members", m)));
        });
        s.au("POST /user/chat/room/update", r -> {
            List<JsonObject> mine = t("rooms").where("userId", r.me);
            mine.forEach(g -> g.addProperty("uptDatetime", now()));
            return arr(rooms(g -> I(g, "userId") == r.me));
        });
        s.au("POST /user/chat/room/dissolution", r -> {
            JsonObject g = row("rooms", r.id("roomId"), "群聊");
            if (I(g, "userId") != r.me) throw new Biz("NO_PERMISSION", "只有群主可以解散");
            t("rooms").remove(I(g, "id"));
            return new Msg("群聊已解散");
        });
        s.au("POST /user/chat/room/assignment", r -> {
            JsonObject g = row("rooms", r.id("id"), "群聊");
            if (I(g, "userId") != r.me) throw new Biz("NO_PERMISSION", "只有群主可以转让");
            JsonArray m = g.getAsJsonArray("members");
            if (m.size() == 0) throw new Biz("EMPTY", "群里还没有其他成员");
            g.addProperty("userId", m.remove(0).getAsInt());
            m.add(r.me);
            return room(g);
        });
        s.au("POST /user/chat/room/staff//remove/member", r -> {
            JsonObject g = row("rooms", r.id("roomId"), "群聊");
            int u = r.id("userId");
            if (I(g, "userId") != r.me && u != r.me) throw new Biz("NO_PERMISSION", "只有群主可以移除成员");
            JsonArray m = g.getAsJsonArray("members");
            if (!m.remove(new com.google.gson.JsonPrimitive(u))) throw new Biz("NOT_EXIST", "该用户不在群聊中");
            return new Msg("已移除");
        });
    }

    private List<JsonObject> piazzas(Predicate<JsonObject> p, int viewer) {
        return sorted(t("piazzas").find(p), newest()).stream().map(x -> pv(x, viewer)).collect(Collectors.toList());
    }

    private JsonObject pv(JsonObject p, int viewer) {
        JsonObject v = p.deepCopy();
        v.add("user", uv(I(p, "userId"), viewer));
        v.addProperty("coll", in("piazzaColls", viewer, I(p, "id")));
        return v;
    }

    private static List<Integer> roomMembers(JsonObject g) {
        List<Integer> m = new ArrayList<>();
        m.add(I(g, "userId"));
        for (JsonElement e : g.getAsJsonArray("members")) m.add(e.getAsInt());
        return m;
    }

    private List<JsonObject> rooms(Predicate<JsonObject> p) {
        return sorted(t("rooms").find(p), newest()).stream().map(this::room).collect(Collectors.toList());
    }

    private JsonObject room(JsonObject g) {
        JsonArray m = new JsonArray();
        for (int id : roomMembers(g)) m.add(uv(id, 0));
        return o("id", I(g, "id"), "name", S(g, "name"), "userId", I(g, "userId"), "members", m, "gmtDatetime", L(g, "gmtDatetime"));
    }

    private void config() {
        s.on("POST /index/data/v2", r -> o("recommends", arr(recommends(0, r.me))));
        s.on("POST /recommend/list", r -> arr(recommends(r.i("classifyId", 0), r.me)));
        s.on("POST /enum/data", r -> st.config.get("enums"));
        s.on("POST /global/config/list", r -> arr(st.config.getAsJsonObject("global").entrySet().stream()
                .map(e -> o("key", e.getKey(), "value", e.getValue())).collect(Collectors.toList())));
        s.on("GET /global/config/upgrade/teacher/tip", r -> cfg("upgradeTeacherTip"));
        s.on("GET /global/config/sign/in/prohibit/we/chat", r -> B(st.config, "prohibitWeChat"));
        s.on("GET /global/config/app/update/tip", r -> B(st.config, "updateTip"));
        s.on("GET /global/config/app/start/greetings", r -> cfg("greetings"));
        s.on("GET|DELETE /config/give/name", r -> cfg("giveName"));
        s.on("GET /config/customer/phone", r -> cfg("customerPhone"));
        s.on("POST /version/get/andrversion", r -> {
            if (r.s("equipId") != null) t("stats").add(o("userId", r.me, "kind", "version", "equipId", r.s("equipId")));
            JsonObject best = null;
            for (JsonElement e : st.config.getAsJsonArray("versions"))
                if (best == null || cmpVersion(S(e.getAsJsonObject(), "version"), S(best, "version")) > 0) best = e.getAsJsonObject();
            if (best == null) throw new Biz("EMPTY", "暂无版本");
            return best;
        });
        s.on("POST /sign/getvideo/sign", r -> {
            String id = r.need("secretId"), key = r.need("secretKey");
            long t0 = now() / 1000;
            String plain = "secretId=" + enc(id) + "&currentTimeStamp=" + t0 + "&expireTime=" + (t0 + 86400) + "&random=" + random.nextInt(Integer.MAX_VALUE);
            String sign = Base64.getEncoder().encodeToString(concat(hmac(key, plain), plain.getBytes(StandardCharsets.UTF_8)));
            t("signs").add(o("sign", sign, "userId", r.me, "expires", (t0 + 86400) * 1000));
            return sign;
        });
        s.on("POST /sign/get/sign", r -> {
            long t0 = now() / 1000;
            String plain = "a=" + r.need("appId") + "&b=" + r.need("bucket") + "&k=" + r.need("secretId") + "&e=" + (t0 + 3600) + "&t=" + t0
                    + "&r=" + random.nextInt(Integer.MAX_VALUE) + "&f=" + r.s("cosPath", "");
            return Base64.getEncoder().encodeToString(concat(hmac(r.need("secretKey"), plain), plain.getBytes(StandardCharsets.UTF_8)));
        });
    }

    private static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac m = Mac.getInstance("HmacSHA1");
            m.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return m.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** Home banner from what is stored: entries stored as such, most played videos, the next course, a replay, the open activities. */
    private List<JsonObject> recommends(int classify, int viewer) {
        List<JsonObject> out = new ArrayList<>(t("recommends").all());
        for (JsonObject v : sorted(t("videos").find(v -> classify == 0 || I(v, "classifyId") == classify),
                Comparator.comparingInt((JsonObject v) -> I(v, "praiseSum")).reversed().thenComparing(newest())).stream().limit(2).collect(Collectors.toList()))
            out.add(o("id", out.size() + 1, "type", "VIDEO", "video", vv(v, viewer)));
        List<JsonObject> cs = t("courses").find(c -> classify == 0 || I(c, "classifyId") == classify);
        cs.stream().filter(c -> !"OVER".equals(S(c, "status"))).min(Comparator.comparingLong(c -> L(c, "beginTime")))
                .ifPresent(c -> out.add(o("id", out.size() + 1, "type", "CURRICULUM", "liveCourse", cv(c, viewer))));
        cs.stream().filter(c -> "OVER".equals(S(c, "status")) && has(c, "pullUrl")).max(Comparator.comparingLong(c -> L(c, "overTime")))
                .ifPresent(c -> out.add(o("id", out.size() + 1, "type", "REVIEW", "liveCourse", cv(c, viewer))));
        if (classify == 0)
            for (JsonObject e : t("events").find(e -> L(e, "endDate") >= now()))
                out.add(o("id", out.size() + 1, "type", "ACTIVITY", "activityJava", ev(e, viewer, null)));
        return out;
    }

    private void uploads() {
        s.au("POST /video/upload/tenxun", r -> {
            Store.Upload f = r.files.get("files");
            if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
            if (f == null || f.bytes.length == 0) throw new Biz("PARAMETER_INVALID", "请选择要上传的文件");
            return st.saveFile(f);
        });
        s.au("POST /video/handle/upload", r -> {
            Store.Upload f = r.files.get("file");
            if (f == null || f.bytes.length == 0) throw new Biz("PARAMETER_INVALID", "请选择要上传的视频");
            String url = st.saveFile(f);
            JsonObject v = t("videos").add(o("userId", r.me, "title", f.name.replaceAll("\\.[^.]*$", ""), "address", url, "previewImg", "",
                    "classifyId", 0, "praiseSum", 0, "giveSum", 0, "commentNum", 0));
            return vv(v, r.me);
        });
        s.au("POST /video/release/async/upload/notify", r -> {
            String vid = r.need("videoTxid");
            JsonObject vod = t("vod").first(x -> vid.equals(S(x, "videoId")));
            if (vod == null) throw new Biz("NOT_EXIST", "视频文件不存在");
            // classifyId is an event id when the competition upload sends it (the uploader signed up for that event),
            // else the category the normal release picked
            int cid = r.i("classifyId", 0);
            JsonObject e = t("eventJoins").first(j -> I(j, "targetId") == cid && I(j, "userId") == r.me) == null ? null : row("events", cid, "活动");
            t("videos").add(o("userId", r.me, "title", r.s("title", ""), "address", S(vod, "videoURL"),
                    "previewImg", r.s("previewImg", S(vod, "coverURL")), "activityId", e == null ? 0 : cid, "classifyId", e == null ? cid : I(e, "classifyId"),
                    "praiseSum", 0, "giveSum", 0, "commentNum", 0));
            return new Msg("发布成功");
        });
        s.au("POST /video/parse/image/parse/to", r -> {
            JsonArray imgs = JsonParser.parseString(r.need("imgsPath")).getAsJsonArray();
            if (imgs.size() == 0) throw new Biz("PARAMETER_INVALID", "请至少选择一张图片");
            JsonObject music = r.i("musicId", 0) == 0 ? null : row("music", r.i("musicId", 0), "音乐");
            t("videos").add(o("userId", r.me, "title", r.s("title", ""), "classifyId", r.i("classfyid", 0), "previewImg", imgs.get(0).getAsString(),
                    "images", imgs, "musicUrl", music == null ? null : S(music, "content1"), "address", "",
                    "praiseSum", 0, "giveSum", 0, "commentNum", 0));
            return new Msg("视频合成中");
        });
        s.on("POST /vod/upload", r -> {
            Store.Upload f = r.files.get("file");
            if (f == null || f.bytes.length == 0) return new Raw(o("code", 1, "message", "missing file"));
            String sig = r.s("signature");
            if (sig != null && t("signs").first(x -> sig.equals(S(x, "sign")) && L(x, "expires") > now()) == null)
                return new Raw(o("code", 1, "message", "signature invalid or expired"));
            String url = st.saveFile(f);
            Store.Upload c = r.files.get("cover");
            String cover = c == null || c.bytes.length == 0 ? "" : st.saveFile(c);
            JsonObject vod = t("vod").add(o("videoURL", url, "coverURL", cover, "userId", r.me));
            String id = String.format("52858907%011d", I(vod, "id"));
            vod.addProperty("videoId", id);
            return new Raw(o("code", 0, "message", "ok", "videoId", id, "videoURL", url, "coverURL", cover));
        });
    }
}
