/*
 * Photo view that handles each drag reported by its base class, shows or hides an info panel from
 * the drag's direction and edge state, and then passes the same drag on to an outside listener if
 * one is set. Each constructor registers the view with the superclass setter, because the
 * overridden setter here only stores an outside listener. The view also supplies a
 * RenrenPhotoViewAttacher as its attacher.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 单张图进行实际处理的类
 */
public class RenrenPhotoView extends RenrenPhotoBaseView implements PhotoViewAttacher.OnPhotoTouchMoveListener {

    /**
     * 控制信息显示与否的消息
     */
    private IShowOrHideInfoListener mShowOrHideInfoListener;
    /**
     * 触摸移动时通知view的listener
     */
    private PhotoViewAttacher.OnPhotoTouchMoveListener mOnPhotoTouchMoveListener;

    /**
     * Drag thresholds in the units of dx and dy. Horizontal drift must stay within ±30 and
     * vertical travel must reach 30 before the info panel reacts.
     */
    private static final float INFO_LAYOUT_SHOW_THRESHOLD_X = 30;
    private static final float INFO_LAYOUT_SHOW_THRESHOLD_Y = 30;

    public RenrenPhotoView(Context context) {
        super(context);
        // Calls the superclass setter directly, because this class's own setter only stores an
        // outside listener and would not register the internal hook.
        super.setOnPhotoTouchMoveListener(this);
    }

    public RenrenPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPhotoTouchMoveListener(this);
    }

    public RenrenPhotoView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        super.setOnPhotoTouchMoveListener(this);
    }

    @Override
    protected PhotoViewAttacher getInitAttacher() {
        return new RenrenPhotoViewAttacher(this);
    }

    public void setIShowOrHideInfoListener(IShowOrHideInfoListener l) {
        mShowOrHideInfoListener =  l;
    }

    @Override
    public void setOnPhotoTouchMoveListener(PhotoViewAttacher.OnPhotoTouchMoveListener listener) {
        // The listener is stored rather than registered, so it is reached only through the forward
        // at the end of onPhotoTouchMove.
        mOnPhotoTouchMoveListener = listener;
    }

    @Override
    public void onPhotoTouchMove(View v, float dx, float dy, boolean isTopEdge, boolean isBottomEdge) {
        Log.i("onPhotoTouchMove", "dx = " + dx + " dy = " + dy + " isTopEdge = " + isTopEdge + " isBottomEdge = " + isBottomEdge);

        if (mShowOrHideInfoListener != null) {
            // Only near-vertical drags count: dx must lie in [-30, 30] and |dy| must exceed |dx|.
            // For dx = 10, dy = 40 at the bottom edge shows the info, dy = 40 away from the bottom
            // edge hides it, dy = -40 hides it, and dy = 20 does nothing.
            if (dx >= -INFO_LAYOUT_SHOW_THRESHOLD_X && dx <= INFO_LAYOUT_SHOW_THRESHOLD_X) {
                if (Math.abs(dy) <= Math.abs(dx)) {// do nothing
                } else if (dy >= INFO_LAYOUT_SHOW_THRESHOLD_Y && isBottomEdge) {
                    Log.i("onPhotoTouchMove", "show!!!");
                    // 显示信息
                    mShowOrHideInfoListener.showInfo();
                } else if (dy >= INFO_LAYOUT_SHOW_THRESHOLD_Y && !isBottomEdge) {
                    Log.i("onPhotoTouchMove", "hide!!!");
                    // 隐藏信息
                    mShowOrHideInfoListener.hideInfo();
                } else if (dy <= -INFO_LAYOUT_SHOW_THRESHOLD_Y) {
                    Log.i("onPhotoTouchMove", "hide!!!");
                    // 隐藏信息
                    mShowOrHideInfoListener.hideInfo();
                }
            }
        }

        // The forward happens on every move, whether or not the info listener reacted.
        if (mOnPhotoTouchMoveListener != null) {
            mOnPhotoTouchMoveListener.onPhotoTouchMove(v, dx, dy, isTopEdge, isBottomEdge);
        }
    }

    public interface IShowOrHideInfoListener {
        public void showInfo();
        public void hideInfo();
    }
}
