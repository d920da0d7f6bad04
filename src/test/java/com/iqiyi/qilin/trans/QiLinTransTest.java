/*
 * Drives QiLinTrans the way the game side does, through init, uploadTrans and lifecycle calls, and
 * in two tests through the welfare SDK's AnalysisHelper. It then reads the events and log files
 * that QilinEndpoints recorded from the local StubServer. Static state is reset by reflection
 * before each test, so each init runs again. Each test uses its own app id, which sent() filters
 * on, so events recorded for other tests are ignored. Sending is asynchronous, so every check
 * waits through await, which also drains the main looper.
 */
package com.iqiyi.qilin.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Bundle;

import com.example.game.GameRun;
import com.google.gson.JsonObject;
import com.iqiyi.qilin.trans.config.ConfigStore;
import com.iqiyi.qilin.trans.core.TransCore;
import com.iqiyi.qilin.trans.core.UploadManager;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.log.FileLogger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.crypto.RequestSigner;
import com.iqiyi.qilin.trans.upload.ConnectionConfig;
import com.iqiyi.qilin.trans.upload.PingBackTask;
import com.iqiyi.qilin.trans.upload.UploadTask;
import com.lanrenia.sdk.analy.util.ChannelUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.QilinEndpoints;
import stubserver.StubServer;

