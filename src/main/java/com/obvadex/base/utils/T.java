/*
 * Shows short toasts from any thread, switching to the main looper when the caller is not on it.
 * One shared toast is cancelled before the next is made, so rapid calls replace the message on
 * screen rather than queue behind it.
 */
package com.obvadex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;

/**
 * Toast工具
 */
public class T {

    /**
     * The most recent toast; it is only touched inside showToast, which always runs on the main
     * thread.
     */
    private static Toast sToast;

    public static void show(String msg) {
        final Context context = ObvaDexBaseModuleHelper.instance().getContext();
        // A missing context or an empty or null message is dropped without any feedback.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, msg));
        }
    }

    private static void showToast(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the toast from holding a reference to an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
