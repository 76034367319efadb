package com.obvadex.renren.android.view.photoview;

/**
 * Told when the user drags a zoomed PhotoView, with the distance the image moved.
 */
public interface OnScrollListener {

    void onImageScroll(float distanceX, float distanceY);
}
