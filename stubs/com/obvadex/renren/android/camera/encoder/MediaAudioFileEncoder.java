// Stand-in for the camera's MediaCodec encoders (see MediaEncoder): no media is encoded.
package com.obvadex.renren.android.camera.encoder;

public class MediaAudioFileEncoder extends MediaEncoder {

    private final String mSourcePath;

    public MediaAudioFileEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, String sourcePath) {
        super(muxer, listener);
        mSourcePath = sourcePath;
    }

    public String getSourcePath() {
        return mSourcePath;
    }
}
