// Stand-in/replacement for the app's backend server: in-memory data, the catalogue from catalog.json, and the JSON views the app's models read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

/** All server state. Guarded by synchronizing on this object (BackendServer does so around every handler). */
public final class Store {
    public static final class User {
        public int id;
        public long createDate;
        public String phone = "", password = "", unionId = "";
        public String namez = "", photo = "", birthday = "", country = "", region = "", school = "", job = "", major = "";
        public String hobby = "", introduce = "", personPhoto = "", sign = "";
        public String businessCard = "", enterpriseWechat = "", jobProve = "", workCard = "";
        public String qqNumber = "", wechat = "", realName = "", idNo = "", idFront = "", idBack = "", xueWei = "", biYe = "";
        public int sex = 1, height, isStatus, grade, credit, tranRate;
        public double weight, longitude, latitude, shell, meteor;
        public long lastActive;
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final Set<Integer> friends = new LinkedHashSet<>();
        // "hot person" card (appIpCreate)
        public boolean hot;
        public long hotTime;
        public String nickName = "", hotBirthday = "", position = "", hotHobby = "", hotIntroduce = "", image = "";
    }

    public static final class Sms { public String code; public long time; }

    public static final class Wx { public String unionid, nickname, headimgurl, openid, accessToken; public int sex; }

    public static final class Upload { public String contentType; public byte[] bytes; }

    public static final class Post {
        public int id, userId, openScope, filesType, dynamicType = 1, islandId, isTop, excellent;
        public String title = "", articleContent = "", files = "", label = "", adressDetails = "";
        public double adressLatitude, adressLongitude, meteor;
        public long createTime;
        public boolean deleted;
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    public static final class Comment {
        public int id, type, forId, userId;
        public String content = "";
        public double score;
        public long createTime;
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    public static final class Task {
        public int id, userId, isTop, price;
        public String title = "", detail = "";
        public long createTime;
        public final List<Map<String, Object>> specs = new ArrayList<>();
    }

    public static final class Order {
        public int id, helpfulId, buyerId, sellerId, status, showCard;
        public String orderNumber, detail = "";
        public final List<String> urls = new ArrayList<>();
        public double price;
        public long createTime, lastPayTime;
        public boolean sellerPaid;
    }

    public static final class Member { public int userId, duty; public long joinTime, expireTime; }

    public static final class Island {
        public int id, ownerId, expireType = 1, labelId;
        public String name = "", headUrl = "", islandDesc = "", ownerDesc = "";
        public double price;
        public long createTime;
        public final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    public static final class Activity {
        public int id, userId, activityType = 1, islandId, personNum;
        public String imageMain = "", activityTitle = "", activityPhone = "", startTime = "", endTime = "";
        public String activityNotice = "", memberShip = "", imageList = "";
        public double activityMeteor;
        public long createTime, editTime;
        public boolean deleted;
        public final Set<Integer> followers = new LinkedHashSet<>();
    }

    public static final class Reserve {
        public int id, userId, activityId;
        public double reserveMeteor;
        public long reserveTime;
        public String code;
        public boolean hidden;
    }

    public static final class PayLog { public int id, userId; public String source; public long payTime; public double meteor, shell; }

    public static final class Withdrawal {
        public int id, userId, transferType, currencyType;
        public double money, fee;
        public String realName, account;
        public long time;
    }

    public static final class Payment {
        public String orderNo;
        public int userId, payType, type, param;
        public double money;
        public long time;
        public boolean paid;
    }

    public final JsonObject catalog;
    private final Supplier<String> base;
    private int seq = 1000;
    private static final SecureRandom RND = new SecureRandom();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>();
    public final Set<String> verifiedPhones = new LinkedHashSet<>();
    public final Map<String, Wx> wxCodes = new HashMap<>();
    public final Map<String, Wx> wxTokens = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Task> tasks = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Island> islands = new LinkedHashMap<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final Map<Integer, Reserve> reserves = new LinkedHashMap<>();
    public final List<PayLog> payLogs = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();

    Store(Supplier<String> base) {
        this.base = base;
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend/catalog.json missing or invalid", e);
        }
    }

    /** One id sequence for every kind of record, so ids never collide across kinds. */
    int nextId() { return ++seq; }

    String baseUrl() { return base.get(); }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static BackendServer.ApiError err(String msg) { return new BackendServer.ApiError(1, msg); }

    static int intOf(String s) { try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }

    static List<String> csv(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int randomInt(int bound) { return RND.nextInt(bound); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    static long parseDate(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime(); } catch (Exception e) { return -1; }
    }

    static int yearsSince(long ms) {
        if (ms <= 0) return 0;
        Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
        b.setTimeInMillis(ms);
        int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(0, age);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** One page of a list: {list, hasNextPage, pageNumber, pageSize, total, pages}. */
    static <T> Map<String, Object> page(List<T> all, BackendServer.Req r, java.util.function.Function<T, Object> view) {
        int size = Math.max(1, r.i("pageSize", 10)), num = Math.max(1, r.i("pageNumber", 1));
        int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> list = new ArrayList<>();
        for (T t : all.subList(from, to)) list.add(view.apply(t));
        int pages = (all.size() + size - 1) / size;
        return m("list", list, "hasNextPage", to < all.size(), "pageNumber", num, "pageSize", size,
                "total", all.size(), "pages", pages);
    }

    // ---------------------------------------------------------------- catalogue

    int cfgInt(String k) { return catalog.get(k).getAsInt(); }

    JsonObject grade(int g) {
        for (JsonElement e : catalog.getAsJsonArray("grades")) if (e.getAsJsonObject().get("grade").getAsInt() == g) return e.getAsJsonObject();
        return catalog.getAsJsonArray("grades").get(0).getAsJsonObject();
    }

    String gradeName(int g) { return grade(g).get("gradeName").getAsString(); }

    /** Label id → name over groups and their children. */
    Map<Integer, String> labelNames() {
        Map<Integer, String> m = new TreeMap<>();
        for (JsonElement g : catalog.getAsJsonArray("labels")) {
            JsonObject o = g.getAsJsonObject();
            m.put(o.get("id").getAsInt(), o.get("labelName").getAsString());
            for (JsonElement c : o.getAsJsonArray("childList"))
                m.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("labelName").getAsString());
        }
        return m;
    }

    /** The child label ids of a group id, or the id itself when it is a child. */
    List<Integer> labelFamily(int id) {
        for (JsonElement g : catalog.getAsJsonArray("labels")) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                List<Integer> l = new ArrayList<>();
                for (JsonElement c : o.getAsJsonArray("childList")) l.add(c.getAsJsonObject().get("id").getAsInt());
                return l;
            }
        }
        return Arrays.asList(id);
    }

