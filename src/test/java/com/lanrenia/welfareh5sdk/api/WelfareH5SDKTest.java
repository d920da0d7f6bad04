/*
 * Tests reportRoleData and nearby helpers, all of which share the CacheHelper singleton. setUp
 * marks the user as logged in, marks the first level report as done and loads app info whose
 * red-packet levels are 10, 30 and 50; tearDown undoes each of these so later tests start from the
 * default cache state. Two tests reach private or timer-driven code: saveOnlineTime is invoked by
 * reflection, and the GDT observer's permission request is read back from the shadow activity.
 */
package com.lanrenia.welfareh5sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.example.game.GameRun;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.CoreTestSetup;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.analysis.GDTAnalysisObserver;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** reportRoleData after the first report: role times made milliseconds, then the red-packet levels walked; the config, online time and GDT start around it. */
@RunWith(RobolectricTestRunner.class)
public class WelfareH5SDKTest {
    private Application app;

    @Before
    public void setUp() {
        app = CoreTestSetup.app();
        CacheHelper cache = CacheHelper.getCache();
        cache.setLoginStatus(CacheHelper.LoginStatus.LOGIN);
        cache.setFirstReportLevel(false);
        // lelire holds the comma-separated red-packet levels that the level walk steps through.
        cache.setAppInfo(new Gson().fromJson("{\"lelire\":\"10,30,50\"}", AppInfoBean.class));
    }

    @After
    public void tearDown() {
        CacheHelper cache = CacheHelper.getCache();
        cache.resetLoginStatus();
        cache.setFirstReportLevel(true);
        cache.setAppInfo(null);
        // Null clears the recorded level, so each test sets its own.
        cache.setRedPacketLevel(null);
    }

    private GameRoleInfo role(int level, String createRoleTime, String serverStartTime) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        role.setGameRoleLevel(level);
        role.setCreateRoleTime(createRoleTime);
        role.setServerStartTime(serverStartTime);
        return role;
    }

    @Test
    public void roleTimesInSecondsOrMicrosecondsBecomeMilliseconds() {
        // 50 is the highest listed level, so no level is reported and this test concerns only the
        // time conversion.
        CacheHelper.getCache().setRedPacketLevel("50");
        // Worked case: " 1700000000 " is trimmed and, being seconds, is multiplied by 1000 to give
        // "1700000000000"; the 16-digit microsecond value is divided by 1000 to give
        // "1700000000123".
        GameRoleInfo role = role(60, " 1700000000 ", "1700000000123456");
        WelfareH5SDK.getSDK().reportRoleData(app, role);
        assertEquals("1700000000000", role.getCreateRoleTime());
        assertEquals("1700000000123", role.getServerStartTime());
    }

    @Test
    public void levelsAboveTheRecordedOneAreReportedUpToTheRolesLevel() {
        CacheHelper.getCache().setRedPacketLevel("10");
        GameRoleInfo role = role(35, "1700000000000", "1700000000000");
        WelfareH5SDK.getSDK().reportRoleData(app, role);
        // Recorded 10 and role level 35: the listed levels above 10 are 30 and 50, and only 30 is
        // at most 35, so 30 is reported.
        assertEquals("30", role.getReportLevel());

        CacheHelper.getCache().setRedPacketLevel("30");
        GameRoleInfo same = role(35, "1700000000000", "1700000000000");
        WelfareH5SDK.getSDK().reportRoleData(app, same);
        // Recorded 30 and role level 35: the next level, 50, exceeds 35, so nothing is reported
        // and the report level stays null.
        assertNull(same.getReportLevel());
    }

    /** A manifest without a key (here ql_app_id) leaves that value empty, not the text "null". */
    @Test
    public void missingMetaDataKeyIsEmpty() {
        GameRun.forgetSdk();
        CoreTestSetup.app();
        // The config is rebuilt from app()'s meta-data, which sets only app_id and tg_key.
        assertEquals("1001", SDKConfig.getConfig().getAppId());
        assertEquals("", SDKConfig.getConfig().getQlAppID());
    }

    /** A session that goes on past midnight counts from zero on the new day. */
    @Test
    public void onlineTimeCountsOnAfterMidnight() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper helper = GameHelper.getGameHelper();
        // saveOnlineTime is private, so reflection is needed to start the online timer.
        Method start = GameHelper.class.getDeclaredMethod("saveOnlineTime", Activity.class);
        start.setAccessible(true);
        start.invoke(helper, activity);
        // Backdating the saved date by 86,400,000 ms, one day, makes the timer's next tick fall on
        // a new day.
        SPUtil.save(activity, "sp_current_date", System.currentTimeMillis() - 86400000L);
        try {
            // At least two seconds must be counted after the day change; the wait gives up after
            // about 10 s.
            CoreTestSetup.await(() -> helper.getOnlineTime() >= 2);
            assertTrue(helper.getOnlineTime() >= 2);
        } finally {
            CacheHelper.getCache().resetLoginStatus(); // the timer's next tick stops it
            // Sleeping 1100 ms gives that next tick time to run before the test ends.
            Thread.sleep(1100);
        }
    }

    /** A denied phone-state permission is asked for once, not again on each resume. */
    @Test
    public void deniedPermissionIsAskedForOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDTAnalysisObserver gdt = new GDTAnalysisObserver();
        gdt.onResume(activity);
        // The first resume must record a permission request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        gdt.onResume(activity);
        // The same request object after a second resume means no new request was made.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
