/*
 * Callbacks from an image tag: touch moved, and touch released together with the tag view.
 */
package com.obvadex.renren.android.lib.camera.listeners;

import android.view.MotionEvent;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;

/**
 * 图片标签的回调
 */
public interface OnImageTagListener {

    void onTagCancelTouch(MotionEvent event, ImageTagView imageTagView);

    void onTagMove(MotionEvent motionEvent);
}
