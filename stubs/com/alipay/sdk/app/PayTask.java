// Stand-in for the Alipay SDK (Alipay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity). This stand-in answers unpaid: payV2 returns at once with
// resultStatus "6001" (cancelled by the user), memo "用户取消" and an empty result. Only a test in
// this package may make the next single call answer another status (setNextResultForTest); every
// call after that answers unpaid again.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String sNextResultStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = sNextResultStatus;
            sNextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("memo", status == null ? "用户取消" : "");
        result.put("result", "");
        return result;
    }

    /**
     * For tests only (package-private): the next payV2 call answers this status, later calls unpaid.
     */
    static synchronized void setNextResultForTest(String resultStatus) {
        sNextResultStatus = resultStatus;
    }
}
