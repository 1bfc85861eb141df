// Stand-in for the Alipay SDK (Alipay, a billing service), written for this project from its
// callers (PayActivity, RechargeActivity). This stand-in answers unpaid: payV2 returns at once with
// resultStatus "6001" (cancelled by the user), memo "用户取消" and an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Never blocks here, unlike Alipay's payV2, which waits for the payment to end.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
