/*
 * Stand-in for the servers this SDK talks to and that cannot be had here: the SDK platform API,
 * the analytics server, the attribution (qilin) servers and the channel framework's server.
 * One small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver); each area adds its endpoints
 * in a class of its own beside this one, registered in start(). Each area's register also sets the
 * system properties that point that SDK at this server, so a run or a test in the same JVM uses it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    private static StubServer shared;
    private final HttpServer server;
    private final Map<String, String> settings = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server on the port (0 = a free one) with every area's endpoints, and points the SDK settings at it. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        // Areas register here, one line each.
        PlatformEndpoints.register(s);
        AnalyEndpoints.register(s);
        QilinEndpoints.register(s);
        HostEndpoints.register(s);
        s.server.start();
        return s;
    }

    /** One server for this test JVM, started on a free port on first use. */
    public static synchronized StubServer shared() {
        try {
            if (shared == null) shared = start(0);
            return shared;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sets a system property that points an SDK at this server, and keeps it to print. */
    public void setting(String name, String value) {
        settings.put(name, value);
        System.setProperty(name, value);
    }

    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Parses a query string or a form-urlencoded body. */
    public static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The query parameters, then the form body's (a POST's). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = form(ex.getRequestURI().getRawQuery());
        m.putAll(form(new String(body(ex), StandardCharsets.UTF_8)));
        return m;
    }

    public static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Runs the server alone: {@code java stubserver.StubServer [port]} (default 8088); prints the settings to give the app. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Stand-in server on " + s.url());
        s.settings.forEach((k, v) -> System.out.println("-D" + k + "=" + v));
    }
}
