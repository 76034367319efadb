// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class ImgBufFrame {
    public ImgBufFormat format;
    public ByteBuffer buf;
    public long pts;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
