/*
 * Horizontal scroll view that hosts one comment row: it hides the scrollbar and tells the touch
 * system it did not handle touches.
 */
package com.obvadex.renren.android.live.comment.Danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class NoTouchScrollView extends HorizontalScrollView {

    public NoTouchScrollView(Context context) {
        super(context);
        init();
    }

    public NoTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoTouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.setHorizontalScrollBarEnabled(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Super still sees the event, but returning false on a down event means the rest of that
        // gesture is not delivered to this view.
        return false;
    }
}
