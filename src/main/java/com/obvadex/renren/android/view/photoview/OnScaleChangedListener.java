package com.obvadex.renren.android.view.photoview;

/**
 * Told each time the user's pinch changes the scale of a PhotoView.
 */
public interface OnScaleChangedListener {

    /**
     * @param scaleFactor the factor of this step (more than 1 zooms in)
     * @param focusX      focal point of the pinch, in view pixels
     * @param focusY      focal point of the pinch, in view pixels
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
