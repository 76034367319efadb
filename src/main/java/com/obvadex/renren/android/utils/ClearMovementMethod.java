/*
 * Shared LinkMovementMethod whose touch handling always returns false, so touches on a TextView
 * using it are never consumed for link clicks.
 */
package com.obvadex.renren.android.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClearMovementMethod extends LinkMovementMethod {
    /* 唯一对象 */
    private static ClearMovementMethod sInstance;

    /**
     * Lazily creates one instance; synchronized, so concurrent first calls still share it.
     */
    public static synchronized MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClearMovementMethod();
        }
        return sInstance;
    }

    // 重写onTouchEvent方法，直接返回false即可重置LinkMovementMethod
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return false;
    }
}
