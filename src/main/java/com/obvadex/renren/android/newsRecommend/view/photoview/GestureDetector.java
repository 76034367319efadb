/*
 * Contract for detectors that take MotionEvents, report scaling state and notify an
 * OnGestureListener.
 */
package com.obvadex.renren.android.newsRecommend.view.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
