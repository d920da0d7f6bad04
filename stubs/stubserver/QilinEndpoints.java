/*
 * Stand-in for the attribution (qilin) servers: the event endpoint takes UploadTask's form, decrypts
 * "e" with the last 20 characters of "rid" (AES-CBC, key = SHA-256 of those characters, zero IV,
 * Base64) and keeps the event; the log endpoint takes LogUploadTask's multipart "uploadFile" and
 * keeps the file. Both answer the JSON status the client parses.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class QilinEndpoints {
    /** Each decrypted event: "t" the type, "p" the params, and the device and app fields. */
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** Each uploaded log file, kept under a temp folder of this server. */
    public static final List<File> logs = new CopyOnWriteArrayList<>();
    private static File dir;

    static void register(StubServer s) throws IOException {
        dir = Files.createTempDirectory("qilin-logs").toFile();
        s.route("/qilin/trans", QilinEndpoints::trans);
        s.route("/qilin/log", QilinEndpoints::log);
        s.setting("qilin.pingback_url", s.url() + "qilin/trans");
        s.setting("qilin.log_upload_url", s.url() + "qilin/log");
    }

    static void trans(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String rid = p.getOrDefault("rid", "");
        // "e" is sent without URL encoding, so the form decoding turned its '+' into ' '.
        String e = p.getOrDefault("e", "").replace(' ', '+');
        try {
            String key = rid.substring(rid.length() - 20);
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(new byte[16]));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(e)), StandardCharsets.UTF_8);
            events.add(JsonParser.parseString(plain).getAsJsonObject());
        } catch (Exception x) {
            StubServer.reply(ex, 400, "application/json", "{\"status\":\"400\",\"message\":\"bad request\"}");
            return;
        }
        StubServer.reply(ex, 200, "application/json", "{\"status\":\"200\",\"message\":\"success\"}");
    }

    static synchronized void log(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
        int b = type.indexOf("boundary=");
        int name = body.indexOf("name=\"uploadFile\"; filename=\"");
        if (b < 0 || name < 0) {
            StubServer.reply(ex, 400, "application/json", "{\"status\":\"400\",\"message\":\"no file\"}");
            return;
        }
        name += 29;
        String fileName = new File(body.substring(name, body.indexOf('"', name))).getName();
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf("\r\n--" + type.substring(b + 9), start);
        // each upload in a folder of its own, as a file of the same name may come again
        File file = new File(new File(dir, String.valueOf(logs.size())), fileName);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        logs.add(file);
        StubServer.reply(ex, 200, "application/json", "{\"status\":\"200\",\"message\":\"success\"}");
    }
}
