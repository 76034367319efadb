/*
 * Tracks whether a text sticker view is selected, invalidates the view on every change, and
 * reports show, dismiss and remove to at most one callback. getFrame computes the view's box in
 * its parent and caches it until the next show, dismiss or remove.
 */
package com.obvadex.renren.android.image.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.obvadex.renren.android.image.view.ImgStickerTextView;

/**
 * Showing state of a text sticker (selected with its frame, or not) and its frame on the canvas;
 * tells the registered callback when it is shown, dismissed or removed.
 */
public class ImgStickerHelper {

    private final ImgStickerTextView mView;
    private ImgStickerCallback mCallback;
    private boolean isShowing = false;
    private RectF mFrame;

    public ImgStickerHelper(ImgStickerTextView view) {
        mView = view;
    }

    /**
     * Returns true only when the state changed; a second call does nothing.
     */
    public boolean show() {
        if (!isShowing) {
            isShowing = true;
            mFrame = null;
            mView.invalidate();
            if (mCallback != null) {
                mCallback.onShowing(mView);
            }
            return true;
        }
        return false;
    }

    public boolean remove() {
        mFrame = null;
        mView.invalidate();
        // The result is the callback's answer, or false when none is registered.
        return mCallback != null && mCallback.onRemove(mView);
    }

    public boolean dismiss() {
        if (isShowing) {
            isShowing = false;
            mFrame = null;
            mView.invalidate();
            if (mCallback != null) {
                mCallback.onDismiss(mView);
            }
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** The sticker's frame in its parent's pixels, with its position and scale. */
    public RectF getFrame() {
        // Cached. Moving or scaling the view afterwards leaves the frame stale until show, dismiss
        // or remove clears it.
        if (mFrame == null) {
            mFrame = new RectF(0, 0, mView.getWidth(), mView.getHeight());
            float pivotX = mView.getX() + mView.getPivotX();
            float pivotY = mView.getY() + mView.getPivotY();
            Matrix matrix = new Matrix();
            matrix.setTranslate(mView.getX(), mView.getY());
            // Scales about the pivot in parent pixels; rotation is not applied.
            matrix.postScale(mView.getScaleX(), mView.getScaleY(), pivotX, pivotY);
            matrix.mapRect(mFrame);
        }
        return mFrame;
    }

    public void registerCallback(ImgStickerCallback callback) {
        mCallback = callback;
    }

    public void unregisterCallback(ImgStickerCallback callback) {
        if (mCallback == callback) {
            mCallback = null;
        }
    }
}
