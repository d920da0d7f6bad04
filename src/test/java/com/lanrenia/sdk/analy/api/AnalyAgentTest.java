/*
 * Drives AnalyAgent end to end against the stub server in AnalyEndpoints, which records each
 * request as a Report holding its path, result code and form fields. setUp resets all shared state
 * before each test: the manifest meta-data, the accepted key for app 1001, the recorded reports,
 * the failure counter, the cache and the database. Each test calls start first, which launches,
 * configures and waits for the install report. Tests then trigger further reports and poll with
 * await, checking the posted fields, the resend queue kept under InsideAPI keys in SPUtil, and the
 * refusal of a bad sign.
 */
package com.lanrenia.sdk.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.source.remote.InsideAPI;
import com.lanrenia.sdk.analy.db.CacheUtil;
import com.lanrenia.sdk.analy.db.DatabaseManger;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.AnalyEndpoints;
import stubserver.AnalyEndpoints.Report;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {
    private Activity activity;
    private String result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host app's manifest meta-data, which initEnviroment reads.
        Bundle meta = new Bundle();
        meta.putString("yxkj_test", "1");
        meta.putString("yxkj_platform", "7477");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        // Registers "tgkey" as app 1001's key on the stub, so start("tgkey") signs correctly and
        // any other key is refused.
        AnalyEndpoints.KEYS.put("1001", "tgkey");
        AnalyEndpoints.REPORTS.clear();
        // FAIL_NEXT counts how many upcoming requests the stub will fail; zero lets every request
        // succeed.
        AnalyEndpoints.FAIL_NEXT.set(0);
        CacheUtil.clear();
        // Closes the singleton database left open by an earlier test, so each test starts without
        // that connection.
        DatabaseManger.getInstance(activity).close();
    }

    /**
     * Launch must come before configure; the method then blocks until exactly one install report
     * has arrived, and the status callback stores its message in result.
     */
    private void start(String key) throws InterruptedException {
        AnalyAgent.onLauncherCreate(activity, false, "oaid1", "1121", "1.1.21");
        AnalyAgent.startWithConfigure(activity, new AnalyAgent.AnalyConfig(activity, "1001", key, "ch1", 101, 7, true),
                (status, message) -> result = message);
        await(() -> reports("user/install").size() == 1);
    }

    private static List<Report> reports(String path) {
        return AnalyEndpoints.REPORTS.stream().filter(r -> r.path().equals(path)).collect(Collectors.toList());
    }

    /**
     * Polls up to 500 rounds, idling the main looper and sleeping 20 ms each round, so about 10 s
     * at most, letting main-thread callbacks run; the final assertTrue fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The role's times are numeric strings, and the tests read its name, level, server name and
     * creation time back from the posted fields.
     */
    private static RoleInfoBean role(String name, String level) {
        RoleInfoBean bean = new RoleInfoBean();
        bean.setSid("s1");
        bean.setsName("风云28区");
        bean.setsStartTime("1700000000");
        bean.setRoleId("r1");
        bean.setRoleName(name);
        bean.setRoleLevel(level);
        bean.setCreateRoleTime("1700000001");
        return bean;
    }

    @Test
    public void startSendsDeviceReportAndNotifies() throws InterruptedException {
        start("tgkey");
        Report install = reports("user/install").get(0);
        assertEquals(200, install.code());
        assertEquals("ch1", install.fields().get("channel"));
        // The device field must equal the UNIQUEID stored through SPUtil, so the stored id and the
        // reported id are the same.
        assertEquals(SPUtil.get(activity, "UNIQUEID"), install.fields().get("device"));
        assertEquals("oaid1", install.fields().get("oaid"));
        assertEquals("1121", install.fields().get("sdk_version"));
        assertEquals("success", result);
    }

    @Test
    public void reportsReachServerWithTheirFields() throws InterruptedException {
        start("tgkey");
        AnalyAgent.onLogin("u1", "n1");
        AnalyAgent.onLoginWithPhone("u1", "n1");
        AnalyAgent.onRegister("u1", "n1");
        AnalyAgent.onPayment("u1", "n1", "o1", "p1", "6", "CNY", "r1", "s1", role("铁拳阿九", "3"));
        AnalyAgent.setGameRoleInfo("u1", "n1", "s1", "r1", "铁拳阿九", "3", "0", role("铁拳阿九", "3"));
        AnalyAgent.onLogout("u1", "n1");
        // Seven reports are the install plus the six calls above, so waiting on the total covers
        // all of them.
        await(() -> AnalyEndpoints.REPORTS.size() == 7);
        for (String path : new String[]{"user/login", "user/phoneLogin", "user/register", "pay/paylog", "user/roleinfo_v1", "user/logout"}) {
            Report r = reports(path).get(0);
            // Passing the path as the message names the endpoint that failed.
            assertEquals(path, 200, r.code());
            assertEquals(path, "u1", r.fields().get("uid"));
        }
        assertEquals("o1", reports("pay/paylog").get(0).fields().get("orderid"));
        assertEquals("铁拳阿九", reports("pay/paylog").get(0).fields().get("roleName"));
        assertEquals("3", reports("user/roleinfo_v1").get(0).fields().get("level"));
        assertEquals("铁拳阿九", reports("user/roleinfo_v1").get(0).fields().get("role"));
    }

    @Test
    public void failedReportIsResentWithSameFields() throws InterruptedException {
        start("tgkey");
        // Only the next request fails, which is the login, so it is expected to land in the queue
        // under InsideAPI.loginCount.
        AnalyEndpoints.FAIL_NEXT.set(1);
        AnalyAgent.onLogin("u2", "n2");
        await(() -> !SPUtil.get(activity, InsideAPI.loginCount).isEmpty());
        String saved = SPUtil.get(activity, InsideAPI.loginCount);
        // The test expects the logout to resend the queued login; the wait ends only when the stub
        // has the login and the queue is empty again.
        AnalyAgent.onLogout("u2", "n2");
        await(() -> reports("user/login").size() == 1 && SPUtil.get(activity, InsideAPI.loginCount).isEmpty());
        // substring(1) drops the stored entry's first character before StubServer.form parses the
        // rest, and the parsed map must equal the fields of the resent request.
        assertEquals(StubServer.form(saved.substring(1)), reports("user/login").get(0).fields());
        assertEquals(200, reports("user/login").get(0).code());
    }

    @Test
    public void reportsFailedWhileOfflineAreAllResent() throws InterruptedException {
        start("tgkey");
        // 100 is more failures than this test makes requests before resetting the counter, so
        // every request in this stretch fails.
        AnalyEndpoints.FAIL_NEXT.set(100);
        AnalyAgent.onLogin("u4", "n4");
        await(() -> !SPUtil.get(activity, InsideAPI.loginCount).isEmpty());
        AnalyAgent.onLogin("u5", "n5");
        // The two failed logins are expected as two newline-separated entries in the same stored
        // string.
        await(() -> SPUtil.get(activity, InsideAPI.loginCount).split("\n").length == 2);
        AnalyEndpoints.FAIL_NEXT.set(0);
        AnalyAgent.onLogout("u5", "n5");
        await(() -> reports("user/login").size() == 2);
        // Only the set of uids is compared, so the resend order does not matter.
        assertEquals(Set.of("u4", "u5"), reports("user/login").stream().map(r -> r.fields().get("uid")).collect(Collectors.toSet()));
    }

    @Test
    public void queryHelpersTakeWellFormedInputAndLogDoesNotRecurse() {
        // string2get appends key=value pairs joined by '&' to the prefix; url2Map maps an empty
        // value to "", splits "b=x=y" at its first '=' only, and maps a key with no '=' to "".
        assertEquals("u?a=1&b=2", URLUtil.string2get("u?", "a", "1", "b", "2"));
        assertEquals(Map.of("a", "", "b", "x=y", "c", ""), URLUtil.url2Map("u?a=&b=x=y&c"));
        // Logging an exception at ERROR must return normally; the test passes simply by finishing.
        LogUtils.log("tag", new RuntimeException("x"), LogUtils.ERROR);
    }

    @Test
    public void badSignIsRefusedAndNotKeptForResend() throws InterruptedException {
        // A key other than the registered one makes the stub answer the install with code -101.
        start("wrong");
        assertEquals(-101, reports("user/install").get(0).code());
        // The 100 ms pause gives the failure handling time to run before checking that nothing was
        // queued under deviceCount.
        Thread.sleep(100);
        assertEquals("", SPUtil.get(activity, InsideAPI.deviceCount));
    }

    @Test
    public void storedRoleIsFlushedOnExit() throws InterruptedException {
        start("tgkey");
        AnalyAgent.setGameRoleInfo("u3", "n3", "s1", "r1", "hero", "3", "0", role("hero", "3"));
        await(() -> reports("user/roleinfo_v1").size() == 1);
        // The second role, with a higher level, is expected to be sent by onExitApp; the wait
        // needs a second roleinfo_v1 report and the logout.
        AnalyAgent.setGameRoleInfo("u3", "n3", "s1", "r1", "hero2", "4", "0", role("hero2", "4"));
        AnalyAgent.onExitApp("u3", "n3");
        await(() -> reports("user/roleinfo_v1").size() == 2 && reports("user/logout").size() == 1);
        // The flushed report carries the bean's own field names (roleName, roleLevel, sName,
        // createRoleTime) taken from the last RoleInfoBean passed.
        Report flushed = reports("user/roleinfo_v1").get(1);
        assertEquals("hero2", flushed.fields().get("roleName"));
        assertEquals("4", flushed.fields().get("roleLevel"));
        assertEquals("风云28区", flushed.fields().get("sName"));
        assertEquals("1700000001", flushed.fields().get("createRoleTime"));
    }
}
