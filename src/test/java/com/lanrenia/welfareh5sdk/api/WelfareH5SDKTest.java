package com.lanrenia.welfareh5sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.CoreTestSetup;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** reportRoleData after the first report: role times made milliseconds, then the red-packet levels walked. */
@RunWith(RobolectricTestRunner.class)
public class WelfareH5SDKTest {
    private Application app;

    @Before
    public void setUp() {
        app = CoreTestSetup.app();
        CacheHelper cache = CacheHelper.getCache();
        cache.setLoginStatus(CacheHelper.LoginStatus.LOGIN);
        cache.setFirstReportLevel(false);
        cache.setAppInfo(new Gson().fromJson("{\"lelire\":\"10,30,50\"}", AppInfoBean.class));
    }

    @After
    public void tearDown() {
        CacheHelper cache = CacheHelper.getCache();
        cache.resetLoginStatus();
        cache.setFirstReportLevel(true);
        cache.setAppInfo(null);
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
        CacheHelper.getCache().setRedPacketLevel("50");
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
        assertEquals("30", role.getReportLevel());

        CacheHelper.getCache().setRedPacketLevel("30");
        GameRoleInfo same = role(35, "1700000000000", "1700000000000");
        WelfareH5SDK.getSDK().reportRoleData(app, same);
        assertNull(same.getReportLevel());
    }
}
