/*
 * FrameLayout that, on each layout pass, reports the window's visible display height and its own
 * height to a FeedShareDialog listener. When its own height exceeds the listener's default height,
 * it skips laying out its children. Without a listener it behaves as a plain FrameLayout.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FeedShareDialogResizeFrameLayout extends FrameLayout {

    /**
     * Reused on every layout pass so getWindowVisibleDisplayFrame writes into one object instead
     * of allocating a new one.
     */
    private Rect rect = new Rect();
    private FeedShareDialog.FeedShareDialogLayoutChangeListener onLayoutChangeListener;

    public FeedShareDialogResizeFrameLayout(Context context) {
        super(context);
    }

    public FeedShareDialogResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (onLayoutChangeListener != null) {
            getWindowVisibleDisplayFrame(rect);

            int usableViewHeight = rect.bottom - rect.top;
            onLayoutChangeListener.onChange(usableViewHeight, bottom - top);
            // Example: with a default height of 800 and a laid-out height of 900, the method
            // returns before super.onLayout, so the children are not repositioned on that pass.
            if((onLayoutChangeListener.getDefaultHeight()) < bottom - top){
                return ;
            }
        }
        super.onLayout( changed, left, top, right, bottom);
    }

    public void setOnLayoutChangeListener(FeedShareDialog.FeedShareDialogLayoutChangeListener onLayoutChangeListener) {
        this.onLayoutChangeListener = onLayoutChangeListener;
    }
}
