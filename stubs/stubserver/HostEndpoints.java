/*
 * Stand-in for the channel framework's server: login verification (checks the welfare SDK's login token against
 * the stand-in platform's accounts and issues the framework's own token) and host order creation (only for a
 * verified user; records the order). Answers {"code":0,"msg":..,"data":..}, or another code and a message.
 * The pay type an order answers with is the host's setting, 1 unless a test sets payType.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostEndpoints {
    /** Verified users: framework token to user id. */
    static final Map<String, String> users = new HashMap<>();
    /** Every host order, with its request fields and orderId. */
    public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public static volatile int payType = 1;

    static void register(StubServer s) {
        s.route("/sdk/authlogin", ex -> handle(ex, HostEndpoints::authLogin));
        s.route("/partner/order", ex -> handle(ex, HostEndpoints::order));
        s.setting("dcproxy.base_url", s.url());
    }

    private interface Answer {
        Object answer(Map<String, String> p);
    }

    private static void handle(HttpExchange ex, Answer answer) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            synchronized (HostEndpoints.class) {
                reply.put("data", answer.answer(p));
            }
            reply.put("code", 0);
            reply.put("msg", "ok");
        } catch (IllegalStateException e) {
            reply.put("code", 1);
            reply.put("msg", e.getMessage());
        }
        StubServer.reply(ex, 200, "application/json", new Gson().toJson(reply));
    }

    /** The SDK login (token, uid, username) must be the platform account's current one. */
    private static Object authLogin(Map<String, String> p) {
        PlatformEndpoints.Account a;
        synchronized (PlatformEndpoints.class) {
            a = PlatformEndpoints.byToken.get(p.getOrDefault("token", ""));
        }
        if (a == null || !a.uid.equals(p.get("uid"))) throw new IllegalStateException("登录验证失败");
        String token = UUID.randomUUID().toString().replace("-", "");
        users.values().remove(a.uid);
        users.put(token, a.uid);
        return Map.of("user_id", a.uid, "token", token, "username", a.username);
    }

    private static Object order(Map<String, String> p) {
        if (!users.containsValue(p.get("userID"))) throw new IllegalStateException("用户未登录");
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("orderId", "DC" + (100001 + orders.size()));
        orders.add(order);
        return Map.of("orderId", order.get("orderId"), "payType", payType);
    }
}
