// Stand-in for the camera's MediaCodec encoders (see MediaEncoder): no media is encoded.
package com.obvadex.renren.android.camera.encoder;

import android.opengl.EGLContext;

public class MediaVideoEncoder extends MediaEncoder {

    private final int mWidth;
    private final int mHeight;
    private EGLContext mEglContext;
    private long mFrames;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
    }

    public void setEglContext(EGLContext context) {
        mEglContext = context;
    }

    /** Takes a frame while recording; true when it was taken. */
    public boolean frameAvailableSoon(int textureId, float[] texMatrix, float[] mvpMatrix) {
        if (!isCapturing()) {
            return false;
        }
        mFrames++;
        return true;
    }

    public long getFrameCount() {
        return mFrames;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
