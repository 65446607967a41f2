// Stand-in for the app backend and its Aliyun OSS bucket: an HTTP server on 127.0.0.1 serving api/app/** and path-style OSS.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String BUCKET = "files";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store = new Store();
    private final Api api;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    private final Map<String, String> uploadKeys = new HashMap<>();
    /** accessKeyId -> {securityToken, expiry millis}. */
    final Map<String, Object[]> ossKeys = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        api = new Api(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            System.out.println("[backend] listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state for tests ----

    public Store.User userByPhone(String phone) { synchronized (store) { return store.userByPhone(phone); } }

    /** The last code sent to phone for that purpose (the login/sms "type"), or null. */
    public String lastSmsCode(String phone, String type) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone + ":" + type);
            return s == null ? null : s.code;
        }
    }

    public List<Store.Work> works() { synchronized (store) { return new ArrayList<>(store.works); } }

    public List<Store.Comment> comments() { synchronized (store) { return new ArrayList<>(store.comments); } }

    public List<Store.Withdrawal> withdrawals() { synchronized (store) { return new ArrayList<>(store.withdrawals); } }

    public List<Store.Order> orders() { synchronized (store) { return new ArrayList<>(store.orders); } }

    /** Feedback entries: {uId, content, time}. */
    public List<String[]> feedback() { synchronized (store) { return new ArrayList<>(store.feedback); } }

    /** Bytes stored under an OSS object key (without the bucket), or null. */
    public byte[] object(String key) { synchronized (objects) { return objects.get(key); } }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/app/")) {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (ct == null || ct.startsWith("application/x-www-form-urlencoded"))
                    form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) token = form.get("token");
                Object reply = api.handle(path.substring("/api/app/".length()), form, token);
                if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/" + BUCKET + "/")) {
                oss(ex, ex.getRequestURI().getPath().substring(BUCKET.length() + 2));
            } else if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new Color(Integer.parseInt(path.substring(5, 11), 16)));
                g.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else if (path.startsWith("/s/")) {
                String page = api.sharePage(path.substring(3));
                if (page == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        contentType(ex, type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** The JDK server sends header names as "Content-type"; the OSS SDK looks up "Content-Type" as real servers send it. */
    @SuppressWarnings("unchecked")
    private static void contentType(HttpExchange ex, String type) {
        try {
            Class<?> u = Class.forName("sun.misc.Unsafe");
            java.lang.reflect.Field f = u.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            long offset = (Long) u.getMethod("objectFieldOffset", java.lang.reflect.Field.class).invoke(unsafe, Headers.class.getDeclaredField("map"));
            Map<String, List<String>> map = (Map<String, List<String>>) u.getMethod("getObject", Object.class, long.class).invoke(unsafe, ex.getResponseHeaders(), offset);
            map.put("Content-Type", new ArrayList<>(java.util.Collections.singletonList(type)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
    }

    // ---- OSS subset used by the Android SDK's asyncResumableUpload and putObject, path style /bucket/key ----

    private void oss(HttpExchange ex, String key) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        ex.getResponseHeaders().set("x-oss-request-id", store.randomHex(12));
        // Reads need no Authorization and ignore the query and any Range header. A GET with
        // uploadId therefore returns the object rather than the part list OSS gives, and the whole
        // body is sent where OSS answers a range with 206.
        if (method.equals("GET") || method.equals("HEAD")) {
            byte[] data;
            synchronized (objects) { data = objects.get(key); }
            if (data == null) { ossError(ex, 404, "NoSuchKey", "The specified key does not exist."); return; }
            ex.getResponseHeaders().set("ETag", etag(data));
            // The type comes from the key's extension, not from the Content-Type sent with the
            // upload as OSS keeps it.
            send(ex, 200, contentType(key), data);
            return;
        }
        String denied = checkOssAuth(ex);
        if (denied != null) { ossError(ex, 403, denied, "Access denied by the stand-in: " + denied); return; }
        byte[] body = readAll(ex.getRequestBody());
        String uploadId = q.get("uploadId");
        synchronized (objects) {
            if (method.equals("POST") && q.containsKey("uploads")) {
                String id = store.randomHex(16).toUpperCase();
                uploads.put(id, new TreeMap<>());
                uploadKeys.put(id, key);
                xml(ex, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key)
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            } else if (uploadId != null && !key.equals(uploadKeys.get(uploadId))) {
                ossError(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
            } else if (method.equals("PUT") && uploadId != null) {
                uploads.get(uploadId).put(Integer.parseInt(q.get("partNumber")), body);
                ex.getResponseHeaders().set("ETag", etag(body));
                send(ex, 200, "application/xml", new byte[0]);
            } else if (method.equals("POST") && uploadId != null) {
                TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // Only part numbers are read from the completion body; the ETags it lists are
                // never compared with the stored parts, which OSS does.
                Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(body, StandardCharsets.UTF_8));
                while (m.find()) {
                    byte[] p = parts.get(Integer.parseInt(m.group(1)));
                    if (p == null) { ossError(ex, 400, "InvalidPart", "Part " + m.group(1) + " was not uploaded."); return; }
                    all.write(p);
                }
                uploads.remove(uploadId);
                uploadKeys.remove(uploadId);
                byte[] data = all.toByteArray();
                objects.put(key, data);
                System.out.println("[oss] stored " + key + " (" + data.length + " bytes)");
                xml(ex, "<CompleteMultipartUploadResult><Location>" + esc(objectUrl(key)) + "</Location><Bucket>" + BUCKET
                        + "</Bucket><Key>" + esc(key) + "</Key><ETag>" + etag(data) + "</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE") && uploadId != null) {
                uploads.remove(uploadId);
                uploadKeys.remove(uploadId);
                send(ex, 204, "application/xml", new byte[0]);
            } else if (method.equals("PUT")) {
                objects.put(key, body);
                System.out.println("[oss] stored " + key + " (" + body.length + " bytes)");
                ex.getResponseHeaders().set("ETag", etag(body));
                send(ex, 200, "application/xml", new byte[0]);
            } else {
                // A DELETE without uploadId ends here with 405, while OSS deletes the object.
                ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        }
    }

    String objectUrl(String key) throws IOException {
        StringBuilder sb = new StringBuilder(baseUrl() + BUCKET);
        for (String seg : key.split("/", -1)) sb.append('/').append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
        return sb.toString();
    }

    /** Null when the request carries a key id and security token that ossToken issued and that have not expired. */
    private String checkOssAuth(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        // Only the key id before the colon and the security token are checked. The signature after
        // the colon is never verified, whereas OSS rejects a request whose signature does not
        // match.
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) return "AccessDenied";
        Object[] issued;
        synchronized (store) { issued = ossKeys.get(auth.substring(4, auth.indexOf(':'))); }
        if (issued == null) return "InvalidAccessKeyId";
        if (!issued[0].equals(token)) return "InvalidSecurityToken";
        if ((Long) issued[1] < System.currentTimeMillis()) return "SecurityTokenExpired";
        return null;
    }

    private void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        String id = ex.getResponseHeaders().getFirst("x-oss-request-id");
        byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + esc(msg)
                + "</Message><RequestId>" + id + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/xml", b);
    }

    private static void xml(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + s).getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", x));
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".mp4")) return "video/mp4";
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    static String isoTime(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
}
