package com.obvadex.renren.android.video.editvideoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Surface of the short-video editor's player: the filter library's GPUImageView (frames shown
 * through a filter, turned by the video's rotation).
 */
public class GPUImageView extends com.meltavex.filter.gpuimage.GPUImageView {

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
