// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;

/**
 * An audio filter: subclasses change each frame in doFilter.
 */
public abstract class AudioFilterBase {
    protected abstract AudioBufFrame doFilter(AudioBufFrame frame);

    protected AudioBufFormat doFormatChanged(AudioBufFormat format) {
        return format;
    }

    protected void doRelease() {
    }

    public void release() {
        doRelease();
    }
}
