/*
 * Stand-in for the Alipay SDK's PayTask (billing, not available here). It pays nothing: payV2
 * answers resultStatus "6001" (cancelled, not paid) unless a test's own call to setResultStatus
 * chose another status for the following payments.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the following payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Ignores orderInfo; the real call runs that payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "stand-in: not paid");
        return result;
    }
}
