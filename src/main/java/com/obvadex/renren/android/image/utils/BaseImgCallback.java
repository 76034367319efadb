/*
 * Receives touch events from the tag image: a down that adds a tag, moves, and cancelled touches
 * with a width or the tag view.
 */
package com.obvadex.renren.android.image.utils;

import android.view.MotionEvent;

import com.obvadex.renren.android.image.view.ImageTagView;

public interface BaseImgCallback {

    void onTagAddDown(MotionEvent event);

    void onMove(MotionEvent event, int width);

    void onCancelTouch(MotionEvent event, int width);

    void onTagCancelTouch(MotionEvent event, ImageTagView imageTagView);


}
