// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.util;

/**
 * The SDK's native libraries are not part of the stand-in, so there is nothing to load.
 */
public class LibraryLoader {
    public static void load() {
    }
}
