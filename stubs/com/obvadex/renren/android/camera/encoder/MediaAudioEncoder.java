// Stand-in for the camera's MediaCodec encoders (see MediaEncoder): no media is encoded.
package com.obvadex.renren.android.camera.encoder;

public class MediaAudioEncoder extends MediaEncoder {

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }
}
