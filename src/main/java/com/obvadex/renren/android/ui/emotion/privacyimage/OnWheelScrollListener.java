package com.obvadex.renren.android.ui.emotion.privacyimage;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel picker's scrolling is
 * started (i.e. the wheel starts moving)
 * <p>
 * The onScrollingFinished() method is called when the wheel picker's scrolling is
 * finished (i.e. the wheel stops moving)
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
