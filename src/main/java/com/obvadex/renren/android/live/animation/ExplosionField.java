/*
 * Full-screen overlay that plays particle explosions over other views of the host Activity and
 * hides each view as it breaks apart. Construction adds it to the Activity's content root, so the
 * Context must be an Activity. A view reaches explode in one of three ways: directly, through the
 * click listener that addListener installs, or through a queue fed by addToListToExplode, which
 * runNext drains one view at a time after a 3000 ms delay while runFlag is false. Each
 * ExplosionAnimator is kept in a list that onDraw paints and in a map keyed by its view. Its end
 * callback clears both and restarts the queue.
 */
package com.obvadex.renren.android.live.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.blackActivity.BlackActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 活动详情主视图 碎散的核心操作
 */
public class ExplosionField extends View {
    private static final String TAG = "ExplosionField";

    /**
     * Animators now playing; onDraw paints each one every frame, and the end listener removes it.
     */
    private ArrayList<ExplosionAnimator> explosionAnimators;
    /**
     * Maps each exploding view to its animator, so a second explode on the same view is ignored
     * while the first is started.
     */
    private HashMap<View, ExplosionAnimator> explosionAnimatorsMap;
    private ParticleFactory mParticleFactory;
    private OnClickListener onClickListener;
    public BlackActivityManager mBlackActivityManager;

    public ExplosionField(Context context,
                          ParticleFactory factory) {
        super(context);
        init(factory);
    }

    public ExplosionField(Context context,
                          AttributeSet attrs, ParticleFactory factory) {
        super(context, attrs);
        init(factory);
    }

    /**
     * The cast to Activity fails for any other Context, and the overlay is attached to the content
     * root here, during construction.
     */
    private void init(ParticleFactory factory) {
        explosionAnimators = new ArrayList<ExplosionAnimator>();
        explosionAnimatorsMap = new HashMap<View, ExplosionAnimator>();
        this.mParticleFactory = factory;
        attach2Activity((Activity) getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : explosionAnimators) {
            animator.draw(canvas);
        }
    }

    /**
     * Views waiting to explode, in arrival order; created on the first add.
     */
    LinkedList<View> viewQueue;
    /**
     * True from an animation's start until its end, so a queued view is not started while one is
     * playing.
     */
    boolean runFlag = false;
    /**
     * Each call schedules its own delayed check, so adding three views posts three checks, and
     * each check takes at most one view.
     */
    public void addToListToExplode(View v){
        if(viewQueue == null){
            viewQueue = new LinkedList<View>();
        }
        viewQueue.add(v);
        runNext();
    }

    /**
     * After 3000 ms, takes the head of the queue and explodes it only if nothing is running. If
     * something is running, the check does nothing, and the end listener's own runNext picks the
     * view up later.
     */
    public void runNext(){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG,"准备执行"+runFlag);
                if(viewQueue != null && viewQueue.size()>0){
                    if(!runFlag){
                        Log.v(TAG,"开始执行");
                        explodeView(viewQueue.remove());
                    }
                }
            }
        }, 3000);
    }


    /**
     * Skips null views, views whose animator has already started, hidden or fully transparent
     * views, and views with an empty visible area.
     */
    public void explode(View v) {
        if (v == null) {
            return;
        }
        if (explosionAnimatorsMap.get(v) != null && explosionAnimatorsMap.get(v).isStarted()) {
            return;
        }
        if (v.getVisibility() == VISIBLE && v.getAlpha() != 0.0) {
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            // getGlobalVisibleRect gives window coordinates, and subtracting the parent's top and
            // the display frame's top turns them into this overlay's coordinates: a global top of
            // 300 with parent top 0 and frame top 60 becomes 240.
            int parentTop = ((ViewGroup) getParent()).getTop();
            //窗口位置不明，需要进一步减去系统状态栏高度
            Rect f = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(f);
            r.offset(0, -parentTop - f.top);
            if (r.width() == 0 || r.height() == 0) {
                return;
            }
            explode(v, r);
        }
    }

    /**
     * Passes a null bitmap, so the factory works from the bounds alone.
     */
    private void explode(final View v, Rect bounds) {
        ExplosionAnimator animator = new ExplosionAnimator(this, null,
                bounds, mParticleFactory);
        explosionAnimators.add(animator);
        explosionAnimatorsMap.put(v, animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the real view as soon as the animation starts, so only the particles stay
                // visible.
                runFlag = true;
                v.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.v(TAG,"执行结束");
                // Removing from both collections stops onDraw painting this animator and lets the
                // same view explode again.
                explosionAnimators.remove(animation);
                explosionAnimatorsMap.remove(v);
                if (v != null) {
                    v.setBackgroundColor(Color.TRANSPARENT);
                    Object tag = v.getTag();
                    //特殊优化处理，执行渐变消灭后判断tag，如果是最后一个执行移除自己
                    if (tag != null && "last".equals((String)tag)) {
                        if(null != mBlackActivityManager) {
                            mBlackActivityManager.doLast();
                        }
                        remove2Activity((Activity) getContext());
                    }
                }

                System.gc();

                // Clearing runFlag before runNext lets the next queued view start about 3000 ms
                // after this one ends.
                runFlag=false;
                runNext();
            }

        });
        animator.start();
    }

    /**
     * Adds the overlay at full size as the last child of the content root, so it covers the
     * Activity's content.
     */
    private void attach2Activity(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity
                .findViewById(android.R.id.content);
        rootView.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void remove2Activity(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity
                .findViewById(android.R.id.content);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.removeView(this);
    }

    /**
     * Walks the view tree recursively and gives every leaf view the shared click listener, so
     * tapping a leaf explodes that leaf; ViewGroups themselves get no listener.
     */
    public void addListener(View targetView) {
        if (targetView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) targetView;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                addListener(container.getChildAt(i));
            }
        } else {
            targetView.setClickable(true);
            targetView.setOnClickListener(getOnClickListener());
        }
    }

    /**
     * Built once and shared by every leaf.
     */
    private OnClickListener getOnClickListener() {
        if (onClickListener == null) {
            onClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    explode(v);
                }
            };
        }
        return onClickListener;
    }

    /*****对明确指定的控件执行爆炸*****/
    public void explodeView(View explodingView){
        explode(explodingView);
    }


}
