/*
 * Runs bitmap explosion effects on a transparent SurfaceView that adds itself full-screen on top
 * of the hosting Activity's content. `explode()` builds an `ExplosionAnimator` from the injected
 * `ParticleFactory` and puts it in a shared queue. The animator removes itself from the queue when
 * it ends. A background `PlayThread`, started on attach and interrupted on detach, loops
 * continuously. On each pass it redraws every queued animator, or clears the surface when the
 * queue is empty. Surface callbacks toggle a flag so drawing only happens while the surface
 * exists.
 */
package com.obvadex.renren.android.live.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.LinkedBlockingQueue;

public class ExplosionFieldSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = ExplosionFieldSurfaceView.class.getSimpleName();

    private ParticleFactory mParticleFactory;

    private PlayThread mPlayThread;

    /**
     * This queue is written by `explode` and the end listeners and iterated by the play thread.
     * Its weakly consistent iterator lets drawing continue while items are added or removed
     * without a ConcurrentModificationException.
     */
    private LinkedBlockingQueue<ExplosionAnimator> animItemQueue = new LinkedBlockingQueue<ExplosionAnimator>();

    /**
     * SurfaceHolder
     */
    protected SurfaceHolder holder;

    public ExplosionFieldSurfaceView(Context context, ParticleFactory factory) {
        super(context);
        init(factory);
    }

    public ExplosionFieldSurfaceView(Context context, AttributeSet attrs,
            ParticleFactory factory) {
        super(context, attrs);
        init(factory);
    }

    public ExplosionFieldSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, ParticleFactory factory) {
        super(context, attrs, defStyleAttr);
        init(factory);
    }

    public void init(ParticleFactory factory) {
        // Z-order on top plus a translucent pixel format let particles draw over the window while
        // cleared pixels show the UI beneath.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mParticleFactory = factory;
        // The context must be an Activity, since the view adds itself to that Activity's content
        // root during construction.
        attach2Activity((Activity) getContext());

        holder = this.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting makes the run loop's `isInterrupted()` check fail, ending the thread; a new
        // one is made on the next attach.
        mPlayThread.interrupt();
        mPlayThread = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This relies on `onAttachedToWindow` having already created `mPlayThread`, since the
        // callback dereferences it directly.
        mPlayThread.setSurfaceEnabled(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayThread.setSurfaceEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPlayThread = new PlayThread();
        mPlayThread.start();
    }

    /**
     * 为给定的图片和区域创建爆炸动画并加入播放队列
     *
     * @param bitmap
     * @param bound
     */
    public void explode(Bitmap bitmap, Rect bound) {
        ExplosionAnimator explosionAnimator = new ExplosionAnimator(bitmap, bound, mParticleFactory);
        // The animator is queued before the listener is attached and before `start()`, so it is
        // visible to the play thread from its first frame.
        animItemQueue.add(explosionAnimator);
        explosionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing on end is the only way items leave the queue; once it is empty the
                // thread switches to clearing frames.
                animItemQueue.remove(animation);
            }
        });
        explosionAnimator.start();
    }

    /**
     * 直接获取android.R.id.content(activity的根布局的id)，并把自己铺满添加进去
     */
    private void attach2Activity(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(this, lp);
    }

    public interface IExplosionAnimListener {

        /**
         * 动画结束
         */
        void onAnimationEnd(View view);
    }

    /**
     * 从LinkedBlockingQueue取数据
     */
    private class PlayThread extends Thread {
        /**
         * The flag is volatile because surface callbacks write it on one thread and the play loop
         * reads it on another.
         */
        private volatile boolean surfaceEnabled;

        public PlayThread() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        }

        @Override
        public void run() {
            // The loop does not block or sleep, so it spins continuously, drawing or clearing on
            // every pass.
            while (!isInterrupted()) {
                try {
                    if (animItemQueue.isEmpty()) {
                        clearCanvas();
                    } else {
                        playAnimation();
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        private void playAnimation() throws InterruptedException {
            // While the surface is gone this returns at once, and the loop keeps polling until
            // `surfaceCreated` re-enables it.
            if (!surfaceEnabled) {
                return;
            }
            if (!isInterrupted()) {
                try {
                    Canvas canvas = getHolder().lockCanvas();
                    // CLEAR mode with a transparent color wipes the previous frame, so stale
                    // particles do not smear across frames.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    for (ExplosionAnimator explosion : animItemQueue) {
                        if (null != explosion) {
                            explosion.draw(canvas);
                        }
                    }

                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Log.v(TAG, "绘制出错");
                }
            }
        }

        private void clearCanvas() {
            if (!surfaceEnabled) {
                return;
            }
            if (!isInterrupted()) {
                try {
                    Canvas canvas = getHolder().lockCanvas();
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Log.v(TAG, "绘制出错");
                }
            }
        }

        public void setSurfaceEnabled(boolean surfaceEnabled) {
            this.surfaceEnabled = surfaceEnabled;
        }
    }
}
