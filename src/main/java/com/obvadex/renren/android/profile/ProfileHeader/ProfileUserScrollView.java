/*
 * Scrolls a profile page and decides when to take vertical drags away from its children. Each
 * scroll change compares the vertical offset with a header height threshold and stores the result
 * in isIntercept. onInterceptTouchEvent reads that flag on every drag past the touch slop, so the
 * last scroll position decides who gets the next gesture. Scroll changes are also passed to an
 * optional listener.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ProfileUserScrollView extends ScrollView {
    // Keeps the view from scrolling on its own to bring a focused child on screen
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
    
    public boolean isIntercept = true;
    
    private OnProfileUserScrollChangedListener mOnProfileUserScrollChangedListener;
    
    private int downX, downY, mTouchSlop;
    private int defaultHeadViewheight = 900;
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        // isIntercept is recomputed on every scroll, so a value written from outside lasts only
        // until the next scroll change; with the default 900, an offset of 899 keeps intercepting
        // and 900 stops.
        if (t >= defaultHeadViewheight) {
            isIntercept = false;
        }
        else {
            isIntercept = true;
        }
        // The listener runs after the flag update, so it sees the new isIntercept.
        if (mOnProfileUserScrollChangedListener != null) {
            mOnProfileUserScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    
    public ProfileUserScrollView(Context context) {
        this(context, null);
    }
    
    public ProfileUserScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ProfileUserScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            int moveY = (int) ev.getRawY() - downY;
            // Returning true takes the gesture: children get ACTION_CANCEL and later events go to
            // this view's onTouchEvent. With a slop of 16, a 20 px drag while under the threshold
            // is taken here; below the slop, or past the threshold, ScrollView's own rules decide.
            if (Math.abs(moveY) > mTouchSlop) {
                if (isIntercept) {
                    return true;
                }
                else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        }
        
        return super.onInterceptTouchEvent(ev);
        
    }
    
    public void setOnScrollChangedListener(OnProfileUserScrollChangedListener l) {
        mOnProfileUserScrollChangedListener = l;
    }
    
    public int getDefaultHeadViewheight() {
        return defaultHeadViewheight;
    }
    
    public void setDefaultHeadViewheight(int defaultHeadViewheight) {
        this.defaultHeadViewheight = defaultHeadViewheight;
    }
    
}
