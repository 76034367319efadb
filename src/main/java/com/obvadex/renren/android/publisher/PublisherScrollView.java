/*
 * A ScrollView whose touch handling can be switched off. While the flag is false it neither
 * intercepts touches from its children nor scrolls on its own touches, so the events reach the
 * child views.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView of the publisher whose scrolling can be switched off (while the voice recorder or
 * the emotion panel takes the touches).
 */
public class PublisherScrollView extends ScrollView {

    /**
     * Defaults to true, so it behaves like a plain ScrollView until setScrollable(false) is
     * called.
     */
    private boolean mScrollable = true;

    public PublisherScrollView(Context context) {
        super(context);
    }

    public PublisherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublisherScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child under the finger. The super call is
        // skipped when the flag is off.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag off, returning false skips the super call, so no scroll or fling starts.
        return mScrollable && super.onTouchEvent(ev);
    }
}
