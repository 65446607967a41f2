// Stand-in for the app backend's api/app/** endpoints: one dispatcher from path to handler, working on the Store.
package backend;

import backend.Store.AuthApp;
import backend.Store.Card;
import backend.Store.Comment;
import backend.Store.Follow;
import backend.Store.Label;
import backend.Store.Msg;
import backend.Store.Notice;
import backend.Store.Order;
import backend.Store.Reply;
import backend.Store.Reward;
import backend.Store.User;
import backend.Store.Withdrawal;
import backend.Store.Work;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    static final int OK = 2000, FAIL = 2001, TOKEN_EXPIRED = 2003, NOT_REGISTERED = 2004, BIND_PHONE = 2007, ERROR = 5000;
    private static final Object NOT_FOUND = new Object();
    private static final long SMS_TTL = 10 * 60 * 1000L;
    private static final List<String> AUTH_KEYS = Arrays.asList("paper_type", "images", "p_name", "p_code", "b_name",
            "b_avatar", "b_about", "b_company_name", "b_company_code", "b_start", "b_end", "b_username", "b_phone",
            "g_name", "g_username", "g_phone", "g_address", "g_about");

    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private final BackendServer server;
    private final Store store;
    private final String paySecret;
    private Map<String, String> form;
    private String token, msg;

    Api(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.paySecret = store.randomHex(16);
    }

    /** The reply envelope for path, or null when no endpoint has that path. */
    Object handle(String path, Map<String, String> form, String token) {
        synchronized (store) {
            this.form = form;
            this.token = token;
            msg = "成功";
            try {
                Object data = dispatch(path);
                return data == NOT_FOUND ? null : envelope(OK, msg, data);
            } catch (Fail e) {
                return envelope(e.code, e.getMessage(), e.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope(ERROR, "服务器内部错误", null);
            }
        }
    }

    private Object dispatch(String path) {
        switch (path) {
            case "ad/splash": return splash();
            case "set/getAppRule": return m("rule", store.seed.get("rule").getAsString());
            case "set/service": return service();
            case "set/feedBack": return feedback();
            case "login/bindGetui": me().getuiId = s("clientId"); return null;
            case "login/sms": return sendSms();
            case "login/register": return register();
            case "login/phoneLogin": return phoneLogin();
            case "login/login": return passwordLogin();
            case "login/thirdLogin": return thirdLogin();
            case "login/bindPhone": return bindPhone();
            case "login/forget": return forget();
            case "login/setInfo": return setInfo();
            case "user/setPassword": store.setPassword(me(), need("password", "请输入密码")); return null;
            case "user/setPayPassword": store.setPayPassword(me(), payPin()); return null;
            case "user/findPayPassword": return findPayPassword();
            case "user/userInfo": return userInfo();
            case "user/editInfo": return editInfo();
            case "user/follow": return follow();
            case "user/fans": return fans();
            case "user/myFollow": return myFollow();
            case "user/publish": return userPublish();
            case "index/category": return categories("homeCategories");
            case "index/cityCode": return cityCode(s("lng"), s("lat"), true);
            case "index/content": return content();
            case "index/detail": return detail();
            case "index/search": return search();
            case "index/searchKey": return searchKey();
            case "index/like": return like();
            case "index/favorite": return favorite();
            case "index/repost": work(n("pId")).repost++; return null;
            case "index/commentList": return commentList();
            case "index/comment": return comment();
            case "index/commentReply": return commentReply();
            case "index/giftList": return giftList();
            case "index/sendGift": return sendGift();
            case "publish/category": me(); return categories("publishCategories");
            case "publish/hotLabel": return hotLabel();
            case "publish/addLabel": return addLabel();
            case "publish/ossToken": return ossToken();
            case "publish/pulish": return publish();
            case "publish/delPublish": return delPublish();
            case "pay/buy": return buy();
            case "user/myGift": return myGift();
            case "message/msgPoint": return msgPoint();
            case "message/newFollow": return newFollow();
            case "message/likeList": return notices("like", this::likeNotice);
            case "message/commentList": return notices("comment", this::commentNotice);
            case "message/atList": return notices("at", this::atNotice);
            case "message/giftList": return notices("gift", this::giftNotice);
            case "message/contactList": return contacts();
            case "message/msgList": return msgList();
            case "message/sendMsg": return sendMsg();
            case "message/setRead": return setRead();
            case "message/userInfo": return chatUser();
            case "message/forbid": return forbid();
            case "user/authState": return authState();
            case "user/auth": return auth();
            case "user/myTeam": return myTeam();
            case "user/groupMember": return groupMember();
            case "user/inviteReward": return rewards(true);
            case "user/publishReward": return rewards(false);
            case "user/cardList": return cardList();
            case "user/addBankCard": return addBankCard();
            case "user/delBankCard": return delBankCard();
            case "user/withdraw": return withdraw();
            case "user/withdrawList": return withdrawList();
            case "user/withdrawDetail": return withdrawDetail();
            default: return NOT_FOUND;
        }
    }

    // ---- helpers ----

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = m("code", code, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Fail fail(String msg) { return new Fail(FAIL, msg, null); }

    private String s(String k) {
        String v = form.get(k);
        return v == null ? "" : v.trim();
    }

    private String need(String k, String msg) {
        String v = s(k);
        if (v.isEmpty()) throw fail(msg);
        return v;
    }

    private int n(String k) {
        try {
            return Integer.parseInt(s(k));
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + k);
        }
    }

    private int optInt(String k, int def) { return s(k).isEmpty() ? def : n(k); }

    private User viewer() {
        Integer id = token == null ? null : store.tokens.get(token);
        return id == null ? null : store.user(id);
    }

    private User me() {
        User u = viewer();
        if (u == null) throw new Fail(TOKEN_EXPIRED, "登录已失效，请重新登录", null);
        return u;
    }

    private String phone() {
        String p = s("phone");
        if (!p.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return p;
    }

    private String payPin() {
        String p = s("payPassword");
        if (!p.matches("\\d{6}")) throw fail("支付密码须为6位数字");
        return p;
    }

    private static String time(long ms) { return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    private String url(String seedPath) { return seedPath.startsWith("img/") ? server.baseUrl() + seedPath : seedPath; }

    private static String money(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    private static long cents(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.DOWN).unscaledValue().longValueExact();
        } catch (RuntimeException e) {
            throw fail("金额格式错误");
        }
    }

    private long seedCents(String key) { return cents(store.seed.get(key).getAsString()); }

    private int page() { return Math.max(1, optInt("pageNumber", 1)); }

    private <T> Map<String, Object> page(List<T> all, int size, Function<T, Object> fn) {
        int p = page(), from = Math.min(all.size(), (p - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> list = new ArrayList<>();
        for (T t : all.subList(from, to)) list.add(fn.apply(t));
        return m("pageNumber", p, "isLastPage", to >= all.size(), "list", list);
    }

    private static <T> List<T> newestFirst(List<T> list, Predicate<T> keep) {
        List<T> out = list.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    private User userOr(int id) {
        User u = store.user(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private Work work(int id) {
        Work w = store.work(id);
        if (w == null) throw fail("内容不存在或已被删除");
        return w;
    }

    private void checkCode(String phone, String type, String code) {
        Store.Sms s = store.sms.get(phone + ":" + type);
        if (s == null || s.used || s.expires < System.currentTimeMillis() || !s.code.equals(code)) throw fail("验证码错误或已过期");
        s.used = true;
    }

    private int count(Predicate<Work> p) { return (int) store.works.stream().filter(p).count(); }

    private int fansOf(User u) { return (int) store.follows.stream().filter(x -> x.to == u.id).count(); }

    private int isFollow(User viewer, int uId) { return viewer != null && store.follows(viewer.id, uId) ? 1 : 0; }

    private Map<String, Object> user(User u, User viewer, String tok) {
        boolean self = viewer != null && viewer.id == u.id;
        int views = 0, likes = 0;
        for (Work w : store.works) if (w.uId == u.id) { views += w.view; likes += w.likes.size(); }
        return m("id", u.id, "token", tok == null ? "" : tok, "phone", self ? u.phone : "", "nick_name", u.nick,
                "avatar", u.avatar, "gender", u.gender, "about", u.about, "video_about", u.videoAbout, "view", views,
                "follow", (int) store.follows.stream().filter(x -> x.from == u.id).count(), "fans", fansOf(u),
                "favorite", likes, "auth_state", u.authState, "is_follow", isFollow(viewer, u.id),
                "hasPassword", self && u.hasPassword() ? 1 : 0, "hasPayPassword", self && u.hasPayPassword() ? 1 : 0,
                "share_url", server.baseUrl() + "s/u/" + u.id, "invite_url", server.baseUrl() + "s/i/" + u.id);
    }

    /** A user row as in fans, follow, search and team lists. */
    private Map<String, Object> userRow(User u, User viewer) {
        return m("id", u.id, "uId", u.id, "avatar", u.avatar, "nick_name", u.nick, "auth_state", u.authState,
                "is_follow", isFollow(viewer, u.id), "publish", count(w -> w.uId == u.id), "fans", fansOf(u));
    }

    private static String cover(Work w) {
        if (!w.cover.isEmpty() || w.images.isEmpty()) return w.cover;
        return w.images.split(",")[0];
    }

    private int commentCount(Work w) { return (int) store.comments.stream().filter(c -> c.pId == w.id).count(); }

    private Map<String, Object> work(Work w, User v) {
        User a = store.user(w.uId);
        String label = "";
        for (Label l : store.labels) if (w.labelId != null && l.id == w.labelId) label = l.name;
        return m("id", w.id, "pid", w.id, "uId", w.uId, "type", w.type, "title", w.title, "sub_title", w.subTitle,
                "content", w.content, "images", w.images, "cover", cover(w), "video", w.video, "video_time", 0L,
                "nick_name", a.nick, "avatar", a.avatar, "auth_state", a.authState, "view", w.view, "repost", w.repost,
                "likeCount", w.likes.size(), "favoriteCount", w.favorites.size(), "commentCount", commentCount(w),
                "is_like", v != null && w.likes.contains(v.id) ? 1 : 0, "is_favorite", v != null && w.favorites.contains(v.id) ? 1 : 0,
                "share_url", server.baseUrl() + "s/w/" + w.id, "labelName", label, "category", w.category,
                "address", w.address, "created_time", time(w.created));
    }

    private Notice notice(String kind, int to, int from, Work w) {
        Notice n = new Notice();
        n.kind = kind;
        n.toUid = to;
        n.fromUid = from;
        n.pId = w.id;
        n.created = System.currentTimeMillis();
        if (to != from) store.notices.add(n);
        return n;
    }

    // ---- startup and settings ----

    private Object splash() {
        List<Object> leading = new ArrayList<>();
        store.seed.getAsJsonArray("leading").forEach(e -> leading.add(m("cover", url(e.getAsString()))));
        return m("splash", m("cover", url(store.seed.get("splash").getAsString())), "leading", leading);
    }

    private Object service() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("service")) {
            JsonObject o = e.getAsJsonObject();
            out.add(m("type", o.get("type").getAsInt(), "contract", o.get("contract").getAsString()));
        }
        return out;
    }

    private Object feedback() {
        User u = me();
        store.feedback.add(new String[]{String.valueOf(u.id), need("content", "请填写反馈内容"), time(System.currentTimeMillis())});
        return null;
    }

    // ---- accounts ----

    private Object sendSms() {
        String phone = phone(), type = s("type");
        if (!type.matches("[0-4]")) throw fail("验证码类型错误");
        boolean known = store.userByPhone(phone) != null;
        if (type.equals("1") && known) throw fail("该手机号已注册");
        if ((type.equals("3") || type.equals("4")) && !known) throw new Fail(NOT_REGISTERED, "该手机号未注册", null);
        Store.Sms s = new Store.Sms();
        s.code = String.format("%06d", store.random.nextInt(1000000));
        s.expires = System.currentTimeMillis() + SMS_TTL;
        store.sms.put(phone + ":" + type, s);
        // Unlike a backend that delivers verification codes by text message, this stub only prints
        // the code to standard output; no message reaches the phone, even though the reply says
        // the code was sent. The code is stored under the key "phone:type" and expires after
        // SMS_TTL.
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + s.code + " expires=" + time(s.expires));
        msg = "验证码已发送";
        return null;
    }

    private User newUser(String phone, String nick) {
        User u = new User();
        u.id = store.id();
        u.phone = phone;
        u.nick = nick;
        u.created = System.currentTimeMillis();
        store.users.add(u);
        return u;
    }

    private Object login(User u) { return user(u, u, store.issueToken(u)); }

    private Object register() {
        String phone = phone(), code = need("code", "请输入验证码"), pw = need("password", "请输入密码");
        if (store.userByPhone(phone) != null) throw fail("该手机号已注册");
        checkCode(phone, "1", code);
        User u = newUser(phone, "用户" + phone.substring(7));
        store.setPassword(u, pw);
        User inviter = s("inviteCode").matches("\\d+") ? store.user(n("inviteCode")) : null;
        if (inviter != null) {
            u.inviterId = inviter.id;
            Reward r = new Reward();
            r.toUid = inviter.id;
            r.fromUid = u.id;
            r.level = 1;
            r.invite = true;
            r.reward = seedCents("inviteReward");
            r.created = u.created;
            inviter.teamBalance += r.reward;
            store.rewards.add(r);
        }
        return login(u);
    }

    private User registered(String phone) {
        User u = store.userByPhone(phone);
        if (u == null) throw new Fail(NOT_REGISTERED, "该手机号未注册", null);
        return u;
    }

    private Object phoneLogin() {
        String phone = phone(), code = need("code", "请输入验证码");
        User u = registered(phone);
        checkCode(phone, "3", code);
        return login(u);
    }

    private Object passwordLogin() {
        String phone = phone(), pw = need("password", "请输入密码");
        User u = registered(phone);
        if (!store.checkPassword(u, pw)) throw fail("账号或密码错误");
        return login(u);
    }

    private Object thirdLogin() {
        String key = need("openIdType", "登录方式错误") + ":" + need("unionId", "第三方账号信息缺失");
        Integer id = store.identities.get(key);
        if (id != null) return login(store.user(id));
        String[] profile = {s("nickName"), s("avatar"), s("gender")};
        store.pendingProfiles.put(key, profile);
        String t = store.randomHex(16);
        store.bindTokens.put(t, key);
        User pending = new User();
        pending.nick = profile[0];
        pending.avatar = profile[1];
        pending.gender = profile[2].matches("[12]") ? Integer.parseInt(profile[2]) : 0;
        throw new Fail(BIND_PHONE, "请绑定手机号", user(pending, null, t));
    }

    private Object bindPhone() {
        String key = token == null ? null : store.bindTokens.get(token);
        if (key == null) throw new Fail(TOKEN_EXPIRED, "绑定已失效，请重新登录", null);
        String phone = phone();
        checkCode(phone, "2", need("code", "请输入验证码"));
        User u = store.userByPhone(phone);
        if (u == null) {
            String[] p = store.pendingProfiles.get(key);
            u = newUser(phone, p[0].isEmpty() ? "用户" + phone.substring(7) : p[0]);
            u.avatar = p[1];
            u.gender = p[2].matches("[12]") ? Integer.parseInt(p[2]) : 0;
        }
        store.identities.put(key, u.id);
        store.bindTokens.remove(token);
        store.pendingProfiles.remove(key);
        return login(u);
    }

    private Object forget() {
        String phone = phone(), code = need("code", "请输入验证码"), pw = need("password", "请输入密码");
        User u = registered(phone);
        checkCode(phone, "4", code);
        store.setPassword(u, pw);
        return login(u);
    }

    private Object setInfo() {
        User u = me();
        if (!s("avatar").isEmpty()) u.avatar = s("avatar");
        if (!s("nickName").isEmpty()) u.nick = s("nickName");
        if (s("gender").matches("[12]")) u.gender = n("gender");
        return user(u, u, null);
    }

    private Object findPayPassword() {
        User u = me();
        String phone = phone();
        if (!phone.equals(u.phone)) throw fail("手机号与当前账号不一致");
        checkCode(phone, "4", need("code", "请输入验证码"));
        store.setPayPassword(u, payPin());
        return null;
    }

    // ---- users ----

    private Object userInfo() {
        User v = viewer();
        return user(userOr(n("uId")), v, null);
    }

    private Object editInfo() {
        User u = me();
        switch (n("type")) {
            case 1: u.avatar = need("avatar", "请上传头像"); break;
            case 2:
                String nick = need("nickName", "昵称不能为空");
                if (nick.length() > 15) throw fail("昵称不能超过15个字");
                u.nick = nick;
                break;
            case 3:
                if (s("about").length() > 50) throw fail("简介不能超过50个字");
                u.about = s("about");
                break;
            case 4: u.videoAbout = s("videoAbout"); break;
            case 5:
                if (!s("gender").matches("[12]")) throw fail("请选择性别");
                u.gender = n("gender");
                break;
            default: throw fail("参数错误：type");
        }
        return user(u, u, null);
    }

    private Object follow() {
        User u = me(), other = userOr(n("uId"));
        if (other.id == u.id) throw fail("不能关注自己");
        for (Follow x : store.follows) if (x.from == u.id && x.to == other.id) { store.follows.remove(x); return 0; }
        Follow x = new Follow();
        x.from = u.id;
        x.to = other.id;
        x.created = System.currentTimeMillis();
        store.follows.add(x);
        return 1;
    }

    private Map<String, Object> followRow(Follow x, int shown, User viewer) {
        Map<String, Object> row = userRow(store.user(shown), viewer);
        row.put("created_time", time(x.created));
        return row;
    }

    private Object fans() {
        User v = viewer();
        int uId = n("uId");
        return page(newestFirst(store.follows, x -> x.to == uId), 20, x -> followRow(x, x.from, v));
    }

    private Object myFollow() {
        User v = viewer();
        int uId = n("uId");
        String name = s("username");
        return page(newestFirst(store.follows, x -> x.from == uId && store.user(x.to).nick.contains(name)), 20,
                x -> followRow(x, x.to, v));
    }

    private Object userPublish() {
        User v = viewer();
        int uId = n("uId"), type = n("type");
        Predicate<Work> p;
        if (type == 1) p = w -> w.uId == uId && w.type != 3;
        else if (type == 3) p = w -> w.uId == uId && w.type == 3;
        else if (type == 2) {
            boolean questions = s("sType").equals("2");
            p = w -> w.favorites.contains(uId) && (w.type == 3) == questions;
        } else throw fail("参数错误：type");
        return page(newestFirst(store.works, p), 20, w -> work(w, v));
    }

    // ---- feed, detail, search, likes, comments ----

    private Object categories(String key) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            out.add(m("id", o.get("id").getAsInt(), "name", o.get("name").getAsString()));
        }
        return out;
    }

    /** The code of the seeded city nearest to the point; "" when the point is not given and strict is false. */
    private String cityCode(String lng, String lat, boolean strict) {
        double x, y;
        try {
            x = Double.parseDouble(lng);
            y = Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            if (strict) throw fail("定位信息无效");
            return "";
        }
        String best = "";
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : store.seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double dx = (c.get("lng").getAsDouble() - x) * Math.cos(Math.toRadians(y)), dy = c.get("lat").getAsDouble() - y;
            if (dx * dx + dy * dy < bestD) { bestD = dx * dx + dy * dy; best = c.get("code").getAsString(); }
        }
        return best;
    }

    private Object content() {
        User v = viewer();
        int id = n("category");
        JsonObject cat = null;
        for (JsonElement e : store.seed.getAsJsonArray("homeCategories"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) cat = e.getAsJsonObject();
        if (cat == null) throw fail("分类不存在");
        Predicate<Work> p;
        if (cat.has("all")) p = w -> true;
        else if (cat.has("region")) { String code = s("cityCode"); p = w -> !code.isEmpty() && code.equals(w.cityCode); }
        else if (cat.has("types")) {
            List<Integer> types = new ArrayList<>();
            cat.getAsJsonArray("types").forEach(t -> types.add(t.getAsInt()));
            p = w -> types.contains(w.type);
        } else p = w -> w.category == id;
        return page(newestFirst(store.works, p), 20, w -> work(w, v));
    }

    private Object detail() {
        User v = viewer();
        Work w = work(n("pId"));
        w.view++;
        Map<String, Object> d = work(w, v);
        d.put("fans", fansOf(store.user(w.uId)));
        d.put("is_follow", isFollow(v, w.uId));
        List<Object> advice = newestFirst(store.works, x -> x.id != w.id && (x.type == w.type || (w.category != 0 && x.category == w.category)))
                .stream().limit(6).map(x -> work(x, v)).collect(Collectors.toList());
        return m("share_url", d.get("share_url"), "detail", d, "advice", advice);
    }

    private Object search() {
        User v = viewer();
        String key = s("key"), sType = s("sType");
        if (!key.isEmpty()) store.searchCounts.merge(key, 1, Integer::sum);
        String k = key.toLowerCase();
        if (sType.equals("3"))
            return page(newestFirst(store.users, u -> u.nick.toLowerCase().contains(k)), 20, u -> userRow(u, v));
        int type = optInt("type", -1), seq = optInt("seq", -1);
        boolean questions = sType.equals("2");
        if (!questions && !sType.equals("1")) throw fail("参数错误：sType");
        int wanted = type == 3 ? 4 : type;
        List<Work> found = newestFirst(store.works, w -> (w.type == 3) == questions && (questions || wanted == -1 || w.type == wanted)
                && (w.title + "\n" + w.subTitle + "\n" + w.content).toLowerCase().contains(k));
        Comparator<Work> order = null;
        if (seq == -1) order = Comparator.comparingInt(w -> w.title.toLowerCase().contains(k) ? 0 : 1);
        else if (questions && seq == 2) order = Comparator.comparingInt(w -> -commentCount(w));
        else if (!questions && seq == 2) order = Comparator.comparingInt(w -> -w.likes.size());
        else if (!questions && seq == 3) order = Comparator.comparingInt(w -> -w.favorites.size());
        if (order != null) found.sort(order);
        return page(found, 20, w -> work(w, v));
    }

    private Object searchKey() {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(store.searchCounts.entrySet());
        all.sort((a, b) -> b.getValue() - a.getValue());
        return all.stream().limit(10).map(e -> m("name", e.getKey())).collect(Collectors.toList());
    }

    private Object like() {
        User u = me();
        int weight = optInt("weight", 1), id = s("pId").isEmpty() ? n("id") : n("pId");
        java.util.Set<Integer> likes;
        int owner;
        Work w;
        if (weight == 1) { w = work(id); likes = w.likes; owner = w.uId; }
        else if (weight == 2) {
            Comment c = store.comment(id);
            if (c == null) throw fail("评论不存在或已被删除");
            w = store.work(c.pId); likes = c.likes; owner = c.uId;
        } else if (weight == 3) {
            Reply r = store.reply(id);
            if (r == null) throw fail("回复不存在或已被删除");
            w = store.work(store.comment(r.cId).pId); likes = r.likes; owner = r.uId;
        } else throw fail("参数错误：weight");
        if (likes.remove(u.id)) {
            store.notices.removeIf(x -> x.kind.equals("like") && x.type == 1 && x.fromUid == u.id && x.targetId == id && x.contentType == (weight == 1 ? 1 : 2));
            return 0;
        }
        likes.add(u.id);
        Notice x = notice("like", owner, u.id, w);
        x.type = 1;
        x.targetId = id;
        x.contentType = weight == 1 ? 1 : 2;
        return 1;
    }

    private Object favorite() {
        User u = me();
        Work w = work(n("pId"));
        if (w.favorites.remove(u.id)) {
            store.notices.removeIf(x -> x.kind.equals("like") && x.type == 2 && x.fromUid == u.id && x.pId == w.id);
            return 0;
        }
        w.favorites.add(u.id);
        Notice x = notice("like", w.uId, u.id, w);
        x.type = 2;
        x.targetId = w.id;
        x.contentType = 1;
        return 1;
    }

    private Map<String, Object> replyRow(Reply r, User v) {
        User a = store.user(r.uId), t = r.replyUid == 0 ? null : store.user(r.replyUid);
        return m("id", r.id, "cId", r.cId, "uId", r.uId, "avatar", a.avatar, "nick_name", a.nick, "replyUid", r.replyUid,
                "replyName", t == null ? "" : t.nick, "replyAvatar", t == null ? "" : t.avatar, "content", r.content,
                "created_time", time(r.created), "likeCount", r.likes.size(), "is_like", v != null && r.likes.contains(v.id) ? 1 : 0);
    }

    private Object commentList() {
        User v = viewer();
        int pId = n("pId");
        work(pId);
        return page(newestFirst(store.comments, c -> c.pId == pId), 15, c -> {
            User a = store.user(c.uId);
            return m("id", c.id, "uId", c.uId, "avatar", a.avatar, "nick_name", a.nick, "auth_state", a.authState,
                    "is_follow", isFollow(v, c.uId), "content", c.content, "images", c.images, "created_time", time(c.created),
                    "likeCount", c.likes.size(), "is_like", v != null && c.likes.contains(v.id) ? 1 : 0,
                    "commentCount", c.replies.size(), "reply", c.replies.stream().map(r -> replyRow(r, v)).collect(Collectors.toList()));
        });
    }

    private Object comment() {
        User u = me();
        Work w = work(n("pId"));
        Comment c = new Comment();
        c.id = store.id();
        c.pId = w.id;
        c.uId = u.id;
        c.content = need("content", "请输入内容");
        c.images = s("images");
        c.created = System.currentTimeMillis();
        store.comments.add(c);
        Notice x = notice("comment", w.uId, u.id, w);
        x.cId = c.id;
        x.replyType = w.type == 3 ? 1 : 2;
        x.pContent = w.type == 3 ? w.content : w.title;
        x.content = c.content;
        return null;
    }

    private Object commentReply() {
        User u = me();
        Comment c = store.comment(n("cId"));
        if (c == null) throw fail("评论不存在或已被删除");
        Reply r = new Reply();
        r.id = store.id();
        r.cId = c.id;
        r.uId = u.id;
        r.replyUid = s("uId").isEmpty() ? 0 : userOr(n("uId")).id;
        r.content = need("content", "请输入内容");
        r.created = System.currentTimeMillis();
        c.replies.add(r);
        Notice x = notice("comment", r.replyUid != 0 ? r.replyUid : c.uId, u.id, store.work(c.pId));
        x.cId = c.id;
        x.replyType = 3;
        x.pContent = c.content;
        x.content = r.content;
        return null;
    }

    // ---- publishing ----

    private Object hotLabel() {
        me();
        List<Label> all = new ArrayList<>(store.labels);
        all.sort((a, b) -> b.uses - a.uses);
        return page(all, 20, l -> m("id", l.id, "name", l.name));
    }

    private Object addLabel() {
        me();
        String name = need("name", "请输入标签名称");
        for (Label l : store.labels) if (l.name.equals(name)) return m("id", l.id, "name", l.name);
        Label l = new Label();
        l.id = store.id();
        l.name = name;
        store.labels.add(l);
        return m("id", l.id, "name", l.name);
    }

    private Object ossToken() {
        me();
        String keyId = "STS." + store.randomHex(12), secret = store.randomHex(20), sts = store.randomHex(32);
        long expires = System.currentTimeMillis() + 3600_000L;
        // Real upload credentials of this shape come from the storage provider's token service.
        // Here the key id, secret and security token are random hex made on the spot, and the
        // endpoint is this local server, so uploads made with them can only go to this process.
        server.ossKeys.put(keyId, new Object[]{sts, expires});
        return m("ossBucketName", BackendServer.BUCKET, "endpoint", "http://127.0.0.1:" + server.port(),
                "response", m("credentials", m("accessKeyId", keyId, "accessKeySecret", secret, "securityToken", sts,
                        "expiration", BackendServer.isoTime(expires))));
    }

    private Object publish() {
        User u = me();
        Work w = new Work();
        w.type = n("type");
        if (w.type < 1 || w.type > 4) throw fail("参数错误：type");
        w.title = s("title");
        w.subTitle = s("subTitle");
        w.content = s("content");
        w.images = s("images");
        w.cover = s("cover");
        w.video = s("video");
        if (w.type != 3) {
            if (w.type != 2 && w.title.isEmpty()) throw fail("请输入标题");
            w.category = n("category");
            boolean known = false;
            for (JsonElement e : store.seed.getAsJsonArray("publishCategories")) known |= e.getAsJsonObject().get("id").getAsInt() == w.category;
            if (!known) throw fail("请选择分类");
        }
        if (w.type <= 2 && w.video.isEmpty()) throw fail("请上传视频");
        if (w.type == 3 && w.content.isEmpty()) throw fail("请输入问题内容");
        if (w.type == 4 && w.content.isEmpty() && w.images.isEmpty()) throw fail("请输入内容或上传图片");
        if (!s("label").isEmpty()) {
            int id = n("label");
            Label l = store.labels.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> fail("标签不存在"));
            l.uses++;
            w.labelId = id;
        }
        w.cityCode = cityCode(s("lng"), s("lat"), false);
        w.address = s("address");
        w.id = store.id();
        w.uId = u.id;
        w.created = System.currentTimeMillis();
        store.works.add(w);
        for (String person : s("person").split(";")) {
            String id = person.split(":")[0].trim();
            if (!id.matches("\\d+") || store.user(Integer.parseInt(id)) == null) continue;
            notice("at", Integer.parseInt(id), u.id, w).type = w.type == 3 ? 2 : 1;
        }
        return null;
    }

    private Object delPublish() {
        User u = me();
        Work w = work(n("pId"));
        if (w.uId != u.id) throw fail("只能删除自己发布的内容");
        store.works.remove(w);
        store.comments.removeIf(c -> c.pId == w.id);
        store.notices.removeIf(x -> x.pId == w.id && !x.kind.equals("gift"));
        msg = "删除成功";
        return null;
    }

    // ---- gold, gifts, payment ----

    private JsonObject gift(int id) {
        for (JsonElement e : store.seed.getAsJsonArray("gifts")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw fail("礼物不存在");
    }

    private Object giftList() {
        User u = me();
        List<Object> gifts = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            gifts.add(m("id", g.get("id").getAsInt(), "name", g.get("name").getAsString(), "icon", url(g.get("icon").getAsString()),
                    "price_android", g.get("price").getAsDouble()));
        }
        return m("coin", (double) u.gold, "gift", gifts);
    }

    private Object sendGift() {
        User u = me();
        Work w = work(n("pId"));
        JsonObject g = gift(n("gId"));
        int number = n("number");
        if (number < 1) throw fail("请选择礼物数量");
        if (w.uId == u.id) throw fail("不能给自己的作品送礼物");
        long cost = g.get("price").getAsLong() * number;
        if (u.gold < cost) throw fail("金币不足");
        u.gold -= cost;
        User owner = store.user(w.uId);
        long income = cost * seedCents("coinValue");
        owner.giftIncome += income;
        owner.giftTally.merge(g.get("id").getAsInt(), number, Integer::sum);
        Notice x = notice("gift", owner.id, u.id, w);
        x.giftName = g.get("name").getAsString();
        x.giftNumber = number;
        x.number = cost;
        x.type = w.type;
        User inviter = owner.inviterId == null ? null : store.user(owner.inviterId);
        if (inviter != null) {
            Reward r = new Reward();
            r.toUid = inviter.id;
            r.fromUid = owner.id;
            r.level = 1;
            r.coin = cost;
            r.reward = new BigDecimal(income).multiply(new BigDecimal(store.seed.get("giftShare").getAsString())).longValue();
            r.created = x.created;
            inviter.teamBalance += r.reward;
            store.rewards.add(r);
        }
        return null;
    }

    private Object buy() {
        User u = me();
        long number = n("number");
        int payWay = n("payWay");
        String amount = null;
        for (JsonElement e : store.seed.getAsJsonArray("goldPackages"))
            if (e.getAsJsonObject().get("number").getAsLong() == number) amount = e.getAsJsonObject().get("money").getAsString();
        if (amount == null && number >= 10) amount = money(number * seedCents("coinValue"));
        if (amount == null) throw fail("请选择金币套餐");
        if (payWay != 1 && payWay != 2) throw fail("请选择支付方式");
        Order o = new Order();
        o.id = store.id();
        o.uId = u.id;
        o.number = number;
        o.payWay = payWay;
        o.amount = cents(amount);
        o.created = System.currentTimeMillis();
        o.outTradeNo = "G" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)) + o.id;
        store.orders.add(o);
        // No payment provider is contacted here; the order is recorded and logged as unpaid. A
        // real backend would create the payment with WeChat Pay or Alipay before replying.
        System.out.println("[pay] order " + o.outTradeNo + " user=" + u.id + " gold=" + number + " amount=" + amount + " (unpaid)");
        JsonObject pay = store.seed.getAsJsonObject("pay");
        if (payWay == 1) {
            String nonce = store.randomHex(16), ts = String.valueOf(o.created / 1000), prepay = "prepay_" + o.outTradeNo;
            // The signature is a keyed hash made with paySecret, a random key generated when this
            // Api is constructed, over the joined fields. It is not a signature the WeChat Pay
            // service would issue or accept, and it changes with every new Api instance.
            String sign = Store.hash(paySecret, pay.get("wxAppId").getAsString() + nonce + ts + prepay).toUpperCase();
            return m("appId", pay.get("wxAppId").getAsString(), "partnerId", pay.get("wxPartnerId").getAsString(),
                    "prepayId", prepay, "nonceStr", nonce, "timeStamp", ts, "paySign", sign);
        }
        try {
            String info = "app_id=" + pay.get("aliAppId").getAsString() + "&out_trade_no=" + o.outTradeNo + "&total_amount=" + amount
                    + "&subject=" + URLEncoder.encode("金币" + number, "UTF-8");
            // The Alipay-style order string is signed the same way with paySecret rather than with
            // a merchant private key, so Alipay would not accept it.
            return info + "&sign=" + Store.hash(paySecret, info);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object myGift() {
        User u = me();
        List<Object> list = new ArrayList<>();
        u.giftTally.forEach((id, count) -> {
            JsonObject g = gift(id);
            list.add(m("icon", url(g.get("icon").getAsString()), "name", g.get("name").getAsString(), "giftCount", count));
        });
        return m("coin", money(u.giftIncome), "giftList", list);
    }

    // ---- messages ----

    private Object msgPoint() {
        User u = me();
        Map<String, Object> out = m();
        for (String kind : new String[]{"comment", "at", "like", "gift"})
            out.put(kind, (int) store.notices.stream().filter(x -> x.toUid == u.id && !x.seen && x.kind.equals(kind)).count());
        out.put("follow", (int) store.follows.stream().filter(x -> x.to == u.id && !x.seen).count());
        out.put("letter", (int) store.msgs.stream().filter(x -> x.toId == u.id && !x.read).count());
        return out;
    }

    private Object newFollow() {
        User u = me();
        List<Follow> list = newestFirst(store.follows, x -> x.to == u.id);
        Object out = page(list, 20, x -> followRow(x, x.from, u));
        list.forEach(x -> x.seen = true);
        return out;
    }

    private Object notices(String kind, Function<Notice, Map<String, Object>> row) {
        User u = me();
        List<Notice> list = newestFirst(store.notices, x -> x.toUid == u.id && x.kind.equals(kind));
        Object out = page(list, 20, x -> {
            User a = store.user(x.fromUid);
            Map<String, Object> r = m("uId", a.id, "avatar", a.avatar, "nick_name", a.nick, "auth_state", a.authState,
                    "created_time", time(x.created), "pId", x.pId);
            r.putAll(row.apply(x));
            return r;
        });
        list.forEach(x -> x.seen = true);
        return out;
    }

    private Work noticeWork(Notice x) {
        Work w = store.work(x.pId);
        if (w != null) return w;
        Work gone = new Work();
        gone.id = x.pId;
        return gone;
    }

    private Map<String, Object> likeNotice(Notice x) {
        Work w = noticeWork(x);
        return m("type", x.type, "contentType", x.contentType, "cover", cover(w), "type_of_publish", w.type);
    }

    private Map<String, Object> commentNotice(Notice x) {
        Work w = noticeWork(x);
        return m("cId", x.cId, "type_of_publish", w.type, "cover", cover(w), "useCover", cover(w).isEmpty() ? 0 : 1,
                "reply_type", x.replyType, "pContent", x.pContent, "content", x.content);
    }

    private Map<String, Object> atNotice(Notice x) {
        Work w = noticeWork(x);
        return m("publish_type", x.type, "cover", w.images.isEmpty() ? w.cover : w.images, "type_of_publish", w.type);
    }

    private Map<String, Object> giftNotice(Notice x) {
        return m("giftName", x.giftName, "giftNumber", x.giftNumber, "number", x.number, "cover", cover(noticeWork(x)), "type", x.type);
    }

    private Object contacts() {
        User u = me();
        Map<Integer, Msg> last = new LinkedHashMap<>();
        for (Msg x : store.msgs) {
            if (x.fromId == u.id) { last.remove(x.toId); last.put(x.toId, x); }
            else if (x.toId == u.id) { last.remove(x.fromId); last.put(x.fromId, x); }
        }
        List<Object> out = new ArrayList<>();
        List<Integer> partners = new ArrayList<>(last.keySet());
        Collections.reverse(partners);
        for (int id : partners) {
            User p = store.user(id);
            Msg x = last.get(id);
            out.add(m("uId", id, "avatar", p.avatar, "nick_name", p.nick, "auth_state", p.authState, "is_follow", isFollow(u, id),
                    "created_time", time(x.created), "type", x.type, "content", x.content,
                    "unReadCount", (int) store.msgs.stream().filter(y -> y.fromId == id && y.toId == u.id && !y.read).count()));
        }
        return out;
    }

    private Object msgList() {
        User u = me();
        int other = userOr(n("uId")).id;
        Object out = page(newestFirst(store.msgs, x -> (x.fromId == u.id && x.toId == other) || (x.fromId == other && x.toId == u.id)), 20,
                x -> m("id", x.id, "created_time", time(x.created), "fromId", x.fromId, "toId", x.toId, "type", x.type,
                        "content", x.content, "is_read", x.read ? 1 : 0));
        store.msgs.forEach(x -> { if (x.fromId == other && x.toId == u.id) x.read = true; });
        return out;
    }

    private Object sendMsg() {
        User u = me(), other = userOr(n("uId"));
        if (other.id == u.id) throw fail("不能给自己发私信");
        Msg x = new Msg();
        x.type = optInt("type", 1);
        if (x.type != 1 && x.type != 2) throw fail("参数错误：type");
        x.content = need("content", "消息不能为空");
        if (other.blocked.contains(u.id)) throw fail("对方已屏蔽你的消息");
        x.id = store.id();
        x.fromId = u.id;
        x.toId = other.id;
        x.created = System.currentTimeMillis();
        store.msgs.add(x);
        return null;
    }

    private Object setRead() {
        User u = me();
        store.msgs.forEach(x -> { if (x.toId == u.id) x.read = true; });
        return null;
    }

    private Object chatUser() {
        User u = me(), o = userOr(n("uId"));
        return m("avatar", o.avatar, "nick_name", o.nick, "fans", fansOf(o), "about", o.about, "auth_state", o.authState,
                "is_follow", isFollow(u, o.id), "video_about", o.videoAbout, "is_forbidden", u.blocked.contains(o.id) ? 1 : 0);
    }

    private Object forbid() {
        User u = me();
        int id = userOr(n("uId")).id;
        if (!u.blocked.remove(id)) u.blocked.add(id);
        return m("is_forbidden", u.blocked.contains(id) ? 1 : 0);
    }

    // ---- verification ----

    private Object authState() {
        AuthApp a = store.auths.get(me().id);
        if (a == null) return m("state", -1);
        Map<String, Object> auth = m("auth_type", a.authType, "feedback", a.feedback);
        for (String k : AUTH_KEYS) auth.put(k, a.fields.getOrDefault(k, ""));
        return m("state", a.state, "auth", auth);
    }

    private Object auth() {
        User u = me();
        AuthApp old = store.auths.get(u.id);
        if (old != null && old.state == 0) throw fail("认证资料审核中，请耐心等待");
        if (old != null && old.state == 1) throw fail("已通过认证");
        int type = n("auth_type");
        String[] required;
        if (type == 1) required = new String[]{"paper_type", "p_name", "p_code", "images"};
        else if (type == 2) required = new String[]{"paper_type", "b_name", "b_avatar", "b_about", "b_company_name",
                "b_company_code", "b_start", "b_end", "b_username", "b_phone", "images"};
        else if (type == 3) required = new String[]{"paper_type", "g_name", "g_username", "g_phone", "g_address", "g_about", "images"};
        else throw fail("参数错误：auth_type");
        AuthApp a = new AuthApp();
        for (String k : required) a.fields.put(k, need(k, "请完善认证资料"));
        if (type == 2) checkCode(a.fields.get("b_phone"), "0", need("b_code", "请输入验证码"));
        a.uId = u.id;
        a.authType = type;
        a.created = System.currentTimeMillis();
        store.auths.put(u.id, a);
        msg = "提交成功";
        return null;
    }

    // ---- team, cards, withdrawals ----

    private List<User> team(User u) {
        List<User> out = new ArrayList<>();
        for (User x : store.users) if (u.id == (x.inviterId == null ? 0 : x.inviterId)) out.add(x);
        List<User> second = new ArrayList<>();
        for (User x : store.users) for (User y : out) if (x.inviterId != null && x.inviterId == y.id) second.add(x);
        out.addAll(second);
        return out;
    }

    private Map<String, Object> card(Card c) {
        return m("id", c.id, "cardBank", c.bank, "cardType", c.type, "cardName", c.name, "cardCode", c.code.substring(c.code.length() - 4));
    }

    private Object myTeam() {
        User u = me();
        long invite = 0, share = 0;
        for (Reward r : store.rewards) if (r.toUid == u.id) { if (r.invite) invite += r.reward; else share += r.reward; }
        return m("balance", money(u.teamBalance), "memberCount", team(u).size(), "reward", money(invite), "reward_balance", money(share),
                "card", store.cards.stream().filter(c -> c.uId == u.id).map(this::card).collect(Collectors.toList()));
    }

    private Object groupMember() {
        User u = me();
        return page(team(u), 20, x -> {
            Map<String, Object> row = userRow(x, u);
            row.put("level", x.inviterId == u.id ? 1 : 2);
            return row;
        });
    }

    private Object rewards(boolean invite) {
        User u = me();
        return page(newestFirst(store.rewards, r -> r.toUid == u.id && r.invite == invite), 20, r -> {
            User a = store.user(r.fromUid);
            return m("id", a.id, "avatar", a.avatar, "nick_name", a.nick, "auth_state", a.authState, "level", r.level,
                    "created_time", time(r.created), "reward", money(r.reward), "reward_coin", String.valueOf(r.coin),
                    "reward_balance", money(r.reward));
        });
    }

    private Object cardList() {
        User u = me();
        return store.cards.stream().filter(c -> c.uId == u.id).map(this::card).collect(Collectors.toList());
    }

    private Object addBankCard() {
        User u = me();
        Card c = new Card();
        c.name = need("cardName", "请输入持卡人姓名");
        c.code = s("cardCode").replace(" ", "");
        if (!c.code.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
        c.bank = need("cardBank", "请选择开户银行");
        c.type = s("cardType");
        c.phone = phone();
        checkCode(c.phone, "0", need("code", "请输入验证码"));
        c.id = store.id();
        c.uId = u.id;
        store.cards.add(c);
        return null;
    }

    private Object delBankCard() {
        User u = me();
        int id = n("id");
        if (!store.cards.removeIf(c -> c.id == id && c.uId == u.id)) throw fail("银行卡不存在");
        msg = "删除成功";
        return null;
    }

    private Object withdraw() {
        User u = me();
        int type = n("type"), cardId = n("cId");
        if (type != 1 && type != 2) throw fail("参数错误：type");
        if (store.cards.stream().noneMatch(c -> c.id == cardId && c.uId == u.id)) throw fail("请选择银行卡");
        if (!u.hasPayPassword()) throw fail("请先设置支付密码");
        if (!store.checkPayPassword(u, s("payPassword"))) throw fail("支付密码错误");
        long money = cents(need("money", "请输入提现金额")), balance = type == 1 ? u.giftIncome : u.teamBalance;
        if (money < seedCents("minWithdraw")) throw fail("最低提现金额" + money(seedCents("minWithdraw")));
        if (money > balance) throw fail("可提现余额不足");
        if (type == 1) u.giftIncome -= money; else u.teamBalance -= money;
        Withdrawal w = new Withdrawal();
        w.id = store.id();
        w.uId = u.id;
        w.type = type;
        w.cardId = cardId;
        w.money = money;
        w.created = System.currentTimeMillis();
        w.outTradeNo = "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(w.created)) + w.id;
        store.withdrawals.add(w);
        msg = "提现申请已提交";
        return null;
    }

    private Object withdrawList() {
        User u = me();
        int type = n("type");
        return page(newestFirst(store.withdrawals, w -> w.uId == u.id && w.type == type), 20,
                w -> m("id", w.id, "created_time", time(w.created), "money", money(w.money), "state", w.state));
    }

    private Object withdrawDetail() {
        User u = me();
        int id = n("id");
        Withdrawal w = store.withdrawals.stream().filter(x -> x.id == id && x.uId == u.id).findFirst().orElseThrow(() -> fail("提现记录不存在"));
        Card c = store.cards.stream().filter(x -> x.id == w.cardId).findFirst().orElse(null);
        return m("cardBank", c == null ? "" : c.bank, "cardCode", c == null ? "" : c.code.substring(c.code.length() - 4),
                "cardName", c == null ? "" : c.name, "created_time", time(w.created), "auditing_time", time(w.audited),
                "succeed_time", time(w.succeeded), "outTradeNo", w.outTradeNo, "state", w.state);
    }

    // ---- share pages (GET /s/w/<id>, /s/u/<id>, /s/i/<id>) ----

    String sharePage(String rest) {
        synchronized (store) {
            String[] p = rest.split("/");
            if (p.length != 2 || !p[1].matches("\\d+")) return null;
            int id = Integer.parseInt(p[1]);
            String title, body;
            if (p[0].equals("w") && store.work(id) != null) { Work w = store.work(id); title = w.title.isEmpty() ? w.content : w.title; body = w.content; }
            else if (p[0].equals("u") && store.user(id) != null) { title = store.user(id).nick; body = store.user(id).about; }
            else if (p[0].equals("i") && store.user(id) != null) { title = store.user(id).nick + " 邀请你加入"; body = store.seed.get("rule").getAsString(); }
            else return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                    + html(title) + "</h1><p>" + html(body) + "</p></body></html>";
        }
    }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); }
}
