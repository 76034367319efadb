package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The list of the news feed: a {@link ScrollOverListView} (pull-down refresh, load-more footer).
 */
public class NewsFeedScrollOverListView extends ScrollOverListView {

    /** Row (adapter position, headers included) the user last touched, e.g. to comment on it. */
    public int position;

    public NewsFeedScrollOverListView(Context context) {
        super(context);
    }

    public NewsFeedScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFeedScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int touched = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (touched != INVALID_POSITION) {
                position = touched;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
