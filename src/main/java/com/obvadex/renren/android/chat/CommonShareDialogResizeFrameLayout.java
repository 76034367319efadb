/*
 * A FrameLayout that reports, on each layout pass, the window's visible display height and its own
 * height to a listener from CommonShareDialog. When a listener is set and its default height is
 * below the view's current height, the pass skips the frame's own child layout. Without a listener
 * it lays out like a plain FrameLayout.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonShareDialogResizeFrameLayout extends FrameLayout {

    private CommonShareDialog.CommonShareDialogLayoutChangeListener onLayoutChangeListener;
    private Rect rect = new Rect();

    public CommonShareDialogResizeFrameLayout(Context context) {
        super(context);
    }

    public CommonShareDialogResizeFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(onLayoutChangeListener != null) {
            getWindowVisibleDisplayFrame(rect);
            final int visible_height = rect.bottom - rect.top;
            onLayoutChangeListener.onChange(visible_height, b - t);
            if(onLayoutChangeListener.getDefaultHeight() < (b - t)){
                return;
            }
        }

        super.onLayout(changed, l, t, r, b);
    }

    public void setOnLayoutChangeListener(CommonShareDialog.CommonShareDialogLayoutChangeListener listener){
        this.onLayoutChangeListener = listener;
    }
}
