/*
 * Contract for passing a video path and a result handler onward.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.os.Handler;

public interface FFmpegInitInterface {
    public void setVideoPath(String video, Handler handler);
}
