/*
 * Background HandlerThread that runs posted Runnables tagged with an int key, so that pending ones
 * can be cancelled by that key.
 */
package com.obvadex.renren.android.like;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class LikeThread extends HandlerThread {
    public static final String TAG = "LikeThread";
    private Handler mHandler;

    public LikeThread() {
        super(TAG);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created in onLooperPrepared so it binds to this thread's looper; before that callback
        // has run, posts and cancels are silently ignored.
        mHandler = new Handler();
    }

    public void post(int what, Runnable runnable) {
        postDelayed(what, runnable, 0);
    }

    public void postDelayed(int what, Runnable runnable, long delay) {
        if (mHandler == null) {
            return;
        }
        // The key goes into msg.what, and cancel removes every pending message with that key, so
        // tasks that share a key are cancelled together.
        Message msg = Message.obtain(mHandler, runnable);
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void cancel(int key) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(key);
    }
}