/** The attribution SDK driven as QiLinAnalysisObserver drives it, checked at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QiLinTransTest {
    /**
     * Passed to init as the OAID and expected back in the qid field of start_app.
     */
    private static final String OAID = "6f1d2c3b-0000-4000-8000-00000000abcd";
    private Application app;

    /** Each test starts as a new process on a new install: init not yet run, preferences empty. */
    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants external storage writing before each test; the flag reset below makes DeviceInfo
        // check again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so QiLinTrans.init in this test runs its setup even though an earlier test
        // already ran it.
        setStatic(TransCore.class, "initialized", false);
        setStatic(DeviceInfo.class, "writePermissionChecked", false);
        // ConfigStore gets this test's Application before any test writes cloud config into it
        // ahead of init.
        ConfigStore.getInstance().setAppContext(app);
        // The false argument keeps logcat output off; the setDebug test shows true turning it on.
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");
    }

    @Test
    public void initSendsActiveAppOnceThenColdStart() throws Exception {
        QiLinTrans.init(app, "1001", "chan_a", OAID);
        // Waits for both the start_app and the saved activate flag, so the relaunch below already
        // sees the app as activated.
        await(() -> sent("1001", "start_app").size() == 1 && "1".equals(ConfigStore.getInstance().getActivateApp()));
        assertEquals(1, sent("1001", "active_app").size());
        JsonObject start = sent("1001", "start_app").get(0);
        // The first launch is a cold start, marked "1" inside p; ch and qid echo the init
        // arguments.
        assertEquals("1", start.getAsJsonObject("p").get("cold_start").getAsString());
        assertEquals("chan_a", start.get("ch").getAsString());
        assertEquals(OAID, start.get("qid").getAsString());
        // Session id, start id and uu are not given by the test, so only that they are non-empty
        // is checked.
        assertFalse(start.get("ssid").getAsString().isEmpty());
        assertFalse(start.get("stid").getAsString().isEmpty());
        assertFalse(start.get("uu").getAsString().isEmpty());

        // ConfigStore keeps its saved values; only TransCore's flag is cleared.
        setStatic(TransCore.class, "initialized", false); // the next launch
        QiLinTrans.init(app, "1001", "chan_a", OAID);
        await(() -> sent("1001", "start_app").size() == 2);
        // Still one active_app: it is reported once, while start_app comes with each launch.
        assertEquals(1, sent("1001", "active_app").size());
    }

    @Test
    public void uploadTransSendsEachEventEncrypted() throws Exception {
        QiLinTrans.init(app, "1002", "chan_b", OAID);
        String[] userTypes = {"account_login", "phone_login", "register", "logout"};
        for (String type : userTypes) {
            // true means the event was accepted; it goes out later, so its arrival is awaited
            // below.
            assertTrue(QiLinTrans.uploadTrans(type, new JSONObject().put("uid", "u7").put("uname", "name7")));
        }
        assertTrue(QiLinTrans.uploadTrans("purchase", new JSONObject().put("money", 6)));
        assertTrue(QiLinTrans.uploadTrans("role_level", new JSONObject().put("uid", "u7").put("level", 12)));
        for (String type : userTypes) {
            await(() -> sent("1002", type).size() == 1);
            // Each user event's p carries the uname given in its JSON.
            assertEquals("name7", sent("1002", type).get(0).getAsJsonObject("p").get("uname").getAsString());
        }
        await(() -> sent("1002", "purchase").size() == 1 && sent("1002", "role_level").size() == 1);
        assertEquals(6, sent("1002", "purchase").get(0).getAsJsonObject("p").get("money").getAsInt());
        assertEquals(12, sent("1002", "role_level").get(0).getAsJsonObject("p").get("level").getAsInt());
    }

    @Test
    public void typeOnCloudBlockListIsDropped() throws Exception {
        // The cloud config is stored encrypted, with the app id passed to RequestSigner.encrypt;
        // its ebl list names logout.
        ConfigStore.getInstance().setCloudConf(RequestSigner.encrypt("{\"ebl\":[\"logout\"]}", "1003"));
        QiLinTrans.init(app, "1003", "chan", OAID);
        // A type on that list is refused at once with false.
        assertFalse(QiLinTrans.uploadTrans("logout"));
        assertTrue(QiLinTrans.uploadTrans("register"));
        await(() -> sent("1003", "register").size() == 1);
        // Checked only after register has arrived, which gives a logout time to show up had it
        // been sent.
        assertTrue(sent("1003", "logout").isEmpty());
    }

    @Test
    public void eventWithEmptyUidIsNotSent() throws Exception {
        QiLinTrans.init(app, "1004", "chan", OAID);
        // getUid is static, so setting the uid on a new TransConfig changes what uploadTrans uses;
        // the original is kept to restore it.
        String uid = TransConfig.getUid();
        TransConfig config = new TransConfig();
        config.setAppId("1004");
        config.setUid("");
        // With an empty uid the call still returns true, yet no logout reaches the server.
        assertTrue(QiLinTrans.uploadTrans("logout"));
        config.setUid(uid);
        assertTrue(QiLinTrans.uploadTrans("register"));
        await(() -> sent("1004", "register").size() == 1);
        assertTrue(sent("1004", "logout").isEmpty());
    }

    @Test
    public void backgroundSendsDurationAndResumeSendsWarmStart() throws Exception {
        // cloud config: a session of 1 s or more is reported
        ConfigStore.getInstance().setCloudConf(RequestSigner.encrypt("{\"mbi\":1}", "1005"));
        QiLinTrans.init(app, "1005", "chan", OAID);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Sleeps past the 1 s minimum so the session qualifies.
        Thread.sleep(1100);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        // ActivityManager now reports another app's activity on top, so stopping this activity
        // looks like leaving to the background.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(other));
        activity.stop();
        await(() -> sent("1005", "duration").size() == 1);
        JsonObject p = sent("1005", "duration").get(0).getAsJsonObject("p");
        // interval_time is in milliseconds, at least the 1100 slept.
        assertTrue(p.get("interval_time").getAsLong() >= 1100);

        QiLinTrans.onResume();
        await(() -> sent("1005", "start_app").size() >= 2);
        Thread.sleep(300); // a second start_app of the same return would be here by now
        List<JsonObject> starts = sent("1005", "start_app");
        assertEquals(2, starts.size());
        // The return from the background is a warm start, marked "0".
        assertEquals("0", starts.get(1).getAsJsonObject("p").get("cold_start").getAsString());
    }

    /** An UploadTask given four arguments (no penetrate JSON) and a ping back, each sent. */
    @Test
    public void uploadTaskOfFourArgumentsAndPingBackAreSent() throws Exception {
        QiLinTrans.init(app, "1008", "chan", OAID);
        String[] args = {TransConfig.getUid(), TransConfig.getServerUrl(), "logout", "{}"};
        // The four strings are uid, server URL, event type and an empty JSON object, in that
        // order; the type is what sent() matches later.
        new UploadTask(UploadManager.getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) args);
        await(() -> sent("1008", "logout").size() == 1);

        List<String> bodies = new CopyOnWriteArrayList<>();
        // The route is registered before the ping back starts, so its body is captured.
        StubServer.shared().route("/qilin/ping", ex -> {
            bodies.add(new String(StubServer.body(ex), StandardCharsets.UTF_8));
            StubServer.reply(ex, 200, "text/plain", "");
        });
        AtomicReference<Map<String, String>> report = new AtomicReference<>();
        // The listener keeps the result map the task reports for the URL.
        new PingBackTask((url, result) -> report.set(result), new ConnectionConfig())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StubServer.shared().url() + "qilin/ping", "a=1");
        await(() -> report.get() != null);
        // A 200 reply gives pingBackStatus "0", and the server received the body a=1 exactly once.
        assertEquals("0", report.get().get("pingBackStatus"));
        assertEquals(Collections.singletonList("a=1"), bodies);
    }

    @Test
    public void debugLogIsUploadedAndDeleted() throws Exception {
        // The ten registers below give the file log content; with this cloud config the log is
        // uploaded as qllog_1006_ files.
        ConfigStore.getInstance().setCloudConf(RequestSigner.encrypt("{\"d\":1,\"mls\":1}", "1006"));
        QiLinTrans.init(app, "1006", "chan", OAID);
        // The folder of the current log file, where the uploaded file's name is looked for later.
        File dir = new File(FileLogger.getPath()).getParentFile();
        for (int i = 0; i < 10; i++) {
            QiLinTrans.uploadTrans("register");
        }
        // Waits for an uploaded log of this app that contains " D ".
        await(() -> uploadedLog("1006").anyMatch(f -> read(f).contains(" D ")));
        File uploaded = uploadedLog("1006").findFirst().get();
        // The local file of the same name must then disappear.
        await(() -> !new File(dir, uploaded.getName()).exists());
    }

    /** A register from the welfare SDK, on a device with an OAID, of a package whose channel turns QiLin on. */
    @Test
    public void registerFromTheWelfareSdkInitsQiLinAndIsSent() throws Exception {
        // Called before and after, so this test neither sees nor leaves SDK state from other
        // tests.
        GameRun.forgetSdk();
        // ChannelUtil's cached channel is forced, so the package reads as channel sdk_ql.
        setStatic(ChannelUtil.class, "mChannel", "sdk_ql");
        try {
            Bundle meta = new Bundle();
            // The app id reaches QiLin through the package's ql_app_id meta-data.
            meta.putString("ql_app_id", "1007");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
            // With an OAID already saved, init need not wait for one.
            SPUtil.save(app, "DEVICE_OAID", OAID);
            WelfareH5SDK.getSDK().initApplication(app);
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            AnalysisHelper.getInstance().onLauncherCreate(game);
            AnalysisHelper.getInstance().onRegister(game, "u8", "name8");
            await(() -> {
                // Moving the main looper clock on by a second each round lets delayed main-thread
                // work come due.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return sent("1007", "register").size() == 1;
            });
            // The channel on start_app is the forced one; the test passes no channel itself.
            assertEquals("sdk_ql", sent("1007", "start_app").get(0).get("ch").getAsString());
            assertEquals("name8", sent("1007", "register").get(0).getAsJsonObject("p").get("uname").getAsString());
        } finally {
            // Restored so later tests read the real channel again.
            setStatic(ChannelUtil.class, "mChannel", null);
            GameRun.forgetSdk();
        }
    }

    @Test
    public void setDebugSwitchesLogcatAndCallsBeforeInitAreSafe() {
        ShadowLog.clear();
        // In this test's fresh state, before any init, uploadTrans refuses and writes nothing to
        // logcat.
        assertFalse(QiLinTrans.uploadTrans("register"));
        assertTrue(ShadowLog.getLogsForTag("QiLinTransLog").isEmpty());
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, true, "");
        // onResume and onDestroy before init must not throw; a throw fails the test.
        QiLinTrans.onResume();
        QiLinTrans.onDestroy();
        assertFalse(QiLinTrans.uploadTrans("register"));
        // With logcat switched on, even the refused call logs under QiLinTransLog.
        assertFalse(ShadowLog.getLogsForTag("QiLinTransLog").isEmpty());
    }

    private static List<JsonObject> sent(String appId, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : QilinEndpoints.events) {
            // Events without an appid are skipped; t holds the event type.
            if (e.has("appid") && appId.equals(e.get("appid").getAsString()) && type.equals(e.get("t").getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    private static Stream<File> uploadedLog(String appId) {
        // Uploaded logs are named qllog_, then the app id and an underscore, so the prefix picks
        // this app's files.
        return QilinEndpoints.logs.stream().filter(f -> f.getName().startsWith("qllog_" + appId + "_"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 20 ms, some 10 s; each round first runs due main-looper
        // tasks.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // null is the target because the fields are static; setAccessible lets private fields be
        // written.
        field.set(null, value);
    }

    /** Login, phone login or register from the welfare SDK on a device without an OAID, whose QiLin init waits 5 s. */
    @Test
    public void firstLoginOrRegisterWithoutAnOaidIsSentAfterInit() throws Exception {
        setStatic(ChannelUtil.class, "mChannel", "sdk_ql");
        try {
            String[] types = {"account_login", "phone_login", "register"};
            // Each type gets its own app id (2400, 2401 and 2402) and a fresh SDK and TransCore,
            // so the three rounds share no state.
            for (int i = 0; i < types.length; i++) {
                GameRun.forgetSdk();
                setStatic(TransCore.class, "initialized", false);
                String type = types[i];
                String appId = "240" + i;
                Bundle meta = new Bundle();
                meta.putString("ql_app_id", appId);
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
                // No DEVICE_OAID is saved in this test, so init has to wait for the OAID.
                WelfareH5SDK.getSDK().initApplication(app);
                Activity game = Robolectric.buildActivity(Activity.class).setup().get();
                AnalysisHelper helper = AnalysisHelper.getInstance();
                helper.onLauncherCreate(game);
                // The helper call matches the event type awaited below.
                if (type.equals("account_login")) helper.onAccountLogin(game, "u9", "name9");
                else if (type.equals("phone_login")) helper.onLoginByPhone(game, "u9", "name9");
                else helper.onRegister(game, "u9", "name9");
                await(() -> {
                    // One second per round brings the delayed init within a handful of rounds.
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    return sent(appId, type).size() == 1;
                });
            }
        } finally {
            setStatic(ChannelUtil.class, "mChannel", null);
            GameRun.forgetSdk();
        }
    }
}
