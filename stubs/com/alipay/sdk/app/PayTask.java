// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, a billing service): answers "not paid"
// (resultStatus 6001). Only a test's own call may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> answer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answer != null) {
            result.putAll(answer);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "not paid");
            result.put("result", "");
        }
        return result;
    }

    /** For tests only: the answer payV2 gives from now on (null restores "not paid"). */
    public static void setAnswerForTest(Map<String, String> result) {
        answer = result;
    }
}
