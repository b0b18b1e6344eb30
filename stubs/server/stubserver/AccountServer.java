// Stand-in for the account server and the WeChat API: one in-memory HTTP server on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's account server and the WeChat API, which are not in this repo: one
 * HTTP server on 127.0.0.1 that keeps accounts in memory. It answers every call of AccountApi,
 * WxLoginApi and DataPoint, prints each verification code it "sends" by SMS and each data point,
 * and points the app's base URL settings (blmt.game.url, blmt.account.url, blmt.wx.url) at itself.
 */
public class AccountServer {
    private static class Account {
        String token;
        String phone;
        String openid;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> openids = new HashMap<>();
    private final Set<String> wxTokens = new HashSet<>();
    private long nextUid = 10001;
    private HttpServer http;

    /** Starts on a free port of 127.0.0.1 and points the app's settings at it. */
    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("blmt.game.url", base);
        System.setProperty("blmt.account.url", base);
        System.setProperty("blmt.wx.url", base + "cgi-bin/");
    }

    public synchronized boolean hasAccount(long uid) {
        return accounts.containsKey(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            JsonObject json = gson.fromJson(body, JsonObject.class);
            json.entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        } else {
            parse(body, params);
        }
        Object reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), params);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "/user/guestLogin": {
                long uid = nextUid++;
                Account account = new Account();
                account.token = UUID.randomUUID().toString().replace("-", "");
                accounts.put(uid, account);
                return result(200, "ok", user(uid, account.token));
            }
            case "/user/getCode": {
                String phone = p.get("phone");
                if (uidOf(phone, null) != null) {
                    return result(4201, "该手机号已注册", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return result(200, "ok", null);
            }
            case "/user/register": {
                String phone = p.get("phone");
                Account account = accounts.get(Long.parseLong(p.get("uid")));
                if (account == null) {
                    return result(4004, "账号不存在", null);
                }
                if (uidOf(phone, null) != null) {
                    return result(4201, "该手机号已注册", null);
                }
                if (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) {
                    return result(4002, "验证码错误", null);
                }
                smsCodes.remove(phone);
                account.phone = phone;
                return result(200, "ok", user(Long.parseLong(p.get("uid")), account.token));
            }
            case "/user/logOff":
                return accounts.remove(Long.parseLong(p.get("uid"))) == null
                        ? result(4004, "账号不存在", null) : result(200, "ok", "");
            case "/wx/token": {
                String token = UUID.randomUUID().toString().replace("-", "");
                wxTokens.add(token);
                JsonObject data = new JsonObject();
                data.addProperty("accessToken", token);
                return result(200, "ok", data);
            }
            case "/cgi-bin/ticket/getticket": {
                // Here the ticket reply has no expires_in, which the WeChat API sends with every
                // ticket. The type parameter is ignored, although the WeChat API uses it to pick
                // the kind of ticket. Any token from /wx/token passes for as long as the server
                // runs, unlike WeChat access tokens, which expire.
                JsonObject ticket = new JsonObject();
                boolean valid = wxTokens.contains(p.get("access_token"));
                ticket.addProperty("errcode", valid ? 0 : 40001);
                ticket.addProperty("errmsg", valid ? "ok" : "invalid credential");
                if (valid) {
                    ticket.addProperty("ticket", UUID.randomUUID().toString());
                }
                return ticket;
            }
            case "/wx/bind": {
                long uid = Long.parseLong(p.get("uid"));
                String code = p.get("code");
                if (!accounts.containsKey(uid) || code == null || code.indexOf(':') < 0) {
                    return result(4004, "账号不存在", null);
                }
                String openid = openids.computeIfAbsent(code.substring(0, code.indexOf(':')),
                        user -> "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27));
                Long owner = uidOf(null, openid);
                if (owner == null) {
                    accounts.get(uid).openid = openid;
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", owner == null ? uid : owner);
                data.addProperty("openid", openid);
                data.addProperty("newRegister", owner == null);
                return result(200, "ok", data);
            }
            case "/dataPoint":
                System.out.println("data point " + p.get("type") + "," + p.get("value"));
                return result(200, "ok", "");
            default:
                return null;
        }
    }

    private Long uidOf(String phone, String openid) {
        for (Map.Entry<Long, Account> e : accounts.entrySet()) {
            if (phone != null && phone.equals(e.getValue().phone)
                    || openid != null && openid.equals(e.getValue().openid)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static JsonObject user(long uid, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("token", token);
        return data;
    }

    private JsonObject result(int code, String msg, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", gson.toJsonTree(data));
        return result;
    }
}
