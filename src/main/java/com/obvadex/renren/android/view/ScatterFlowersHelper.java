/*
 * Scatters a fixed set of flower images down a FrameLayout. The constructor builds one ImageView
 * per drawable, places each just above the top edge at a random x and adds it to the layout.
 * startFlowerAnimation then runs one 8-second linear ValueAnimator per stored item. Each
 * animator's PointF values come from a cubic Bézier evaluator that ends 200 dp below the usable
 * screen height at a new random x. An update listener moves the view to each evaluated point, and
 * an end listener removes the view from the layout.
 */
package com.obvadex.renren.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 更新时候创建花的动画
 */
class ScatterFlowersHelper {
    private List<FlowerItem> flowerList;//花的item集合
    private FrameLayout flowerLayout;
    private int[] flowerDraws;//花的图片资源集合
    /**
     * Read once in the constructor: secX is the exclusive bound for random x values, secY is the
     * portrait height without the status bar and is the base for the end y.
     */
    private int secX, secY;
    private Interpolator line;//花的移动速度
    private int during;//花的移动时间

    public ScatterFlowersHelper(FrameLayout flowerLayout) {
        flowerDraws = new int[]{R.drawable.a,R.drawable.b,R.drawable.c,R.drawable.d,R.drawable.e};//花的图片集合
        flowerList = new ArrayList<>();
        line = new LinearInterpolator();
        during = 8000;
        this.flowerLayout = flowerLayout;

        secX = Variables.screenWidthForPortrait;
        secY = Variables.screenHeightForPortrait - Variables.statusBarHeight;

        createFlowers();
    }

    /**
     * 创建花的view
     */
    private void createFlowers() {
        // One flower per drawable resource, so the five ids give five flowers.
        for (int i = 0; i < flowerDraws.length; i++) {
            ImageView flower = new ImageView(RenrenApplication.getContext());
            flower.setImageResource(flowerDraws[i]);
            FlowerItem flowerItem = new FlowerItem();
            flowerItem.imageView = flower;
            // nextInt(secX) yields 0 to secX-1, so secX must be positive or Random throws
            // IllegalArgumentException.
            flowerItem.left = new Random().nextInt(secX);//随机产生x的坐标
            // A negative top margin of 50 dp, converted by DisplayUtil.dip2px, starts each flower
            // above the visible area.
            flowerItem.top = -(DisplayUtil.dip2px(50));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The same left/top pair later becomes the animation's start point, so the first frame
            // matches the laid-out position.
            params.setMargins(flowerItem.left, flowerItem.top, 0, 0);
            flowerLayout.addView(flower, params);

            flowerList.add(flowerItem);
        }
    }

    void startFlowerAnimation() {
        for (int i = 0; i < flowerList.size(); i++) {
            FlowerItem flowerItem = flowerList.get(i);
            //开始动画
            startAnim(flowerItem.imageView, new PointF(flowerItem.left, flowerItem.top));
        }
    }
    /**
     * 开始花的动画
     * @param view：花的view
     * @param start：开始的坐标点
     */
    private void startAnim(View view, PointF start) {
        //产生随机的x轴
        float x = new Random().nextInt(secX);
        // The end point lies 200 dp past the bottom so the flower leaves the screen before the end
        // listener removes it.
        float y = secY + DisplayUtil.dip2px(200);
        PointF end = new PointF(x, y);
        Log.d("devuser","x = " + x +"  y = " + y);

        // The evaluator picks its two control points once, from this start and end. The same start
        // and end are passed to ofObject, so evaluate receives them as its endpoints.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new SpecialBezierEvaluator(start,end),start,end);
        valueAnimator.setTarget(view);//设置要执行动画的View
        valueAnimator.setDuration(during);
        //设置估值器更新PointF属性
        valueAnimator.addUpdateListener(new BezierListenr(view));
        //动画监听器
        valueAnimator.addListener(new AnimEndListener(view));
        //设置花的移动速度
        valueAnimator.setInterpolator(line);
        valueAnimator.start();

    }
    //花的item对象
    private class FlowerItem {
        public ImageView imageView;
        int left;
        int top;
    }
    /**
     * Every animation gets its own control points: the first has a y in the first half of the
     * vertical range, the second a y in the second half, and both lie within 16 dp of start.x
     * horizontally.
     */
    private class SpecialBezierEvaluator implements TypeEvaluator<PointF> {

