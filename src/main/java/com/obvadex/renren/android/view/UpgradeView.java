/*
 * Scatters a fixed set of flower images over an overlay and drops each one along its own
 * randomized cubic Bezier path. The constructor adds a RelativeLayout to the given container,
 * resizes and shifts it around the flower region, then creates one ImageView per drawable at a
 * random spot. startFlowerAnimation gives every flower its own AnimatorSet: a ValueAnimator takes
 * PointF values from SpecialBezierEvaluator, BezierListenr moves the view to each one, and
 * AnimEndListener removes the view from the overlay when its fall ends. Every flower uses the same
 * duration, so they all fall together along different paths.
 */
package com.obvadex.renren.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UpgradeView {

    private Context mContext;

    private int[] flowerDraws = new int[]{R.drawable.flower_1
            , R.drawable.flower_2
            , R.drawable.flower_3
            , R.drawable.flower_4, R.drawable.flower_5
            , R.drawable.flower_6
            , R.drawable.flower_7
            , R.drawable.flower_8
            , R.drawable.flower_9
            , R.drawable.flower_10
            , R.drawable.flower_11
            , R.drawable.flower_12
            , R.drawable.flower_13
            , R.drawable.flower_14
            , R.drawable.flower_15
            , R.drawable.flower_16
            , R.drawable.flower_17
            , R.drawable.flower_18
            , R.drawable.flower_19
            , R.drawable.flower_20
            , R.drawable.flower_21
            , R.drawable.flower_22
            , R.drawable.flower_23
            , R.drawable.flower_24};
    /**
     * Number of flowers created and animated; both loops index flowerDraws and flowerList from 0
     * up to this value, so adding a drawable adds a flower.
     */
    private int count = flowerDraws.length;

    private RelativeLayout flowerRL;
    private List<ImageView> flowerList = new ArrayList<>();

    /**
     * Width and height in pixels of the region the flowers fall across; initial margins, start x
     * and end points are all drawn from these.
     */
    private int secX, secY;
    private Interpolator line = new LinearInterpolator();
    /**
     * Length of every flower's fall in milliseconds, used as each ValueAnimator's duration.
     */
    private int during;

    /**
     * Uses the portrait screen width, the portrait height less the status bar, and a 3000 ms fall.
     */
    public UpgradeView(Context context, FrameLayout container) {
        this(context, container, Variables.screenWidthForPortrait, Variables.screenHeightForPortrait - Variables.statusBarHeight, 3000);
    }

    /**
     * @param context   上下文
     * @param container 容器
     * @param secX      花区域的x
     * @param secY      花区域的y
     * @param during    花动画时间
     */
    public UpgradeView(Context context, FrameLayout container, int secX, int secY, int during) {
        this.during = during;
        this.secX = secX;
        this.secY = secY;
        this.mContext = context;
        flowerRL = new RelativeLayout(mContext);
        flowerRL.measure(0, 0);
        container.addView(flowerRL, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay is added at MATCH_PARENT, then resized to secX wide and secY + 200 tall, and
        // setY(-100) lifts it so it reaches 100 px beyond the region at both top and bottom. With
        // secY 1800 it spans y -100 to 1900 in the container, so a flower starting at overlay y 5
        // begins above the region and one ending at secY + 200 finishes below it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flowerRL.getLayoutParams();
        layoutParams.width = secX;
        layoutParams.height = secY + 200;
        flowerRL.setY(-100f);
        flowerRL.setLayoutParams(layoutParams);
        createFlowers();
    }

    /**
     * 创建花瓣
     */
    private void createFlowers() {
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each flower is 7 by 12 dp.
            layoutParams.width = DisplayUtil.dip2px(7f);
            layoutParams.height = DisplayUtil.dip2px(12f);
            // Random top-left spot inside the region; once the fall starts, setX and setY place
            // the view directly within the overlay, so these margins only decide where a flower
            // sits before then.
            layoutParams.setMargins((int) (secX * Math.random()), (int) (secY * Math.random()), 0, 0);
            iv.setLayoutParams(layoutParams);
            iv.setImageResource(flowerDraws[i]);
            flowerRL.addView(iv);
            flowerList.add(iv);
        }
    }

    public void startFlowerAnimation() {
        if (flowerList != null) {
            for (int i = 0; i < count; i++) {
                ImageView iv = flowerList.get(i);
                // Each flower starts at a fresh random x within secX and y 5, independent of its
                // initial margin position.
                getAnimator(iv, new PointF((float) (secX * Math.random()), 5)).start();
            }
        }
    }

    /**
     * Wraps the flower's Bezier ValueAnimator in an AnimatorSet with a linear interpolator, so t
     * advances at a constant rate over the duration, and attaches the listener that removes the
     * flower when the set ends.
     */
    private Animator getAnimator(View flower, PointF startPoint) {

        ValueAnimator valueAnimator = getBezierValueAnimator(flower, startPoint);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.setInterpolator(line);
        animatorSet.addListener(new AnimEndListener(flower));
        animatorSet.setTarget(flower);

        return animatorSet;

    }

    private ValueAnimator getBezierValueAnimator(View view, PointF startPoint) {

        // 下坠的位置
        PointF endPoint = new PointF((float) ((secX + 200) * Math.random()), secY + 200);
        // The end point takes x anywhere from 0 to secX + 200 and y at secY + 200, the overlay's
        // bottom edge; the evaluator builds its control points from this start and end pair.
        SpecialBezierEvaluator evaluator = new SpecialBezierEvaluator(startPoint, endPoint);

        // ofObject passes startPoint and endPoint to evaluate as startValue and endValue, the same
        // pair the evaluator's control points were derived from.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator
                , startPoint
                , endPoint);

        animator.addUpdateListener(new BezierListenr(view));
        animator.setTarget(view);
        animator.setDuration(during);
        return animator;
    }

    /**
     * Evaluates a cubic Bezier curve whose two control points are picked randomly once, in the
     * constructor, so each evaluator describes one fixed path.
     */
    public class SpecialBezierEvaluator implements TypeEvaluator<PointF> {

        //贝塞尔曲线中间过程的点:
        protected PointF pointF1;
        protected PointF pointF2;


        public SpecialBezierEvaluator(PointF pointF1, PointF pointF2) {
            //初始化贝塞尔曲线中间过程的点:
            PointF[] pointFArray = initMiddlePoint(pointF1, pointF2);
            this.pointF1 = pointFArray[0];
            this.pointF2 = pointFArray[1];
        }

        /**
         * Both control points take x within 16 dp of the start x; the first gets a y from the
         * first half of the vertical span and the second from the second half, so the curve keeps
         * heading down. For start y 5 and end y 1805, the first control y lies in 5..905 and the
         * second in 905..1805.
         */
        private PointF[] initMiddlePoint(PointF startPoint, PointF endPoint) {
            PointF[] tmpArray = new PointF[2];
            float dp16 = Methods.computePixelsWithDensity(16);
            tmpArray[0] = new PointF(getX(startPoint, dp16), getY(startPoint, endPoint, 0f, 0.5f));
            tmpArray[1] = new PointF(getX(startPoint, dp16), getY(startPoint, endPoint, 0.5f, 1f));
            return tmpArray;
        }

        /**
         * Offsets x by a random amount in [-argX, argX), then clamps it between 0 and the
         * DisplayUtil.getSreenSize result less 8 dp.
         */
        public float getX(PointF pointF, float argX) {
            float x = pointF.x + argX * (new Random().nextFloat() * 2 + (-1));
            return Math.min(Math.max(x, 0), DisplayUtil.getSreenSize(mContext, true) - Methods.computePixelsWithDensity(8));
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // Cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3; at t = 0.5 they are
            // 0.125, 0.375, 0.375 and 0.125, and at t = 0 or 1 the result is exactly the start or
            // end point.
            float timeLeft = 1.0f - t;
            PointF point = new PointF();

            point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * t * (pointF1.x)
                    + 3 * timeLeft * t * t * (pointF2.x)
                    + t * t * t * (endValue.x);

            point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * t * (pointF1.y)
                    + 3 * timeLeft * t * t * (pointF2.y)
                    + t * t * t * (endValue.y);

            return point;
        }

        /**
         * Returns a random value between the points startProportion and endProportion of the way
         * from pointF1.y to pointF2.y; either point being null throws IllegalArgumentException.
         */
        protected float getY(PointF pointF1, PointF pointF2, float startProportion, float endProportion) {
            if (pointF1 == null || pointF2 == null) {
                throw new IllegalArgumentException();
            }
            float high = pointF1.y + startProportion * (pointF2.y - pointF1.y);
            float low = pointF1.y + endProportion * (pointF2.y - pointF1.y);
            return low + (high - low) * new Random().nextFloat();
        }
    }

    /**
     * Moves its view to each PointF the animator produces; the values are overlay coordinates,
     * since setX and setY position the view within its parent.
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            //获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);

        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            //动画结束后移除花瓣
            flowerRL.removeView(target);
        }
    }
}
