/*
 * Stand-in for the welfare SDK's platform server (the 28 endpoints WelfareController calls, the personal-centre
 * page CENTER_URL, the WeChat H5 pay page, the modify-password page and notice images). Answers {"code":1,"msg":..,"data":..} or another
 * code and a message. Every request's sign is checked the way HttpUtil makes it. Accounts, orders and role
 * levels live in memory; each game's config is read from platform-games.json beside this file. Alipay and
 * WeChat orders stay unpaid: only a test's own call to markPaid pays one.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class PlatformEndpoints {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String[] NAMES = {"APP_INFO", "SWITCH_INIT", "GAME_NOTICE", "WHITE_LIST", "DEVICE_BANNED",
            "CHECK_ACCOUNT_STATE", "ACCOUNT_LOGIN", "SEND_SMS", "PHONE_LOGIN", "AUTO_LOGIN", "USER_INFO", "REGISTER",
            "ACCOUNTREGISTER", "USER_NOTICE", "REWARD", "REAL_NAME", "MIN_TASK", "REPORT_ROLE_INFO", "USER_LEVEL",
            "CREATE_ORDER", "QUERY_ORDER", "CREATE_VIP_ORDER", "COIN_LIST", "COUPON_LIST", "PLATFORM_GAME_PAY",
            "UPDATE_USER_PAY_PWD", "CHECK_PAY_CODE", "USER_ACCOUNT_CHECK"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    static final class Account {
        String uid, username, password, phone = "", idCard = "", realName = "", token, payPwd = "";
        int coins;
    }

    static final class Order {
        String id, gid, uid, payType, payWay, goods, outOrderId;
        double money;
        boolean paid;
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static String base;
    private static JsonObject games;
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Account> byToken = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, String> roleLevels = new HashMap<>();

    static void register(StubServer s) throws IOException {
        base = s.url();
        games = JsonParser.parseString(readGames()).getAsJsonObject();
        for (String name : NAMES) {
            String n = name.toLowerCase();
            s.route("/api/" + n, ex -> api(ex, n));
        }
        s.route("/center", PlatformEndpoints::page);
        s.route("/pay", PlatformEndpoints::page);
        s.route("/Openapi/ModifyPwd/index", PlatformEndpoints::page);
        s.route("/image", PlatformEndpoints::image);
        s.setting("welfare.base_url", base);
    }

    /** The game config file, from the class path or else from the project root (the working directory). */
    private static String readGames() throws IOException {
        try (InputStream in = PlatformEndpoints.class.getResourceAsStream("platform-games.json")) {
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/stubserver/platform-games.json"));
            return text.replace("{base}", base);
        }
    }

    /** Marks an Alipay/WeChat order paid, as the pay provider would; a coin top-up credits its coins. Tests only. */
    public static synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return;
        o.paid = true;
        if ("1".equals(o.payWay)) accountByUid(o.uid).coins += (int) o.money;
    }

    private static void api(HttpExchange ex, String name) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 1);
        env.put("msg", "ok");
        try {
            if (!sign(p).equalsIgnoreCase(p.getOrDefault("sign", ""))) throw new Fail(1001, "sign error");
            JsonObject game = games.getAsJsonObject(p.getOrDefault("gid", ""));
            if (game == null) throw new Fail(1002, "unknown game " + p.get("gid"));
            Object data;
            synchronized (PlatformEndpoints.class) {
                data = answer(name, p, game, env);
            }
            if (data != null) env.put("data", data);
        } catch (Fail f) {
            env.clear();
            env.put("code", f.code);
            env.put("msg", f.getMessage());
        }
        StubServer.reply(ex, 200, "application/json", GSON.toJson(env));
    }

    /** md5(gid + os + channel + device_id_uuid + package_name + ts + key); like HttpUtil it stops at the first missing field. */
    static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"gid", "os", "channel", "device_id_uuid", "package_name", "ts"}) {
            if (!p.containsKey(k)) break;
            sb.append(p.get(k));
        }
        return Md5.encode(sb + SIGN_KEY);
    }

    private static Object answer(String name, Map<String, String> p, JsonObject game, Map<String, Object> env) {
        String gid = p.get("gid");
        switch (name) {
            case "app_info": return game.get("app_info");
            case "switch_init": return game.get("switches");
            case "game_notice": return notices(game.getAsJsonArray("game_notices"), env);
            case "white_list": return device("device", contains(game, "white_list", p.get("device")) ? "1" : "0", p.get("device"));
            case "device_banned": return device("device_id", contains(game, "banned_devices", p.get("device")) ? "0" : "1", p.get("device"));
            case "check_account_state": {
                Account a = user(p.get("auth"));
                return device("device", contains(game, "banned_accounts", a.username) ? "0" : "1", p.get("device"));
            }
            case "user_account_check":
                if (accounts.containsKey(p.get("username"))) throw new Fail(2, "account exists");
                return null;
            case "register": return login(create(p.get("username"), p.get("password")));
            case "accountregister": {
                checkId(p.get("idcard"), p.get("realname"));
                Account a = create(p.get("username"), p.get("password"));
                a.idCard = p.get("idcard").toUpperCase();
                a.realName = p.get("realname");
                return login(a);
            }
            case "account_login": {
                Account a = accounts.get(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) throw new Fail(0, "wrong account or password");
                return login(a);
            }
            case "send_sms": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{6,15}")) throw new Fail(0, "bad phone number");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to +" + p.getOrDefault("area_code", "86") + " " + phone + ": code " + code);
                return null;
            }
            case "phone_login": {
                String phone = p.getOrDefault("phone", "");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(p.get("code"))) throw new Fail(0, "wrong sms code");
                smsCodes.remove(phone);
                Account a = accounts.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
                if (a == null) {
                    a = create("m" + phone, Long.toHexString(RANDOM.nextLong()));
                    a.phone = phone;
                }
                return login(a);
            }
            case "auto_login": {
                Account a = byToken.get(p.getOrDefault("token", ""));
                if (a == null || !a.uid.equals(p.get("uid"))) throw new Fail(401, "login expired");
                return login(a);
            }
            case "user_info": {
                Account a = user(p.get("token"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", a.uid);
                m.put("username", a.username);
                m.put("phone", a.phone);
                m.put("id_card", a.idCard.isEmpty() ? "" : a.idCard.substring(0, 4) + "**********" + a.idCard.substring(14));
                m.put("hand_coin", a.coins);
                m.put("pay_pwd_status", a.payPwd.isEmpty() ? 0 : 1);
                return m;
            }
            case "user_notice": {
                Account a = user(p.get("token"));
                if (!a.uid.equals(p.get("uid"))) throw new Fail(401, "login expired");
                return notices(game.getAsJsonArray("user_notices"), env);
            }
            case "reward": user(p.get("token")); return game.get("rewards");
            case "real_name": {
                Account a = user(p.get("token"));
                checkId(p.get("id_card"), p.get("real_name"));
                a.idCard = p.get("id_card").toUpperCase();
                a.realName = p.get("real_name");
                return Map.of("uid", a.uid);
            }
            case "min_task": return Map.of("coin", game.get("min_task_coin").getAsString());
            case "report_role_info": {
                Account a = user(p.get("token"));
                if (!a.uid.equals(p.get("uid"))) throw new Fail(401, "login expired");
                roleLevels.put(gid + "|" + a.uid + "|" + p.get("sid") + "|" + p.get("role"), p.get("report_level"));
                return null;
            }
            case "user_level": {
                Account a = user(p.get("token"));
                return Map.of("level", roleLevels.getOrDefault(gid + "|" + a.uid + "|" + p.get("sid") + "|" + p.get("role"), "0"));
            }
            case "create_order": {
                Account a = user(p.get("auth"));
                String type = p.getOrDefault("pay_type", "");
                if (!type.equals("alipay") && !type.equals("weixinh5")) throw new Fail(0, "unknown pay type " + type);
                Order o = order(gid, a, type, p.get("pay_way_num"), lessCoupon(game, p.get("ticket_id"), money(p.get("pay_money"))), p.get("goods_name"), p.get("out_orderid"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order_id", o.id);
                m.put("orderid", o.id);
                m.put("orderinfo", type.equals("alipay") ? alipayInfo(o) : GSON.toJson(wxInfo(o)));
                return m;
            }
            case "query_order": {
                Order o = orders.get(p.getOrDefault("order_id", ""));
                if (o == null) throw new Fail(0, "no such order");
                if (!o.paid) throw new Fail(0, "order not paid");
                return null;
            }
            case "create_vip_order": {
                Account a = user(p.get("token"));
                JsonElement price = game.getAsJsonObject("vip_cards").get(p.getOrDefault("goods", ""));
                if (price == null) throw new Fail(0, "unknown card " + p.get("goods"));
                boolean ali = "alipay".equals(p.get("pay_way"));
                Order o = order(gid, a, ali ? "alipay" : "weixinh5", "vip", price.getAsDouble(), p.get("goods"), "");
                Map<String, Object> m = wxInfo(o);
                m.put("order_id", o.id);
                m.put("pay_money", (int) o.money);
                if (ali) return Map.of("order_id", o.id, "orderid", o.id, "orderinfo", alipayInfo(o));
                m.put("orderinfo", new LinkedHashMap<>(m));
                return m;
            }
            case "coin_list": return game.get("coins");
            case "coupon_list": {
                Account a = user(p.get("token"));
                JsonArray list = game.getAsJsonArray("coupons").deepCopy();
                for (JsonElement c : list) c.getAsJsonObject().addProperty("uid", a.uid);
                return list;
            }
            case "platform_game_pay": {
                Account a = user(p.get("token"));
                if (!a.uid.equals(p.get("auth"))) throw new Fail(401, "login expired");
                checkPayPwd(a, p.get("sec_pwd"));
                double money = money(p.get("pay_money"));
                if (a.coins < Math.ceil(money)) throw new Fail(0, "not enough coins");
                a.coins -= (int) Math.ceil(money);
                Order o = order(gid, a, "coin", "0", money, p.get("goods_name"), p.get("out_orderid"));
                o.paid = true;
                return Map.of("order_id", o.id);
            }
            case "update_user_pay_pwd": {
                Account a = user(p.get("token"));
                String pwd = p.getOrDefault("new_password", "");
                if (pwd.length() < 6 || !pwd.equals(p.get("again_password"))) throw new Fail(0, "passwords differ or are too short");
                a.payPwd = pwd;
                return null;
            }
            case "check_pay_code": checkPayPwd(user(p.get("token")), p.get("sec_pwd")); return null;
            default: throw new Fail(404, "unknown endpoint " + name);
        }
    }

    private static Object notices(JsonArray list, Map<String, Object> env) {
        if (list.size() > 0) env.put("type", list.get(0).getAsJsonObject().get("type").getAsString());
        return list;
    }

    private static Map<String, String> device(String key, String status, String device) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put(key, device);
        return m;
    }

    private static boolean contains(JsonObject game, String list, String value) {
        for (JsonElement e : game.getAsJsonArray(list)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static Account user(String token) {
        Account a = byToken.get(token == null ? "" : token);
        if (a == null) throw new Fail(401, "login expired");
        return a;
    }

    private static Account accountByUid(String uid) {
        return accounts.values().stream().filter(a -> a.uid.equals(uid)).findFirst().orElseThrow();
    }

    private static Account create(String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) throw new Fail(0, "account and password are required");
        if (accounts.containsKey(username)) throw new Fail(0, "account exists");
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.username = username;
        a.password = password;
        accounts.put(username, a);
        return a;
    }

    /** A new token each login; the old one stops working. */
    private static Map<String, String> login(Account a) {
        if (a.token != null) byToken.remove(a.token);
        a.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        byToken.put(a.token, a);
        return Map.of("token", a.token, "uid", a.uid, "username", a.username);
    }

    /** A mainland ID number (17 digits and a check character) and a name of 2 or more characters. */
    private static void checkId(String id, String name) {
        id = id == null ? "" : id.toUpperCase();
        boolean ok = id.matches("\\d{17}[\\dX]") && name != null && name.trim().length() >= 2;
        if (ok) {
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
            ok = "10X98765432".charAt(sum % 11) == id.charAt(17);
        }
        if (!ok) throw new Fail(0, "ID number or name is wrong");
    }

    private static void checkPayPwd(Account a, String pwd) {
        if (a.payPwd.isEmpty()) throw new Fail(0, "pay password not set");
        if (!a.payPwd.equals(pwd)) throw new Fail(0, "wrong pay password");
    }

    private static double money(String s) {
        try {
            double d = Double.parseDouble(s);
            if (d > 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw new Fail(0, "bad pay_money " + s);
    }

    /** The amount less the game's coupon with this ticket id, when the amount reaches the coupon's minpaymoney. */
    private static double lessCoupon(JsonObject game, String ticketId, double money) {
        for (JsonElement e : game.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userticketid").getAsString().equals(ticketId) && money >= c.get("minpaymoney").getAsDouble()) return money - c.get("money").getAsDouble();
        }
        return money;
    }

    private static Order order(String gid, Account a, String payType, String payWay, double money, String goods, String outOrderId) {
        Order o = new Order();
        o.id = "P" + System.currentTimeMillis() + orders.size();
        o.gid = gid;
        o.uid = a.uid;
        o.payType = payType;
        o.payWay = payWay;
        o.money = money;
        o.goods = goods;
        o.outOrderId = outOrderId;
        orders.put(o.id, o);
        return o;
    }

    private static String alipayInfo(Order o) {
        return "app_id=" + o.gid + "&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount=" + o.money
                + "&subject=" + URLEncoder.encode(String.valueOf(o.goods), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> wxInfo(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pay_url", base + "pay?order_id=" + o.id);
        m.put("pay_referer", base);
        return m;
    }

    /** CENTER_URL, the pay page and the modify-password page: a plain page naming the user and the page asked for, or the order. */
    private static void page(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.form(ex.getRequestURI().getRawQuery());
        String text;
        synchronized (PlatformEndpoints.class) {
            Order o = orders.get(p.getOrDefault("order_id", ""));
            Account a = byToken.get(p.getOrDefault("token", ""));
            text = o != null ? "Order " + o.id + ": " + o.goods + ", " + o.money + " CNY, " + (o.paid ? "paid" : "waiting for payment")
                    : ex.getRequestURI().getPath().startsWith("/pay") ? "No such order"
                    : ex.getRequestURI().getPath().startsWith("/Openapi/ModifyPwd") ? "Modify password"
                    : (p.containsKey("page") ? "Page " + p.get("page") : "Personal centre") + (a != null ? " of " + a.username + ", " + a.coins + " coins" : "");
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;");
        StubServer.reply(ex, 200, "text/html", "<html><body><h3>" + text + "</h3></body></html>");
    }

    /** A notice image: a solid PNG, its size from the query (w, h). */
    private static void image(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.form(ex.getRequestURI().getRawQuery());
        BufferedImage img = new BufferedImage(Integer.parseInt(p.getOrDefault("w", "320")), Integer.parseInt(p.getOrDefault("h", "180")), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream o = ex.getResponseBody()) {
            out.writeTo(o);
        }
    }
}
