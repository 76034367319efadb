package com.obvadex.renren.android.publisher.imgpicker.camera.listener;

/**
 * Button of the capture view: state is the recorded length in seconds (0 for a photo), message
 * the cover picture path of a video ("" for a photo).
 */
public interface ClickListener {
    void onClick(int state, String message);
}
