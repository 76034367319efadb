/*
 * Vertical layout helper that watches every touch passing through it and, on a mostly vertical
 * drag, scrolls its own content to hide or reveal a top view of a set height. It only observes
 * events and never consumes them, so children still receive every touch. A downward drag of more
 * than 60dp shows the view and an upward drag of more than 20dp hides it; the state field keeps a
 * repeated gesture from restarting an animation. The Scroller holds the animation and
 * computeScroll applies it frame by frame.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obvadex.renren.android.utils.Methods;

/**
 * 该layout包含两个view，一个会上下滑动隐藏和显示，另外一个一直显示，横向不可滑动
 */

public class AutoScrollLayout extends LinearLayout {

    private float startY = 0;
    private float startX = 0;

    private ViewGroup mNeedHideView;
    private ViewGroup mOtherContentView;

    /**
     * Holds HIDE or SHOW; every constructor starts it at SHOW with no scroll distance.
     */
    private int mHideViewStatus;
    private int mScrollDistance;

    private static final int NORMAL_DURATION = 500;
    /**
     * Base drag threshold in pixels: 20dp is 60px at density 3.
     */
    private int mMoveMinThreshold = Methods.computePixelsWithDensity(20);

    private Scroller mScroller = null;

    interface HideViewState{
        int HIDE = 1;
        int SHOW = 2;
    }

    public AutoScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHideViewStatus = HideViewState.SHOW;
        mScrollDistance = 0;
        init(context);
    }

    public AutoScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHideViewStatus = HideViewState.SHOW;
        mScrollDistance = 0;
        init(context);
    }

    public AutoScrollLayout(Context context) {
        super(context);
        mHideViewStatus = HideViewState.SHOW;
        mScrollDistance = 0;
        init(context);
    }

    private void init(Context context){
        mScroller = new Scroller(context);
    }

    /**
     * height is both the scroll distance and the largest height allowed for the hideable view.
     * When show is true the state is first forced to SHOW so hideViewImmediately passes its check,
     * scrolls the view out over 10 ms and leaves the state at HIDE; when show is false the state
     * is left as it was.
     */
    public void setViews(ViewGroup needhideview,ViewGroup contentview,int height,boolean show){
        mNeedHideView = needhideview;
        mOtherContentView = contentview;
        mScrollDistance = height;
        if(show){
            mHideViewStatus = HideViewState.SHOW;
            hideViewImmediately();
        }
    }

    public void setViews(ViewGroup needhideview,ViewGroup contentview,int height){
        mNeedHideView = needhideview;
        mOtherContentView = contentview;
        mScrollDistance = height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dispatchTouchEventForTitleSet(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Raw screen coordinates are used so that the layout's own scrolling does not shift the
     * measured distance. Distances are always measured from the DOWN point, so a long drag keeps
     * crossing the threshold, and the state checks in the show and hide methods absorb the
     * repeats.
     */
    private void dispatchTouchEventForTitleSet(MotionEvent ev) {
        float x2,y2,xdistance,ydistance;
        int  action = ev.getAction();
        x2 = ev.getRawX();
        y2 = ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = x2;
                startY = y2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                xdistance = x2 - startX;
                ydistance = y2 - startY;

                // 竖直滚动
                if (Math.abs(ydistance) > Math.abs(xdistance)){
                    // At density 3 the threshold is 60px: a move of dx = 50, dy = -70 is vertical
                    // and upward, and 70 > 60 hides; a downward move needs dy > 180 to show.
                    if(ydistance>0){
                        // 向下滑动
                        if(ydistance > mMoveMinThreshold * 3){
                            showViewWithAnim();
                        }
                    }else{
                        // 向上滑动
                        if(-ydistance > mMoveMinThreshold){
                            hideViewWithAnim();
                        }
                    }
                }
                break;
        }
    }

    private void showViewWithAnim(){
        // Does nothing before setViews has supplied a view, or while already shown.
        if(mNeedHideView != null && mHideViewStatus != HideViewState.SHOW){
            mHideViewStatus = HideViewState.SHOW;
            prepareScroll();
            requestLayout();
        }
    }

    private void hideViewWithAnim(){
        if(mNeedHideView != null && mHideViewStatus != HideViewState.HIDE){
            mHideViewStatus = HideViewState.HIDE;
            prepareScroll();
            requestLayout();
        }
    }

    private void hideViewImmediately(){
        if(mNeedHideView != null && mHideViewStatus != HideViewState.HIDE){
            mHideViewStatus = HideViewState.HIDE;

            if(mScroller != null){
                // A 10 ms scroll, so the view is out of sight almost at once.
                mScroller.startScroll(0,0,0,mScrollDistance,10);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are taken from the specs as they are, so the layout always reports the
        // full size it is offered.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // mNeedHideView可见的时候才需要重新测量
        if (mNeedHideView != null && mNeedHideView.getVisibility() != GONE) {// 没消失布局
            // Measured at full width and at most mScrollDistance tall; it is skipped while GONE.
            mNeedHideView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec
                            .EXACTLY),
                    MeasureSpec.makeMeasureSpec(mScrollDistance,
                            MeasureSpec.AT_MOST));
        }

        if (mOtherContentView != null) {
            // The content view gets the layout's full height whatever the hideable view takes.
            mOtherContentView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec
                            .EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight,
                            MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true until the animation ends; postInvalidate asks for another
        // frame, which calls this method again.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Each animation starts from the fully opposite offset, 0 for hiding and mScrollDistance for
     * showing, rather than from the current scroll position.
     */
    private void prepareScroll(){
        if (mScroller != null) {
            switch (mHideViewStatus) {
                case HideViewState.HIDE:
                    mScroller.startScroll(0, 0, 0 , mScrollDistance, NORMAL_DURATION);
                    break;
                case HideViewState.SHOW:
                    mScroller.startScroll(0, mScrollDistance, 0 , -mScrollDistance, NORMAL_DURATION);
                    break;
            }
            invalidate();
        }
    }
}
