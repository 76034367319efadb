/*
 * FrameLayout that keeps the parent from intercepting touches or flipping fragments while a
 * gesture is under way inside it, and lifts both requests on up or cancel. Horizontal swipes on
 * the publisher pages therefore stay with its children.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvadex.renren.android.ui.base.WrapFragmentLayout;

public class ChatPublisherLayout extends FrameLayout {


    public ChatPublisherLayout(Context context) {
        super(context);
    }

    public ChatPublisherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatPublisherLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Any action other than up or cancel, down and move included, renews both requests; the
        // event is then always passed on to the normal dispatch.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), false);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(true);
                WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