    List<Map<String, Object>> tags(String ids) {
        Map<Integer, String> names = labelNames();
        List<Map<String, Object>> l = new ArrayList<>();
        for (String s : csv(ids)) { int id = intOf(s); if (names.containsKey(id)) l.add(m("id", id, "labelName", names.get(id))); }
        return l;
    }

    List<String> tagNames(String ids) {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> t : tags(ids)) l.add((String) t.get("labelName"));
        return l;
    }

    // ---------------------------------------------------------------- users, tokens, money

    public User userByToken(String token) { Integer id = tokens.get(token); return id == null ? null : users.get(id); }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByUnion(String unionId) {
        if (unionId == null || unionId.isEmpty()) return null;
        for (User u : users.values()) if (unionId.equals(u.unionId)) return u;
        return null;
    }

    User user(int id, String missing) { User u = users.get(id); if (u == null) throw err(missing); return u; }

    String issueToken(User u) { String t = randomHex(16); tokens.put(t, u.id); return t; }

    boolean online(User u) { return tokens.containsValue(u.id); }

    void log(User u, String source, double meteor, double shell) {
        PayLog l = new PayLog();
        l.id = nextId(); l.userId = u.id; l.source = source; l.payTime = System.currentTimeMillis();
        l.meteor = round2(meteor); l.shell = round2(shell);
        payLogs.add(l);
    }

    /** Spends meteors (log "2"); the receiver, if any, earns shells at the meteor rate (log "4"). */
    void spendMeteor(User from, double amount, User to) {
        if (amount <= 0) return;
        if (from.meteor + 1e-9 < amount) throw err("流星余额不足，请先充值");
        from.meteor = round2(from.meteor - amount);
        log(from, "2", amount, 0);
        if (to != null && to != from) earnShell(to, amount / cfgInt("meteorPerYuan"));
    }

    void earnShell(User to, double shell) {
        if (shell <= 0) return;
        to.shell = round2(to.shell + shell);
        log(to, "4", 0, shell);
    }

    boolean completePayment(String orderNo) {
        Payment p = payments.get(orderNo);
        if (p == null || p.paid) return false;
        User u = users.get(p.userId);
        if (u == null) return false;
        p.paid = true;
        double meteors = p.money * cfgInt("meteorPerYuan");
        u.meteor = round2(u.meteor + meteors);
        log(u, "1", meteors, 0);
        if (p.type == 6 && p.param > u.grade) u.grade = p.param;
        return true;
    }

