// Stand-in for the recording muxer of the camera (MediaMuxerWrapper, from a public audio/video
// recording sample): it drives its encoders through prepare, start and stop (stopping them on a
// worker thread) and writes no media file.
package com.obvadex.renren.android.camera.encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaMuxerWrapper {

    private final String mOutputPath;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private boolean mStarted;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        mOutputPath = outputPath;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public synchronized void startRecording() {
        mStarted = true;
        for (MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    public synchronized void stopRecording() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        final List<MediaEncoder> encoders = new ArrayList<>(mEncoders);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (MediaEncoder encoder : encoders) {
                    encoder.stopRecording();
                }
            }
        }, "MediaMuxerWrapper").start();
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }
}
