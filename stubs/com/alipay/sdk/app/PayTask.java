/* Stand-in for the Alipay SDK (com.alipay.sdk), which is not served and needs Alipay's app and servers: a payment
 * answers unpaid (cancelled); only a test's own call to setTestResultPaid makes the next one paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean nextPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payment answers paid (true) or unpaid. */
    public static void setTestResultPaid(boolean paid) {
        nextPaid = paid;
    }

    /** Answers with resultStatus "6001" (cancelled) and a memo; "9000" only when a test asked for it. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (nextPaid) {
            nextPaid = false;
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "支付未完成");
        }
        return result;
    }
}