    boolean friends(User a, User b) { return a != null && b != null && (a.friends.contains(b.id) || (a.follows.contains(b.id) && b.follows.contains(a.id))); }

    // ---------------------------------------------------------------- views

    int age(User u) {
        try { return u.birthday.isEmpty() ? 0 : yearsSince(Long.parseLong(u.birthday)); } catch (NumberFormatException e) { return yearsSince(parseDate(u.birthday)); }
    }

    /** The UserInfoModel data; private fields only for the owner. */
    Map<String, Object> profile(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        Map<String, Object> m = m("id", u.id, "createDate", date(u.createDate), "vipId", u.id, "namez", u.namez, "photo", u.photo,
                "phone", self ? u.phone : "", "birthday", u.birthday, "qqNumber", u.qqNumber, "wechat", u.wechat,
                "realName", self ? u.realName : "", "idNo", self ? u.idNo : "", "idFront", self ? u.idFront : "", "idBack", self ? u.idBack : "",
                "xueWei", u.xueWei, "biYe", u.biYe, "isStatus", u.isStatus, "age", age(u), "sex", u.sex, "height", u.height,
                "weight", u.weight, "country", u.country, "region", u.region, "job", u.job, "school", u.school, "major", u.major,
                "grade", u.grade, "gradeName", gradeName(u.grade), "credit", u.credit, "tranRate", u.tranRate,
                "hasAttention", viewer != null && viewer.follows.contains(u.id), "hasFriend", friends(viewer, u),
                "longitude", u.longitude, "latitude", u.latitude, "sign", u.sign, "introduce", u.introduce, "hobby", u.hobby,
                "personPhoto", u.personPhoto, "businessCard", u.businessCard, "enterpriseWechat", u.enterpriseWechat,
                "jobProve", u.jobProve, "workCard", u.workCard, "tag", tags(u.hobby));
        return m;
    }

    /** The userInfo card used by task/order models (note: the app shows `phone` as the avatar URL). */
    Map<String, Object> card(User u) {
        List<Map<String, Object>> labels = new ArrayList<>();
        for (Map<String, Object> t : tags(u.hobby)) labels.add(m("labelId", t.get("id"), "labelName", t.get("labelName")));
        return m("userId", u.id, "name", u.namez, "headUrl", u.photo, "desc", u.introduce, "vip", u.grade,
                "address", u.region, "phone", u.photo, "labelInfos", labels);
    }

    String firstHobby(User u) { List<String> n = tagNames(u.hobby); return n.isEmpty() ? "" : n.get(0); }

    boolean visible(Post p, User viewer) {
        if (p.deleted) return false;
        if (viewer != null && viewer.id == p.userId) return true;
        if (p.openScope == 2) return false;
        return p.openScope != 1 || friends(users.get(p.userId), viewer);
    }

