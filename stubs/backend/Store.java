// Stand-in for the app backend's database: the in-memory records and the seed data (backend/seed.json).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public static class User {
        public int id;
        public String phone = "", nick = "", avatar = "", about = "", videoAbout = "", getuiId = "";
        public int gender, authState;
        String pwHash, pwSalt, payHash, paySalt;
        public long gold, giftIncome, teamBalance; // gold in coins, money in cents
        public Integer inviterId;
        public long created;
        public final Set<Integer> blocked = new HashSet<>();
        public final Map<Integer, Integer> giftTally = new LinkedHashMap<>();

        public boolean hasPassword() { return pwHash != null; }
        public boolean hasPayPassword() { return payHash != null; }
    }

    public static class Work {
        public int id, uId, type, category, view, repost;
        public String title = "", subTitle = "", content = "", images = "", cover = "", video = "", cityCode = "", address = "";
        public Integer labelId;
        public long created;
        public final Set<Integer> likes = new HashSet<>(), favorites = new HashSet<>();
    }

    public static class Comment {
        public int id, pId, uId;
        public String content = "", images = "";
        public long created;
        public final Set<Integer> likes = new HashSet<>();
        public final List<Reply> replies = new ArrayList<>();
    }

    public static class Reply {
        public int id, cId, uId, replyUid;
        public String content = "";
        public long created;
        public final Set<Integer> likes = new HashSet<>();
    }

    /** One entry of a user's message centre; kind is like, comment, at or gift. */
    public static class Notice {
        public String kind, content = "", pContent = "", giftName = "";
        public int toUid, fromUid, pId, targetId, type, contentType, replyType, cId, giftNumber;
        public long number, created;
        public boolean seen;
    }

    public static class Follow {
        public int from, to;
        public long created;
        public boolean seen;
    }

    public static class Msg {
        public int id, fromId, toId, type;
        public String content = "";
        public long created;
        public boolean read;
    }

    public static class Label {
        public int id, uses;
        public String name;
    }

    public static class Card {
        public int id, uId;
        public String name, code, bank, type, phone;
    }

    public static class Withdrawal {
        public int id, uId, type, cardId, state = 1;
        public long money, created, audited, succeeded;
        public String outTradeNo;
    }

    public static class Order {
        public int id, uId, payWay;
        public long number, amount, created;
        public String outTradeNo;
        public boolean paid;
    }

    public static class AuthApp {
        public int uId, authType, state;
        public String feedback = "";
        public final Map<String, String> fields = new LinkedHashMap<>();
        public long created;
    }

    public static class Reward {
        public int toUid, fromUid, level;
        public boolean invite;
        public long reward, coin, created;
    }

    static class Sms {
        String code;
        long expires;
        boolean used;
    }

    final SecureRandom random = new SecureRandom();
    final List<User> users = new ArrayList<>();
    final List<Work> works = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Label> labels = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    final Map<Integer, AuthApp> auths = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> bindTokens = new HashMap<>();
    final Map<String, Integer> identities = new HashMap<>();
    final Map<String, String[]> pendingProfiles = new HashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final JsonObject seed;
    private int nextId = 1;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("backend/seed.json is not on the classpath");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonArray("hotWords").forEach(e -> searchCounts.put(e.getAsString(), 0));
    }

    int id() { return nextId++; }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hash(String salt, String secret) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String pw) {
        u.pwSalt = randomHex(8);
        u.pwHash = hash(u.pwSalt, pw);
    }

    boolean checkPassword(User u, String pw) { return u.pwHash != null && u.pwHash.equals(hash(u.pwSalt, pw)); }

    void setPayPassword(User u, String pw) {
        u.paySalt = randomHex(8);
        u.payHash = hash(u.paySalt, pw);
    }

    boolean checkPayPassword(User u, String pw) { return u.payHash != null && u.payHash.equals(hash(u.paySalt, pw)); }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Work work(int id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    Reply reply(int id) {
        for (Comment c : comments) for (Reply r : c.replies) if (r.id == id) return r;
        return null;
    }

    boolean follows(int from, int to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return true;
        return false;
    }

    String issueToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u.id);
        return t;
    }
}
