/*
 * Makes a RelativeLayout keep touch gestures away from its parents. While a gesture runs, each
 * dispatched event asks the parent chain not to intercept and, through WrapFragmentLayout, not to
 * flip fragments. UP or CANCEL lifts both requests.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.ui.base.WrapFragmentLayout;

/**
 * Emotion Layout
 *
 */
public class EmotionLayout  extends RelativeLayout{
	/**
	 * constructor
	 * @param context
	 */
	public EmotionLayout(Context context) {
		super(context);
	}
	
	/**
	 * constructor 
	 * @param context
	 * @param attrs
	 */
	public EmotionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public EmotionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Every other action, including DOWN, MOVE and pointer events, renews both requests, so
        // they stay in force for the whole gesture.
        if((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
            WrapFragmentLayout.requestParentDisallowFlipFragment(getParent(), true);
        }
        
        // Children still get every event as usual; only what the parents may do changes.
        return super.dispatchTouchEvent(event);
    }
}
