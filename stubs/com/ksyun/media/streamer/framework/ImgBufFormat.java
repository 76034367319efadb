// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.framework;

public class ImgBufFormat {
    public int format;
    public int width;
    public int height;
    public int orientation;

    public ImgBufFormat(int format, int width, int height, int orientation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
