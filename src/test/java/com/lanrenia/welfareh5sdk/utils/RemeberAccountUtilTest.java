package com.lanrenia.welfareh5sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.lanrenia.welfareh5sdk.data.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemeberAccountUtilTest {

    @Test
    public void savedAccountIsReadBackFromTheEncryptedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("app_id", "1001");
        meta.putString("tg_key", "tg-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SDKConfig.initSDKConfig(app);

        RemeberAccountUtil.saveAccount(app, "player01", "secret 密码");
        String file = new String(Files.readAllBytes(new File(RemeberAccountUtil.getDir(app), "remAcc.json").toPath()), "UTF-8");
        assertFalse(file.contains("player01"));

        SPUtil.remove(app, "SP_ACCOUNT", "SP_PWD");
        RemeberAccountUtil.readAccount(app);
        assertEquals("player01", SPUtil.get(app, "SP_ACCOUNT", ""));
        assertEquals("secret 密码", SPUtil.get(app, "SP_PWD", ""));
    }
}