    int commentCount(int type, int forId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.type == type && c.forId == forId) n++;
        return n;
    }

    Map<String, Object> commentView(Comment c, User viewer) {
        User u = users.get(c.userId);
        return m("id", c.id, "userId", c.userId, "userName", u == null ? "" : u.namez, "headUrl", u == null ? "" : u.photo,
                "sex", u == null ? 0 : u.sex, "content", c.content, "createTime", c.createTime, "score", c.score,
                "pariseNum", c.likes.size(), "hasParise", viewer != null && c.likes.contains(viewer.id));
    }

    int duty(Island i, int userId) { Member mb = i == null ? null : i.members.get(userId); return mb == null ? 0 : mb.duty; }

    Map<String, Object> postView(Post p, User viewer) {
        User u = users.get(p.userId);
        Island isl = islands.get(p.islandId);
        return m("id", p.id, "userId", p.userId, "namez", u.namez, "photo", u.photo, "sex", u.sex, "school", u.school,
                "job", u.job, "major", u.major, "grade", u.grade, "isMember", u.grade > 0, "title", p.title,
                "articleContent", p.articleContent, "files", p.files, "filesList", csv(p.files), "filesType", p.filesType,
                "label", p.label, "labelList", tagNames(p.label), "createTime", p.createTime,
                "isCompliment", viewer != null && p.likes.contains(viewer.id), "complimentNum", p.likes.size(),
                "commentNum", commentCount(3, p.id), "meteor", p.meteor, "openScope", p.openScope,
                "adressDetails", p.adressDetails, "adressLatitude", p.adressLatitude, "adressLongitude", p.adressLongitude,
                "dynamicType", p.dynamicType, "islandId", p.islandId, "isTop", p.isTop, "excellent", p.excellent,
                "duty", duty(isl, p.userId));
    }

    Map<String, Object> islandItem(Island i, User viewer) {
        List<Map<String, Object>> heads = new ArrayList<>();
        for (Member mb : i.members.values()) {
            if (heads.size() >= 5) break;
            User u = users.get(mb.userId);
            if (u != null) heads.add(m("userId", u.id, "headUrl", u.photo));
        }
        return m("islandId", i.id, "inIsland", isMember(i, viewer), "name", i.name, "islandDesc", i.islandDesc,
                "headUrl", i.headUrl, "price", i.price, "nums", i.members.size(), "userInfos", heads);
    }

    boolean isMember(Island i, User u) {
        Member mb = u == null ? null : i.members.get(u.id);
        return mb != null && (mb.expireTime == 0 || mb.expireTime > System.currentTimeMillis());
    }

    boolean activityEnded(Activity a) {
        long end = parseDate(a.endTime);
        return end > 0 && end + 24L * 3600 * 1000 <= System.currentTimeMillis();
    }

    int reserveCount(Activity a) {
        int n = 0;
        for (Reserve r : reserves.values()) if (r.activityId == a.id) n++;
        return n;
    }

    Reserve reserveOf(Activity a, User u) {
        for (Reserve r : reserves.values()) if (r.activityId == a.id && u != null && r.userId == u.id) return r;
        return null;
    }

    Map<String, Object> activityView(Activity a, User viewer) {
        return m("id", a.id, "userId", a.userId, "hirerId", 1, "activityType", a.activityType, "islandId", a.islandId,
                "activityTitle", a.activityTitle, "activityNotice", a.activityNotice, "activityMeteor", a.activityMeteor,
                "activityPhone", a.activityPhone, "imageMain", a.imageMain, "imageList", a.imageList, "memberShip", a.memberShip,
                "personNum", a.personNum, "reserveNums", reserveCount(a), "startTime", a.startTime, "endTime", a.endTime,
                "activityStatus", activityEnded(a) ? 1 : 0, "createTime", a.createTime, "editTime", a.editTime,
                "followStatus", viewer != null && a.followers.contains(viewer.id) ? 1 : 2,
                "reserveStatus", reserveOf(a, viewer) != null ? 1 : 0);
    }

    String brief(String s) { return s.length() > 40 ? s.substring(0, 40) + "…" : s; }

    Map<String, Object> helpBasic(Task t) {
        return m("helpfulId", t.id, "title", t.title, "briefDetail", brief(t.detail), "price", (double) t.price, "hStatus", 1);
    }

    int sellCount(Task t) {
        int n = 0;
        for (Order o : orders.values()) if (o.helpfulId == t.id && o.status >= 1 && o.status != 2) n++;
        return n;
    }

    double score(User seller) {
        double sum = 0; int n = 0;
        for (Comment c : comments.values()) {
            Order o = c.type == 1 ? orders.get(c.forId) : null;
            if (o != null && o.sellerId == seller.id && c.userId == o.buyerId) { sum += c.score; n++; }
        }
        return n == 0 ? 0 : round2(sum / n);
    }

    static String stateSpec(int status) {
        switch (status) {
            case -1: return "待提交";
            case 0: return "待支付";
            case 1: return "待确认";
            case 2: return "已拒绝";
            case 3: return "待线下约见";
            case 4: return "待评价";
            case 5: return "已结束";
            default: return "";
        }
    }

    Map<String, Object> orderView(Order o, boolean withContact) {
        Task t = tasks.get(o.helpfulId);
        User buyer = users.get(o.buyerId), seller = users.get(o.sellerId);
        Map<String, Object> basic = t != null ? helpBasic(t) : m("helpfulId", o.helpfulId, "title", "", "briefDetail", "", "price", o.price);
        basic.put("price", o.price);
        Map<String, Object> m = m("orderId", o.id, "orderNumber", o.orderNumber, "status", o.status, "stateSpec", stateSpec(o.status),
                "lastPayTime", o.lastPayTime, "showCard", o.showCard, "createTime", o.createTime,
                "specDescriptions", m("detail", o.detail, "urls", new ArrayList<>(o.urls), "showCard", o.showCard),
                "helpfulBasic", basic, "buyer", card(buyer), "showContact", withContact && o.status >= 3);
        m.put("contact", withContact ? m("sellerName", seller.namez, "sellerPhone", o.status >= 3 ? seller.phone : "") : null);
        return m;
    }

    static <T> List<T> list(Collection<T> c) { return new ArrayList<>(c); }
}
