// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands format changes and frames on to the connected SinkPins.
 */
public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new ArrayList<>();
    private Object format;

    public synchronized void connect(SinkPin<T> sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
            if (format != null) {
                sink.onFormatChanged(format);
            }
        }
    }

    public synchronized void disconnect(boolean recursive) {
        for (SinkPin<T> sink : sinks) {
            sink.onDisconnect(recursive);
        }
        sinks.clear();
    }

    public synchronized void disconnect(SinkPin<T> sink, boolean recursive) {
        if (sinks.remove(sink)) {
            sink.onDisconnect(recursive);
        }
    }

    public synchronized boolean isConnected() {
        return !sinks.isEmpty();
    }

    public synchronized void onFormatChanged(Object format) {
        this.format = format;
        for (SinkPin<T> sink : sinks) {
            sink.onFormatChanged(format);
        }
    }

    public synchronized void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
