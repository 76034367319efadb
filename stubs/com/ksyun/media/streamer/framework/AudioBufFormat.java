// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.framework;

public class AudioBufFormat {
    public int sampleFormat;
    public int sampleRate;
    public int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