        protected PointF pointF1;
        protected PointF pointF2;

        public SpecialBezierEvaluator(PointF start,PointF end) {
            PointF[] points = initMiddlePoint(start, end);
            this.pointF1 = points[0];
            this.pointF2 = points[1];
        }
        private PointF[] initMiddlePoint(PointF start, PointF end) {
            PointF[] points = new PointF[2];
            float xDiff = DisplayUtil.dip2px(16);
            float x1 = getX(start, xDiff);
            float y1 = getY(start, end, 0.0f, 0.5f);
            points[0] = new PointF(x1, y1);
            float x2 = getX(start, xDiff);
            float y2 = getY(start, end, 0.5f, 1f);
            points[1] = new PointF(x2, y2);
            return points;
        }

        /**
         * w is a random offset in [-xFrom, xFrom), and the result is clamped to [0, screen width -
         * 8 dp]. Example: start.x = 10, xFrom = 48, random 0.25 gives w = 48 * (-0.5) = -24, so m
         * = max(-14, 0) = 0.
         */
        public float getX(PointF start, float xFrom) {
            final float minFrom = -1f;
            final float maxFrom = 1f;
            //这里设置起始点与控制点之间宽度
            float w = xFrom * (minFrom + new Random().nextFloat() * (maxFrom - minFrom));
            float m = Math.max(start.x + w, 0);
            float n = Math.min(m, DisplayUtil.getSreenSize(RenrenApplication.getContext(), true)
                    - DisplayUtil.dip2px(8));
            return n;
        }
        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            // Cubic Bézier (1-t)^3·P0 + 3(1-t)^2·t·P1 + 3(1-t)·t^2·P2 + t^3·P3. At t = 0 it
            // returns start and at t = 1 end; with the linear interpolator t equals the elapsed
            // fraction.
            float t1 = 1.0f - t;
            PointF pointF = new PointF();
            //套用三阶贝塞尔曲线的公式
            pointF.x = t1 * t1 * t1 * (start.x) + 3 * t1 * t1 * t * (pointF1.x)
                    + 3 * t1 * t * t * (pointF2.x) + t * t * t * (end.x);
            pointF.y = t1 * t1 * t1 * (start.y) + 3 * t1 * t1 * t * (pointF1.y)
                    + 3 * t1 * t * t * (pointF2.y) + t * t * t * (end.y);
            return pointF;
        }
        /**
         * 控制点的Y坐标，Y方向的差值在控制点的上下，所以分开获取
         */
        protected float getY(PointF start, PointF end, float from, float to) {
            if (start == null || end == null) {
                throw new java.lang.IllegalArgumentException();
            }
            final float yDiffFrom = start.y + from * (end.y - start.y);
            final float yDiffTo = start.y + to * (end.y - start.y);
            // Returns a value in (yDiffFrom, yDiffTo]. Example: start.y = -150, end.y = 2150, from
            // 0, to 0.5 gives yDiffFrom = -150 and yDiffTo = 1000; random 0.2 gives 1000 - 1150 *
            // 0.2 = 770.
            return yDiffTo + (yDiffFrom - yDiffTo) * new Random().nextFloat();
        }
    }
    //花的移动动画监听器
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Runs once per flower when its 8-second animation finishes.
            flowerLayout.removeView(target);//移动结束，移除花的view
        }
    }

    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListenr(View view) {
            this.target = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is the PointF built by evaluate. setX/setY place the view's
            // visual top-left there by adjusting translation against its margin position.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);//重新设置花的x、y坐标
        }
    }
}
