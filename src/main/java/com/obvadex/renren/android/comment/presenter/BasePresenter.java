/*
 * Gives every presenter one shared Handler on the main looper, used to run model callbacks on the
 * UI thread.
 */
package com.obvadex.renren.android.comment.presenter;

import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter {

    private static class PresentHandler extends Handler{
        public PresentHandler(Looper looper) {
            super(looper);
        }
    }

    public static final Handler mHandler = new PresentHandler(Looper.getMainLooper());
}
