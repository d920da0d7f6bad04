/*
 * Tests HttpUtil's signed requests against one stub server route that answers with the raw query
 * string, a newline, then the raw body, so a test splits the reply and parses either half with
 * StubServer.form. Each request is asynchronous: its callback stores the reply in a field, and the
 * test blocks on CoreTestSetup.await until that field is set. The expected sign is recomputed here
 * and compared with the one that was sent.
 */
package com.lanrenia.welfareh5sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanrenia.welfareh5sdk.CoreTestSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Application app;
    private String echoUrl;
    /**
     * Written by the request callbacks and polled by CoreTestSetup.await; it must be null before a
     * request for the wait to mean anything.
     */
    private String reply;

    @Before
    public void setUp() {
        app = CoreTestSetup.app();
        StubServer server = StubServer.shared();
        try {
            // Answers the raw query string, a new line, then the raw body.
            server.route("/core/echo", ex -> StubServer.reply(ex, 200, "text/plain",
                    ex.getRequestURI().getRawQuery() + "\n" + new String(StubServer.body(ex), StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException alreadyRouted) {
            // one route per server, and the server outlives a test
        }
        echoUrl = server.url() + "core/echo";
    }

    @Test
    public void getSendsTheCommonParamsInOrderThenTheSign() throws Exception {
        HttpUtil.doGet(app, echoUrl, result -> reply = result);
        CoreTestSetup.await(() -> reply != null);

        // The -1 limit keeps trailing empty strings, so both halves exist even when the body or
        // query is empty; index 0 is the query.
        Map<String, String> p = StubServer.form(reply.split("\n", -1)[0]);
        // The list comparison checks order as well as names, so the sign must come last.
        assertEquals(Arrays.asList("gid", "os", "os_version", "ts", "device", "platform", "version", "version_code",
                "channel", "oaid", "brand", "model", "resolution", "idfa", "token", "device_id_uuid", "android_id",
                "network", "package_name", "imei", "imei2", "operator", "sign"), new ArrayList<>(p.keySet()));
        assertEquals("1001", p.get("gid"));
        assertEquals("1.1.21", p.get("version"));
        // The sign is a hex MD5 over gid, "android", channel, device_id_uuid, package name, ts and
        // the key, concatenated with no separators.
        assertEquals(md5("1001android" + p.get("channel") + p.get("device_id_uuid") + app.getPackageName() + p.get("ts") + "YOUR_SIGN_KEY"), p.get("sign"));
    }

    @Test
    public void postSignsTheCallersParamsThatReplaceCommonOnesAndSendsThemInTheBody() throws Exception {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("gid", "2002");
        extra.put("role_name", "张 三");
        HttpUtil.doPost(app, echoUrl, extra, result -> reply = result);
        CoreTestSetup.await(() -> reply != null);

        // Index 1 is the body, where doPost sends the parameters.
        Map<String, String> p = StubServer.form(reply.split("\n", -1)[1]);
        // gid still comes first, so the caller's gid took the common gid's place rather than being
        // appended; the sign below is computed with "2002".
        assertEquals("gid", p.keySet().iterator().next());
        assertEquals("张 三", p.get("role_name"));
        assertEquals(md5("2002android" + p.get("channel") + p.get("device_id_uuid") + app.getPackageName() + p.get("ts") + "YOUR_SIGN_KEY"), p.get("sign"));
    }

    @Test
    public void getKeepsACallersValueWithAmpersandAndEqualsInOnePair() throws Exception {
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("role_name", "a&b=c d");
        HttpUtil.doGet(app, echoUrl, extra, result -> reply = result);
        CoreTestSetup.await(() -> reply != null);
        // The value survives only if "&", "=" and the space are encoded, so the form parser reads
        // back one pair.
        assertEquals("a&b=c d", StubServer.form(reply.split("\n", -1)[0]).get("role_name"));

        // Cleared so the next await waits for the second reply and does not pass on the first.
        reply = null;
        HttpUtil.doGetWithoutDeviceId(app, echoUrl, extra, result -> reply = result);
        CoreTestSetup.await(() -> reply != null);
        assertEquals("a&b=c d", StubServer.form(reply.split("\n", -1)[0]).get("role_name"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as unsigned, and %032x pads it with leading zeros to 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
