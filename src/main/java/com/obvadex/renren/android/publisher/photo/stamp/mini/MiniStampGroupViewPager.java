/*
 * A ViewPager whose intercept hook claims every hover event, so hover input never reaches its
 * child pages; touch handling is unchanged.
 */
package com.obvadex.renren.android.publisher.photo.stamp.mini;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MiniStampGroupViewPager extends ViewPager {

    public MiniStampGroupViewPager(Context context) {
        super(context);
    }

    public MiniStampGroupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true routes each hover event to the pager itself.
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }
}
