package com.obvadex.renren.android.wxapi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.obvadex.renren.android.chat.CommonShareDialogResizeFrameLayout;

/**
 * Bottom container of CommonDialogForShare: reports the visible window height and its own height to
 * the dialog's listener on every layout pass. It shares the share-dialog layout with CommonShareDialog,
 * so it is that dialog's container too.
 */
public class CommonDialogResizeFrameLayoutForShare extends CommonShareDialogResizeFrameLayout {

    private CommonDialogForShare.CommonShareDialogLayoutChangeListener onLayoutChangeListener;
    private Rect rect = new Rect();

    public CommonDialogResizeFrameLayoutForShare(Context context) {
        super(context);
    }

    public CommonDialogResizeFrameLayoutForShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (onLayoutChangeListener != null) {
            getWindowVisibleDisplayFrame(rect);
            onLayoutChangeListener.onChange(rect.bottom - rect.top, b - t);
            if (onLayoutChangeListener.getDefaultHeight() < (b - t)) {
                return;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setOnLayoutChangeListener(CommonDialogForShare.CommonShareDialogLayoutChangeListener listener) {
        this.onLayoutChangeListener = listener;
    }
}
