/*
 * Scroll view that, when pulled down while at the top, enlarges a header view and pushes a second
 * view down, then animates both back when the finger lifts. After inflation, init finds the two
 * views in the nested layout and registers the view as its own touch listener. onTouch captures
 * the header's measured size once, turns finger travel into a distance at 0.6 scale, widens the
 * header through setZoom and sets the second view's top margin to 50dp plus that distance. On
 * ACTION_UP, replyImage animates the zoom back to zero and returns the margin to 50dp.
 */
package com.obvadex.renren.android.home.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.obvadex.renren.android.utils.DisplayUtil;

/**
 * 控制ScrollView的放大和回弹
 */

public class DropZoomScrollView extends NestedScrollView implements View.OnTouchListener {

    private View dropZoomView;
    private View moveView;

    /**
     * Finger Y recorded at the start of a pull; distances are measured from it.
     */
    private float mFirstPosition = 0;
    /**
     * True while a pull is in progress, so later MOVE events keep the first start point instead of
     * re-checking the scroll position.
     */
    private Boolean mScaling = false;
    /**
     * Last top margin given to moveView; replyImage animates back only when it exceeds 50dp.
     */
    private int height;
    /**
     * Baseline header size captured on the first touch; setZoom does nothing while either value is
     * zero.
     */
    private int dropZoomViewWidth;
    private int dropZoomViewHeight;

    public DropZoomScrollView(Context context) {
        super(context);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    /**
     * ScrollView第一个子控件的第一个子ViewGroup中，第0个子View用于缩放，第1个子View随下拉移动
     */
    private void init() {
        // Overscroll is turned off so that the pull-to-zoom effect is the only response to pulling
        // past the top.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {
            // The layout must nest a ViewGroup inside a ViewGroup; the casts throw
            // ClassCastException otherwise.
            ViewGroup childOne = (ViewGroup) getChildAt(0);
            if ((childOne.getChildAt(0) != null)) {
                ViewGroup child = (ViewGroup) childOne.getChildAt(0);
                dropZoomView = child.getChildAt(0);
                moveView = child.getChildAt(1);
                // The listener is registered only when that structure exists; without it the view
                // scrolls without zooming.
                setOnTouchListener(this);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Read lazily because the views are not measured yet at inflation; while the values are
        // still zero they are read again on the next touch.
        if (dropZoomViewWidth <= 0 || dropZoomViewHeight <= 0) {
            dropZoomViewWidth = dropZoomView.getMeasuredWidth();
            dropZoomViewHeight = dropZoomView.getMeasuredHeight();
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                mScaling = false;
                replyImage();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaling) {
                    // A pull can start only at scroll position 0; otherwise the event is passed
                    // through (false) so normal scrolling works.
                    if (getScrollY() == 0) {
                        mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                    } else {
                        break;
                    }
                }

                // Example: the finger moves 100px below the start point, giving a distance of 60;
                // moving above the start point gives a negative distance, which is ignored.
                int distance = (int) (((event.getY() - mFirstPosition)) * 0.6);// 滚动距离乘以一个系数
                if (distance < 0) {
                    break;
                }
                //通过setMargins动态设置top值，让sl的滑动效果更好
                RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With a distance of 60 the margin becomes 50dp plus 60px.
                mLayoutParams.setMargins(0, DisplayUtil.dip2px(50) + distance, 0, 0);
                moveView.setLayoutParams(mLayoutParams);
                height = DisplayUtil.dip2px(50) + distance;
                // 改变\重置正方形layout的高度来显示效果
                mScaling = true;
                // Example: distance 60 widens the header by 61px; returning true consumes the
                // event so the view does not scroll during the pull.
                setZoom(distance + 1);
                return true;
        }
        return false;
    }

    public void replyImage() {
        // How much wider the header is than its baseline; the duration is 0.7 ms per pixel, e.g.
        // 100px wider gives 70 ms.
        final float distance = dropZoomView.getMeasuredWidth() - dropZoomViewWidth;
        // 设置动画,从当前高度慢慢变为正方形
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration((long) (distance * 0.7));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator cAnimation) {
                float cValue = ((Float) cAnimation.getAnimatedValue()).floatValue();
                // The animated value goes from 0 to 1, so the zoom shrinks linearly from distance
                // to 0.
                setZoom(distance - distance * cValue);
            }
        });
        anim.start();

        if(height > DisplayUtil.dip2px(50)){
            // Animates the margin from the pulled value back to 50dp over 200 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, DisplayUtil.dip2px(50));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // If 50dp were 150px: an animated value of 400 gives a margin of 250, while
                    // 250 gives 100, which is not above 150, so the margin is held at 150.
                    if((int)animation.getAnimatedValue() - DisplayUtil.dip2px(50) > DisplayUtil.dip2px(50)){
                        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mLayoutParams.setMargins(0,(int)animation.getAnimatedValue() - DisplayUtil.dip2px(50), 0, 0);
                        moveView.setLayoutParams(mLayoutParams);
                    } else {
                        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mLayoutParams.setMargins(0,DisplayUtil.dip2px(50), 0, 0);
                        moveView.setLayoutParams(mLayoutParams);
                    }
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
            // Reset at once rather than at the end of the animation, so a new pull starts from the
            // base value.
            height = DisplayUtil.dip2px(50);
        }

        // The margin is set to 50dp straight away, and the running animator overwrites it on the
        // following frames.
        RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.setMargins(0, DisplayUtil.dip2px(50), 0, 0);
        moveView.setLayoutParams(mLayoutParams1);
    }

    /**
     * 设置高度来实现缩放
     * @param s
     */
    public void setZoom(float s) {
        if (dropZoomViewHeight <= 0 || dropZoomViewWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = dropZoomView.getLayoutParams();
        lp.width = (int) (dropZoomViewWidth + s);
        // Height scales by the same ratio as width: a baseline of 300x200 with s = 60 gives width
        // 360 and height 200 × 360/300 = 240.
        lp.height = (int) (dropZoomViewHeight * ((dropZoomViewWidth + s)/dropZoomViewWidth));
        dropZoomView.setLayoutParams(lp);
    }

}
