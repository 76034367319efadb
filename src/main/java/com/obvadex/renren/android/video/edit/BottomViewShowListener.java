package com.obvadex.renren.android.video.edit;

/**
 * description：listener for short video edit
 */
public interface BottomViewShowListener {

    /**
     * Invoked when the bottom view is shown; doWhenDismiss is its counterpart.
     */
    public void doWhenShow();

    public void doWhenDismiss();

}
