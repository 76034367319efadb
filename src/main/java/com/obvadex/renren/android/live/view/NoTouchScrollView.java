/*
 * A ScrollView that lets ScrollView handle each touch event but then reports the event as not
 * handled.
 */
package com.obvadex.renren.android.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoTouchScrollView extends ScrollView {
    public NoTouchScrollView(Context context) {
        super(context);
    }

    public NoTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning false tells Android the event was not consumed; when that happens on
        // ACTION_DOWN, the rest of that gesture is not sent to this view's onTouchEvent.
        return false;
    }
}
