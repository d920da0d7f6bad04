/*
 * Stand-in for the analytics (CPS) server: the InsideAPI paths under <server>/analy/.
 * It checks each report's sign the way the SDK's Util.getSign makes it (the endpoint's signed fields
 * sorted by name as k=v joined by '&', then the game's key, MD5 in lower-case hex), keeps each
 * report with all its fields and the code it answered: {"code":200,"message":"ok"}, or
 * {"code":-101,...} for a bad sign or an unknown game. Game keys (gid -> tg key) are put in KEYS,
 * by tests, or for a run alone from the system property analy.keys ("gid:key,gid:key").
 */
package stubserver;

import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyEndpoints {
    /** One kept report: the path after "analy/", every query field and the code answered. */
    public record Report(String path, Map<String, String> fields, int code) {}

    public static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    public static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    /** The next this many requests get HTTP 500 (a transport failure to the SDK). */
    public static final AtomicInteger FAIL_NEXT = new AtomicInteger();

    private static final String USER = "gid channel uid username device os time";
    /** The fields each path signs, as InsideAgent puts them before "sign". */
    private static final Map<String, String> SIGNED = Map.of(
            "user/install", "gid channel device os imei mac androidid time",
            "user/register", USER, "user/login", USER, "user/tryplay", USER,
            "user/login_trial", USER, "user/phoneLogin", USER,
            "user/logout", "gid channel uid username device time",
            "pay/paylog", "gid channel uid username orderid paymoney device time",
            "user/roleinfo_v1", "gid uid username sid level time",
            "index/sdk", "gid channel device_uuid sdk_vercode sdk_vername cpssdk_vercode cpssdk_vername os time");

    static void register(StubServer s) {
        for (String pair : System.getProperty("analy.keys", "").split(",")) {
            if (pair.contains(":")) KEYS.put(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
        }
        s.route("/analy/", AnalyEndpoints::handle);
        s.setting("analy.portal_host", s.url() + "analy/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/analy/".length());
        String signed = SIGNED.get(path);
        if (signed == null) {
            StubServer.reply(ex, 404, "application/json", "{\"code\":404,\"message\":\"no such path\"}");
            return;
        }
        if (FAIL_NEXT.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            StubServer.reply(ex, 500, "application/json", "{\"code\":500,\"message\":\"failure\"}");
            return;
        }
        Map<String, String> fields = StubServer.params(ex);
        String key = KEYS.get(String.valueOf(fields.get("gid")));
        Map<String, String> sorted = new TreeMap<>();
        for (String name : signed.split(" ")) sorted.put(name, fields.get(name));
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        boolean ok = key != null && Md5.encode(text + key).equals(fields.get("sign"));
        REPORTS.add(new Report(path, fields, ok ? 200 : -101));
        StubServer.reply(ex, 200, "application/json",
                ok ? "{\"code\":200,\"message\":\"ok\"}" : "{\"code\":-101,\"message\":\"sign error\"}");
    }
}
