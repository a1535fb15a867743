// Stands in for the SDK's game server (NetUrlConfig's and DynConfig's URLs): a small HTTP server on loopback.
package com.belvilio.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's signed POST requests with {"state","message","data"} JSON, keeping users, orders
 * and pay results; serves the hot-fix answer and package. Every received request is kept per path for
 * tests and logged for the launcher.
 */
public class UnlockStubServer {

    /** game id -> game key that signs its requests */
    private static final Map<String, String> GAMES = Collections.singletonMap("1001", "unlock-demo-key-1001");
    private static final Pattern HOTFIX_FILE = Pattern.compile("(\\d+)\\.apk");

    private HttpServer server;
    private String baseUrl;

    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    /** order -> {user_id, third_goods_id, money, "paid" or ""} */
    private final Map<String, String[]> orders = new HashMap<>();
    private int userCount;
    private int orderCount;
    private String adsType;
    private String adsPosition;
    private File hotfixDir;

    private UnlockStubServer() {
        clear();
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static UnlockStubServer start(int port) throws IOException {
        final UnlockStubServer stub = new UnlockStubServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        stub.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    stub.dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        stub.server.start();
        String host = loopback.getHostAddress();
        stub.baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + stub.server.getAddress().getPort();
        return stub;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized List<Map<String, String>> getRequests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    public synchronized List<String> takeLog() {
        List<String> lines = new ArrayList<>(log);
        log.clear();
        return lines;
    }

    /** Back to the start state: no requests, users, orders or failures, default ads switch, no hot fix. */
    public synchronized void clear() {
        requests.clear();
        log.clear();
        failures.clear();
        users.clear();
        orders.clear();
        userCount = 0;
        orderCount = 0;
        adsType = "unity";
        adsPosition = "rewardedVideo";
        hotfixDir = null;
    }

    public synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    public synchronized void setAdsSwitch(String type, String position) {
        adsType = type;
        adsPosition = position;
    }

    public synchronized void setHotfixDir(File dir) {
        hotfixDir = dir;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.startsWith("/api/")) {
            Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            send(exchange, 200, "application/json; charset=utf-8", answer(path, params).getBytes("UTF-8"));
        } else if ("GET".equals(method) && path.startsWith("/hotfix/")) {
            File file = hotfixFile(path.substring("/hotfix/".length()));
            synchronized (this) {
                log.add("GET " + path);
            }
            if (file != null) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private synchronized String answer(String path, Map<String, String> params) {
        List<Map<String, String>> list = requests.get(path);
        if (list == null) {
            list = new ArrayList<>();
            requests.put(path, list);
        }
        list.add(params);
        log.add("POST " + path + " " + params);

        String key = GAMES.get(params.get("game_id"));
        if (key == null || !sign(params, key).equals(params.get("sign"))) {
            return json(0, "sign error", "");
        }
        Integer fails = failures.get(path);
        if (fails != null && fails > 0) {
            failures.put(path, fails - 1);
            return json(0, "server error", "");
        }
        switch (path) {
            case "/api/login":
                return login(params);
            case "/api/ads/switch":
                if ("adsselect".equals(params.get("switch_type"))) {
                    return json(1, "ok", field("ads_type", adsType) + "," + field("ads_position", adsPosition));
                }
                return json(1, "ok", "");
            case "/api/pay/thirdurl":
                return json(1, "ok", field("pay_url", "1".equals(params.get("is_game_currency")) ? baseUrl + "/pay/web" : ""));
            case "/api/pay/order":
                if (!users.containsValue(params.get("user_id"))) {
                    return json(0, "unknown user_id", "");
                }
                String order = String.valueOf(System.currentTimeMillis() / 1000) + (++orderCount);
                orders.put(order, new String[] {params.get("user_id"), params.get("third_goods_id"), params.get("money"), ""});
                return json(1, "ok", field("order", order));
            case "/api/pay/google":
                return googlePay(params);
            case "/api/pay/query":
                String[] kept = orders.get(params.get("order"));
                if (kept == null || !kept[0].equals(params.get("user_id"))) {
                    return json(0, "no such order of this user", "");
                }
                return "paid".equals(kept[3]) ? json(1, "ok", "") : json(0, "order not paid", "");
            case "/api/hotfix":
                return hotfix(params);
            case "/api/init":
            case "/api/active":
            case "/api/log/user":
            case "/api/log/online":
            case "/api/log/facebook":
            case "/api/log/ads":
            case "/api/log/recordscreen":
            case "/api/pay/google/log":
                return json(1, "ok", "");
            default:
                return json(0, "unknown path " + path, "");
        }
    }

    /** A Google purchase of an order this server placed and has not marked paid, for the order's product. */
    private String googlePay(Map<String, String> params) {
        String[] kept = orders.get(params.get("order"));
        if (kept == null) {
            return json(0, "unknown order", "");
        }
        if ("paid".equals(kept[3])) {
            return json(0, "order already paid", "");
        }
        String purchase = params.get("inapp_purchase_data");
        try {
            if (isEmpty(purchase) || !new JSONObject(purchase).optString("productId").equals(kept[1])) {
                return json(0, "purchase is not the order's product", "");
            }
        } catch (JSONException e) {
            return json(0, "purchase data unreadable", "");
        }
        kept[3] = "paid";
        return json(1, "ok", "");
    }

    private String login(Map<String, String> params) {
        String type = params.get("user_type");
        String openId = params.get("open_id");
        String token = params.get("token");
        String account;
        if ("4".equals(type) || "2".equals(type)) {
            if (isEmpty(openId)) {
                return json(0, "open_id missing", "");
            }
            if ("2".equals(type) && isEmpty(token)) {
                return json(0, "token missing", "");
            }
            account = type + ":" + openId;
        } else if ("3".equals(type)) {
            if (isEmpty(token)) {
                return json(0, "token missing", "");
            }
            account = type + ":" + token;
        } else {
            return json(0, "unknown user_type", "");
        }
        String userId = users.get(account);
        if (userId == null) {
            userId = String.valueOf(10001 + userCount++);
            users.put(account, userId);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        return json(1, "ok", field("user_id", userId) + "," + field("token", session) + "," + field("user_type", type));
    }

    private String hotfix(Map<String, String> params) {
        int current;
        try {
            current = Integer.parseInt(params.get("sdk_ver"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        File newest = null;
        int newestVersion = current;
        File[] files = hotfixDir == null ? null : hotfixDir.listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher m = HOTFIX_FILE.matcher(file.getName());
                if (m.matches() && Integer.parseInt(m.group(1)) > newestVersion) {
                    newestVersion = Integer.parseInt(m.group(1));
                    newest = file;
                }
            }
        }
        if (newest == null) {
            return json(1, "no update", "");
        }
        try {
            String fileMd5 = md5Hex(Files.readAllBytes(newest.toPath()));
            String token = md5Hex(Base64.getEncoder().encodeToString((fileMd5 + GAMES.get(params.get("game_id"))).getBytes("UTF-8")).getBytes("UTF-8"));
            return json(1, "ok", field("sdk_ver", String.valueOf(newestVersion)) + ","
                    + field("url", baseUrl + "/hotfix/" + newest.getName()) + "," + field("token", token));
        } catch (IOException e) {
            return json(0, "hotfix read error", "");
        }
    }

    private synchronized File hotfixFile(String name) {
        if (hotfixDir == null || !HOTFIX_FILE.matcher(name).matches()) {
            return null;
        }
        File file = new File(hotfixDir, name);
        return file.isFile() ? file : null;
    }

    /** md5 hex of "k1=v1&k2=v2..." over the sorted non-empty params without sign, followed by the key. */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !isEmpty(e.getValue())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            return md5Hex((sb + key).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String json(int state, String message, String dataFields) {
        return "{" + field("state", null) + state + "," + field("message", message) + ",\"data\":{" + dataFields + "}}";
    }

    /** "name":"value", or "name": when value is null (the caller appends a number). */
    private static String field(String name, String value) {
        return "\"" + name + "\":" + (value == null ? "" : "\"" + escapeJson(value) + "\"");
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
