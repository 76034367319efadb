// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

/**
 * A filter that works on the RGBA pixels of each frame (read back from the texture by the SDK).
 */
public abstract class RGBABufFilter extends ImgTexFilter {
    public RGBABufFilter(GLRender glRender) {
        super(glRender);
    }

    protected abstract void onSizeChanged(int stride, int width, int height);

    protected abstract ByteBuffer doFilter(ByteBuffer buffer, int stride, int width, int height);
}
