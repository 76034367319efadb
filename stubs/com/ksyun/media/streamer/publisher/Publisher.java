// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.publisher;

public class Publisher {
    private PubListener pubListener;

    public interface PubListener {
        void onInfo(int type, long msg);

        void onError(int err, long msg);
    }

    public PubListener getPubListener() {
        return pubListener;
    }

    public void setPubListener(PubListener listener) {
        pubListener = listener;
    }
}
