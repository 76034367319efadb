/*
 * Plays a four-frame countdown over two players' avatars and names, then hides itself and notifies
 * a listener. A Timer ticks every 1200 ms and posts to a main-looper Handler. The Handler shows
 * frame arrPk[countdown] with a scale-and-fade animation and decrements countdown. When countdown
 * drops below zero, the Handler hides the layout and the optional background view, cancels the
 * timer, resets countdown to 3 and calls onEnd. Child views are looked up in onFinishInflate, so
 * the layout must come from XML inflation before startAnim is called.
 */
package com.obvadex.renren.android.live.pkgame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LiveStartPkAnimLayout extends FrameLayout {
    private int countdown = 3;
    private RoundedImageView meHead;
    private RoundedImageView otherHead;
    private TextView meName;
    private TextView otherName;
    private View bgView;

    private ImageView pkAnim;
    /**
     * Indexed by countdown, so the frames play from the last entry to the first: pk_vs, pk_3,
     * pk_2, pk_1.
     */
    private final int[] arrPk = new int[]{R.drawable.pk_1, R.drawable.pk_2, R.drawable.pk_3, R.drawable.pk_vs};
    private Timer animTimer;
    private TimerTask animTimerTask;
    private Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Five ticks run in total. Countdown values 3, 2, 1 and 0 each show a frame, and the
            // fifth tick, at -1, ends the sequence about 4.8 s after the start.
            if (countdown < 0) {
                LiveStartPkAnimLayout.this.setVisibility(View.GONE);

                if (animTimer != null) {
                    animTimer.cancel();
                    animTimer = null;
                }
                if (animTimerTask != null) {
                    animTimerTask.cancel();
                    animTimerTask = null;
                }
                countdown = 3;
                if (bgView != null)
                    bgView.setVisibility(GONE);
                if (animEndListenerI != null) {
                    animEndListenerI.onEnd();
                }
            } else {
                startAnim(countdown);
                countdown--;
            }
        }
    };

    public LiveStartPkAnimLayout(Context context) {
        super(context);
    }

    public LiveStartPkAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveStartPkAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        meHead = (RoundedImageView) findViewById(R.id.me_image);
        otherHead = (RoundedImageView) findViewById(R.id.other_image);
        meName = (TextView) findViewById(R.id.pk_my_name);
        otherName = (TextView) findViewById(R.id.pk_other_name);
        pkAnim = (ImageView) findViewById(R.id.pk_anim);
    }

    public void startAnim(String myName, String myHeadUrl, String otherName, String otherHeadUrl, AnimEndListenerI animEndListenerI) {
        this.setVisibility(View.VISIBLE);
        meHead.loadImage(myHeadUrl);
        meName.setText(myName);
        otherHead.loadImage(otherHeadUrl);
        this.otherName.setText(otherName);
        this.animEndListenerI = animEndListenerI;

        startPkAnim();
    }

    public void setBgView(View bgView) {
        this.bgView = bgView;
    }

    private void startPkAnim() {
        // Cancels any run in progress and drops its queued messages, so calling startAnim again
        // restarts from 3 instead of running two timers.
        if (animTimer != null) {
            animTimer.cancel();
        }
        if (animTimerTask != null) {
            animTimerTask.cancel();
        }
        animHandler.removeCallbacksAndMessages(null);
        countdown = 3;
        animTimer = new Timer();
        animTimerTask = new TimerTask() {
            @Override
            public void run() {
                animHandler.sendMessage(Message.obtain());
            }
        };
        // The first tick is immediate. The period equals the 1200 ms frame animation, so each
        // frame has faded out by the time the next appears.
        animTimer.schedule(animTimerTask, 0, 400 * 3);
    }

    private void startAnim(int num) {
        if (bgView != null)
            bgView.setVisibility(VISIBLE);
        pkAnim.setImageResource(arrPk[num]);
        AnimatorSet animatorSet = new AnimatorSet();
        // Each frame grows to 1.5 times its size and shrinks back. It stays opaque for the first
        // half, then fades to transparent.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(pkAnim, "scaleX", 1, 1.5f, 1),
                ObjectAnimator.ofFloat(pkAnim, "scaleY", 1, 1.5f, 1),
                ObjectAnimator.ofFloat(pkAnim, "alpha", 1, 1, 0)
        );
        animatorSet.setDuration(400 * 3);
        animatorSet.start();
    }

    private AnimEndListenerI animEndListenerI;

    public interface AnimEndListenerI {
        void onEnd();
    }
}
