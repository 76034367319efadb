// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.framework;

public class ImgTexFrame {
    public ImgTexFormat format;
    public int textureId;
    public float[] texMatrix;
    public long pts;

    public ImgTexFrame(ImgTexFormat format, int textureId, float[] texMatrix, long pts) {
        this.format = format;
        this.textureId = textureId;
        this.texMatrix = texMatrix;
        this.pts = pts;
    }
}
