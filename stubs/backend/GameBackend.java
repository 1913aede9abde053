/*
 * Stand-in for the game's backend, a game server that can't be had here: an HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) holding its state in memory. It speaks the
 * protocol NetworkManager fixes. Encrypted calls send {"data": base64(xxtea(zlib(json))),
 * "compress": "zlib"} and get {"data": base64(xxtea(json))} back, with the key
 * MD5_16(chn + dk + dv) in upper case taken from the request headers; the plain calls send and
 * answer plain JSON in UTF-8, and /api/timestamp and /api/ip answer text. Every reply is
 * {"c", "m", "d"}, c 0 for success (a refusal's d is null), and calls that carry a token need one
 * this server issued. Its settings (conf, default skip_ad, the latest apk, the known signing
 * certificate) come from backend.json beside this class, or from the caller. Runnable alone: the
 * first argument is the port (0 for any).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class GameBackend {
    public static final int BAD_ARGUMENT = 10001;
    public static final int BAD_TOKEN = 10002;
    public static final int ACCOUNT_REMOVED = 10017;
    public static final int ORDER_NOT_FOUND = 20001;
    public static final int ORDER_NOT_PAID = 20002;

    private final JSONObject settings;
    private HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONObject> adApplies = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private int serial;

    private static class User {
        final String openid;
        final String hashedUid;
        final int skipAd;
        boolean removed;
        int version;
        JSONObject archive = new JSONObject();
        final Map<String, JSONObject> snapshots = new HashMap<>();
        JSONArray labels = new JSONArray();
        final Map<String, Integer> counters = new HashMap<>();
        final Map<String, Long> playSessions = new HashMap<>();
        String gaid;
        Boolean adult;

        User(String openid, int skipAd) {
            this.openid = openid;
            this.hashedUid = md5(openid).substring(0, 16);
            this.skipAd = skipAd;
        }
    }

    private static class Login {
        final User user;
        final long expires;

        Login(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    /** Thrown by a handler to refuse a call with a code and a message. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public GameBackend(JSONObject settings) {
        this.settings = settings;
    }

    /** The settings in backend.json beside this class. */
    public static JSONObject defaultSettings() throws Exception {
        try (InputStream in = GameBackend.class.getResourceAsStream("backend.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        GameBackend backend = new GameBackend(defaultSettings());
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("game backend stand-in listening on " + backend.url());
    }

    public void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The request bodies this server has received on a path, oldest first. */
    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private synchronized void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (path) {
                case "/api/timestamp":
                    send(exchange, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
                    return;
                case "/api/ip":
                    send(exchange, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress());
                    return;
                case "/api/ip_region":
                case "/api/auth/try_bind_third_account":
                case "/api/stat/report_debug_info": {
                    JSONObject request = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
                    keep(path, request);
                    send(exchange, "application/json; charset=utf-8", answer(exchange, path, request).toString());
                    return;
                }
                default: {
                    String key = md5(header(exchange, "chn") + header(exchange, "dk") + header(exchange, "dv"))
                            .substring(8, 24).toUpperCase();
                    JSONObject request = new JSONObject(inflate(XXTEA.decryptBase64String(
                            new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("data"), key)));
                    keep(path, request);
                    JSONObject reply = answer(exchange, path, request);
                    if (reply == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    send(exchange, "application/json", new JSONObject().put("data",
                            XXTEA.encryptToBase64String(reply.toString(), key)).toString());
                }
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(400, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** The {"c", "m", "d"} reply to a call, or null for an unknown path. */
    private JSONObject answer(HttpExchange exchange, String path, JSONObject request) throws Exception {
        try {
            Object data = dispatch(exchange, path, request);
            if (data == NOT_FOUND) {
                return null;
            }
            return new JSONObject().put("c", 0).put("m", "").put("d", data == null ? new JSONObject() : data);
        } catch (Refusal refusal) {
            return new JSONObject().put("c", refusal.code).put("m", refusal.getMessage()).put("d", JSONObject.NULL);
        }
    }

    private static final Object NOT_FOUND = new Object();

    private Object dispatch(HttpExchange exchange, String path, JSONObject request) throws Exception {
        switch (path) {
            case "/api/ip_region": {
                InetAddress address = exchange.getRemoteAddress().getAddress();
                boolean local = address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress();
                return new JSONObject().put("ip", address.getHostAddress()).put("region", local ? "local" : "unknown");
            }
            case "/api/auth/try_bind_third_account":
                return bind(request);
            case "/api/stat/report_debug_info":
                return null;
            case "/api/auth/client/login_v2":
                return login(request);
            case "/api/auth/check_session/v2": {
                Login login = login(request, "session is not valid");
                return userData(login.user).put("ttl", login.expires - System.currentTimeMillis() / 1000);
            }
        }
        User user = user(request);
        switch (path) {
            case "/api/user/asset/update":
                return updateAsset(user, request);
            case "/api/pay_v2/apply_order": {
                String orderNo = "GSDK" + (++serial);
                JSONObject order = new JSONObject(request.toString()).put("order_no", orderNo)
                        .put("openid", user.openid).put("status", "created");
                order.remove("token");
                orders.put(orderNo, need(order, "product_id"));
                return new JSONObject().put("order_no", orderNo);
            }
            case "/api/pay_v2/pay_result/google_play": {
                JSONObject order = order(user, request);
                if (!"OK".equals(request.optString("pay_result"))) {
                    throw new Refusal(BAD_ARGUMENT, "pay_result is not OK");
                }
                if ("created".equals(order.getString("status"))) {
                    order.put("status", "paid").put("google_order_id", request.optString("google_order_id"))
                            .put("purchase_token", need(request, "purchase_token").getString("purchase_token"));
                }
                return new JSONObject().put("order_no", order.getString("order_no")).put("status", order.getString("status"));
            }
            case "/api/pay_v2/unfinished_orders": {
                JSONArray unfinished = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("openid").equals(user.openid) && "paid".equals(order.getString("status"))) {
                        unfinished.put(order);
                    }
                }
                return new JSONObject().put("orders", unfinished);
            }
            case "/api/pay_v2/finish_order": {
                JSONObject order = order(user, request);
                String snapshotId = request.optString("asset_snapshot_id");
                if ("created".equals(order.getString("status"))) {
                    throw new Refusal(ORDER_NOT_PAID, "order is not paid");
                }
                if (!snapshotId.isEmpty() && !user.snapshots.containsKey(snapshotId)) {
                    throw new Refusal(BAD_ARGUMENT, "unknown asset_snapshot_id");
                }
                order.put("status", "finished").put("asset_snapshot_id", snapshotId);
                return new JSONObject().put("order_no", order.getString("order_no")).put("status", "finished");
            }
            case "/api/effect/report_apply_result": {
                JSONArray applies = request.optJSONArray("apply_ad_list");
                if (applies == null || applies.length() == 0) {
                    throw new Refusal(BAD_ARGUMENT, "apply_ad_list is required");
                }
                String serverEid = UUID.randomUUID().toString().replace("-", "");
                adApplies.put(serverEid, request);
                return new JSONObject().put("server_eid", serverEid);
            }
            case "/api/effect/report_result":
                if (request.has("server_eid") && !adApplies.containsKey(request.getString("server_eid"))) {
                    throw new Refusal(BAD_ARGUMENT, "unknown server_eid");
                }
                return null;
            case "/api/stat/event":
                need(request, "event_id");
                return null;
            case "/api/user/labels":
                return new JSONObject().put("labels", user.labels);
            case "/api/user/set_labels":
                user.labels = need(request, "labels").getJSONArray("labels");
                return new JSONObject().put("labels", user.labels);
            case "/api/lottery/get_daily_count":
            case "/api/lottery/incr_daily_count": {
                String counter = LocalDate.now(ZoneOffset.UTC) + "/" + need(request, "counter_key").getString("counter_key");
                int count = user.counters.getOrDefault(counter, 0) + (path.endsWith("incr_daily_count") ? 1 : 0);
                user.counters.put(counter, count);
                return count;
            }
            case "/api/update/check_apk_update": {
                JSONObject apk = settings.getJSONObject("apk");
                return new JSONObject().put("need_update", request.optInt("version_code") < apk.getInt("version_code"))
                        .put("version_code", apk.getInt("version_code")).put("url", apk.getString("url"));
            }
            case "/api/client/verify":
                return new JSONObject().put("valid", settings.getString("keystore_sha1").equals(request.optString("keystore_sha1")));
            case "/api/feedback/apply":
                return new JSONObject().put("feedback_page_url", url() + "/feedback/" + (++serial));
            case "/api/user/userinfo/remove":
                user.removed = true;
                logins.values().removeIf(login -> login.user == user);
                return null;
            case "/api/user/device_info/update":
                user.gaid = need(request, "gaid").getString("gaid");
                return null;
            case "/api/anti_addiction/real_name_verify":
                return verifyRealName(user, request);
            case "/api/anti_addiction/check_online_time": {
                String session = need(need(request, "play_session"), "action").getString("play_session");
                long now = System.currentTimeMillis() / 1000;
                if ("start".equals(request.getString("action"))) {
                    user.playSessions.put(session, now);
                }
                Long started = user.playSessions.get(session);
                if (started == null) {
                    throw new Refusal(BAD_ARGUMENT, "play_session was not started");
                }
                if ("end".equals(request.getString("action"))) {
                    user.playSessions.remove(session);
                }
                return new JSONObject().put("play_session", session).put("online_time", now - started);
            }
            case "/api/pay/weiguang/order_report":
                need(request, "purchase_token");
                return null;
        }
        return NOT_FOUND;
    }

    /**
     * A third account binds to the first openid it is tried with. The same pair binds again; the
     * account with another openid answers not_bind with the bound one; an openid already bound to
     * another account can't be bound again.
     */
    private JSONObject bind(JSONObject request) throws Exception {
        need(need(need(request, "third_platform"), "third_account_id"), "openid");
        String account = request.getString("third_platform") + ":" + request.getString("third_account_id");
        String openid = request.getString("openid");
        String bound = bindings.get(account);
        if (bound == null && bindings.containsValue(openid)) {
            return new JSONObject().put("bind_result", "openid_can_not_bind_again");
        }
        if (bound != null && !bound.equals(openid)) {
            return new JSONObject().put("bind_result", "not_bind")
                    .put("prev_bind_info", new JSONObject().put("openid", bound));
        }
        bindings.put(account, openid);
        return new JSONObject().put("bind_result", "bind");
    }

    /** A new openid registers; a removed account can't log in again. */
    private JSONObject login(JSONObject request) throws Exception {
        String openid = need(request, "openid").getString("openid");
        User user = users.get(openid);
        boolean register = user == null;
        if (register) {
            user = new User(openid, settings.optInt("skip_ad"));
            users.put(openid, user);
        }
        if (user.removed) {
            throw new Refusal(ACCOUNT_REMOVED, "this account has been removed");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        logins.put(token, new Login(user, System.currentTimeMillis() / 1000 + settings.getLong("session_ttl")));
        return userData(user).put("token", token).put("register", register)
                .put("session", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    private JSONObject userData(User user) throws Exception {
        return new JSONObject().put("hashed_uid", user.hashedUid).put("skip_ad", user.skipAd)
                .put("conf", settings.getJSONObject("conf"))
                .put("asset", new JSONObject().put("version", user.version).put("ext", user.archive));
    }

    /**
     * Keeps the archive under the client's version when use_client_version is set, else under the
     * kept version plus one; take_snapshot also keeps a copy under a new snapshot_id.
     */
    private JSONObject updateAsset(User user, JSONObject request) throws Exception {
        int version = request.optBoolean("use_client_version") ? request.optInt("version") : user.version + 1;
        user.version = version;
        user.archive = request.optJSONObject("ext") == null ? new JSONObject() : request.getJSONObject("ext");
        JSONObject data = new JSONObject().put("version", version);
        if (request.optInt("take_snapshot") != 0) {
            String snapshotId = "snapshot-" + (++serial);
            user.snapshots.put(snapshotId, new JSONObject().put("version", version).put("ext", user.archive)
                    .put("remark", request.optString("snapshot_remark")));
            data.put("snapshot_id", snapshotId);
        }
        return data;
    }

    /** Checks the 18-character resident id number: its birth date and its check character. */
    private JSONObject verifyRealName(User user, JSONObject request) throws Exception {
        String id = need(need(request, "real_name"), "id_num").getString("id_num").toUpperCase();
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        LocalDate birth = null;
        int sum = 0;
        try {
            for (int i = 0; i < 17; i++) {
                sum += Integer.parseInt(id.substring(i, i + 1)) * weights[i];
            }
            birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        } catch (Exception e) {
            sum = -1;
        }
        if (id.length() != 18 || sum < 0 || "10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new Refusal(BAD_ARGUMENT, "id_num is not valid");
        }
        user.adult = !birth.plusYears(18).isAfter(LocalDate.now(ZoneOffset.UTC));
        return new JSONObject().put("verified", true).put("adult", user.adult);
    }

    private User user(JSONObject request) throws Refusal {
        return login(request, "token is not valid").user;
    }

    /** The live login of the request's token: issued here, not expired, its user not removed. */
    private Login login(JSONObject request, String refusal) throws Refusal {
        Login login = logins.get(request.optString("token"));
        if (login == null || login.user.removed || login.expires <= System.currentTimeMillis() / 1000) {
            throw new Refusal(BAD_TOKEN, refusal);
        }
        return login;
    }

    private JSONObject order(User user, JSONObject request) throws Exception {
        JSONObject order = orders.get(need(request, "order_no").getString("order_no"));
        if (order == null || !order.getString("openid").equals(user.openid)) {
            throw new Refusal(ORDER_NOT_FOUND, "order not found");
        }
        return order;
    }

    private static JSONObject need(JSONObject request, String key) throws Refusal {
        if (request.isNull(key) || request.optString(key).isEmpty()) {
            throw new Refusal(BAD_ARGUMENT, key + " is required");
        }
        return request;
    }

    private void keep(String path, JSONObject request) {
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(request);
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String inflate(byte[] zipped) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(zipped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IllegalArgumentException("truncated zlib data");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
