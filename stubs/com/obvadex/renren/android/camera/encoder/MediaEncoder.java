// Stand-in for the MediaCodec recording encoders of the camera (MediaEncoder and its video/audio
// encoders, from a public audio/video recording sample): the encoders report prepared and
// stopped in the order the muxer drives them, but encode nothing (no GL-surface encoding).
package com.obvadex.renren.android.camera.encoder;

public abstract class MediaEncoder {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;
    protected volatile boolean mIsCapturing;

    protected MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    void prepare() {
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    void startRecording() {
        mIsCapturing = true;
    }

    void stopRecording() {
        if (!mIsCapturing) {
            return;
        }
        mIsCapturing = false;
        if (mListener != null) {
            mListener.onStopped(this);
        }
    }

    public boolean isCapturing() {
        return mIsCapturing;
    }
}
