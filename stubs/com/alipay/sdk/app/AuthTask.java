// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, a billing service; the served 15.8.x has no
// auth(String)): answers "not authorised" (resultStatus 6001). Only a test's own call may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
    static final String NOT_AUTHORISED = "resultStatus={6001};memo={not authorised};result={}";
    private static String answer = NOT_AUTHORISED;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public String auth(String authInfo) {
        return answer;
    }

    /** For tests only: the answer auth() gives from now on (null restores "not authorised"). */
    public static void setAnswerForTest(String result) {
        answer = result == null ? NOT_AUTHORISED : result;
    }
}
