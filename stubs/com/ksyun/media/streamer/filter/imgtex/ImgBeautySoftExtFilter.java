// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * The SDK's skin-smoothing filter; the stand-in draws the frame unchanged.
 */
public class ImgBeautySoftExtFilter extends ImgTexFilter {
    public ImgBeautySoftExtFilter(GLRender glRender) {
        super(glRender);
    }
}
