/*
 * Checks that saveAccount writes remAcc.json under the app's files directory without the account
 * name in plain text, and that readAccount restores the account and password into the SP_ACCOUNT
 * and SP_PWD preferences.
 */
package com.lanrenia.welfareh5sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrenia.welfareh5sdk.CoreTestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemeberAccountUtilTest {

    @Test
    public void savedAccountIsReadBackFromTheEncryptedFile() throws Exception {
        Application app = CoreTestSetup.app();

        RemeberAccountUtil.saveAccount(app, "player01", "secret 密码");
        String file = new String(Files.readAllBytes(new File(RemeberAccountUtil.getDir(app), "remAcc.json").toPath()), "UTF-8");
        assertFalse(file.contains("player01"));
        assertTrue(RemeberAccountUtil.getDir(app).startsWith(app.getFilesDir().getPath()));

        // The stored values are cleared first, so the asserts below can pass only if readAccount
        // refilled them from the file.
        SPUtil.remove(app, "SP_ACCOUNT", "SP_PWD");
        RemeberAccountUtil.readAccount(app);
        assertEquals("player01", SPUtil.get(app, "SP_ACCOUNT", ""));
        assertEquals("secret 密码", SPUtil.get(app, "SP_PWD", ""));
    }
}
