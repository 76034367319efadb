/*
 * Starts a new thread for each call and blocks it on PayTask.payV2. It then flattens the answer
 * map into one string and posts the callback through a Handler bound to the main Looper.
 */
package com.baidu.music.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order through Alipay on a background thread and hands the result, in Alipay's
 * "resultStatus={..};memo={..};result={..}" form, to the callback on the main thread.
 */
public class MobileSecurePayer {

    public interface PayCallback {
        void onFinish(String result);
    }

    public void pay(final String orderInfo, final PayCallback callback, final Activity activity) {
        // Bound to the main Looper, so the callback runs on the main thread whichever thread calls
        // pay.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread("MobileSecurePayer") {
            @Override
            public void run() {
                // payV2 blocks until the payment ends, which is why this runs off the calling
                // thread.
                Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
                final String result = "resultStatus={" + value(answer, "resultStatus") + "};memo={"
                        + value(answer, "memo") + "};result={" + value(answer, "result") + "}";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(result);
                        }
                    }
                });
            }
        }.start();
    }

    private static String value(Map<String, String> answer, String key) {
        String value = answer == null ? null : answer.get(key);
        // A missing key or a null map yields empty text, so a result without memo reads memo={}.
        return value == null ? "" : value;
    }
}
