/*
 * A RelativeLayout that claims every touch event before its children see it, so taps and drags go
 * to the layout itself and never reach child views.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true for every event, ACTION_DOWN included, routes the whole gesture to this
        // layout's own onTouchEvent.
        return true;
    }

}
