/*
 * A dialog that shares a photo automatically after a short countdown. show() starts a Timer that
 * sends a tick each second to a main-thread Handler; each tick carries the current count. At zero
 * the dialog calls the share listener, stops the timer and dismisses itself. If the network is
 * unavailable on a positive tick, the timer is cancelled and no share happens.
 */
package com.obvadex.renren.android.queue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片分享dialog
 */
public class ThirdSharePhotoDialog extends Dialog {

    private LayoutInflater mInflater;
    private View mDialogView;
    private Timer timer;
    private int delayTime = 3;
    private static final int UPDATE_COUNT_DOWN = 1;
    private ShareClickListener mShareListener;
    public ThirdSharePhotoDialog(Context context, int theme) {
        super(context, theme);
        // The view is inflated here with the application context but only attached in onCreate.
        mapViews();
    }

    private void dissmissDialog() {
        if (getContext() != null && isShowing()) {
            this.dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    private void mapViews() {
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mInflater.inflate(R.layout.share_photo_dialog_imageview, null);
    }

    /**
     * 显示的时候开启timer
     */
    @Override
    public void show() {
        Methods.log("show()");
        super.show();
        autoShareDelay();

    }

    /**
     * 每秒倒计时一次，3秒后执行分享并关闭弹框；无网络时停止timer
     */
    private void autoShareDelay() {

        delayTime = 3;
        timer = new Timer();

        // Delay 0 with period 1000 ms sends the counts 3, 2, 1 and 0 at 0, 1, 2 and 3 seconds, so
        // the share fires about three seconds after show().
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = UPDATE_COUNT_DOWN;
                // Posts the current value and then decrements, so the first tick carries 3, not 2.
                message.arg1 = delayTime--;
                mHandler.sendMessage(message);
            }
        }, 0, 1000);

    }

    /**
     * Bound to the main looper, so the listener and dismiss run on the UI thread even though the
     * ticks come from the Timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_COUNT_DOWN) {
                int timeDown = msg.arg1;
                if (timeDown > 0) {
                    Methods.log("handleMessage");
                    if (Methods.isNetAvaible()) {
                        //倒计时  要不要显示
                    } else {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                } else if (timeDown == 0) {
                    if (mShareListener != null) {
                        mShareListener.onShareClick();
                    }
                    // A zero tick can only come from the timer, so timer is set here.
                    timer.cancel();
                    dissmissDialog();
                }
            }
        }
    };

    public void setShareListener(ShareClickListener listener) {
        mShareListener = listener;
    }

    public interface ShareClickListener {
        public void onShareClick();
    }

    /**
     * 手动关闭分享倒计时
     */
    public void closeShareTimer() {
        // Stops future ticks without closing the dialog, so no automatic share follows.
        if (timer != null) {
            timer.cancel();
        }
    }
}
