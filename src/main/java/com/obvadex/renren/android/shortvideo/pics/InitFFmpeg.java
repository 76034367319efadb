/*
 * Forwards the video path and handler to initFFmpeg on the GetPicFromFFmpegUtils instance; no
 * other work happens here.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.os.Handler;

import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;

public class InitFFmpeg implements FFmpegInitInterface {

    @Override
    public void setVideoPath(String video, Handler hand) {
        GetPicFromFFmpegUtils.getInstances().initFFmpeg(video, hand);
    }
}
