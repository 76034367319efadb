/*
 * Declares what a zoomable photo view exposes. Callers can read its display rectangle and its
 * current, minimum, middle and maximum scale. They can set those scale bounds, the scale type, the
 * zoom and touch switches and free movement, and zoom to a scale around a focal point. Tap, fling,
 * move, scale, double-tap and matrix-change listeners can be registered.
 */
package com.obvadex.renren.android.photo;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface IPhotoView {

    boolean canZoom();

    RectF getDisplayRect();

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setAllowParentInterceptOnEdge(boolean allowParentIntercept);

    void setEnabledForTouch( boolean isEnable);

    void setMinScale(float minScale);

    void setMidScale(float midScale);

    void setMaxScale(float maxScale);

    void setOnLongClickListener(View.OnLongClickListener listener);

    /**
     * The listener types are nested in PhotoViewAttacher, so any code using this interface also
     * depends on that class.
     */
    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    /**
     * Takes the target scale together with the focal point to zoom around.
     */
    void zoomTo(float scale, float focalX, float focalY);

    void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleTapListener onDoubleTapListener);

    void setOnPhotoFlingListener(PhotoViewAttacher.OnPhotoFlingListener listener);

    void setOnPhotoTouchMoveListener(PhotoViewAttacher.OnPhotoTouchMoveListener listener);

    void setTouchable(boolean isTouchble);

    void setOnPhotoScaleListener(PhotoViewAttacher.OnPhotoScaleListener listener);

    void setCanMoveFreedom(boolean canMoveFreedom);
}
