/*
 * Checks only that logging at ERROR level with a throwable returns without throwing.
 */
package com.lanrenia.welfareh5sdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void logWithAThrowableReturns() {
        LogUtils.log("failed", new Exception("boom"), LogUtils.ERROR);
    }
}
