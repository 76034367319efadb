package com.meltavex.filter.gpuimage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test only: FFMpegInvoker without loading the app's native ffmpeg libraries, which the JVM has
 * not got; the filter chains only hold the invoker and never call into it.
 */
@Implements(className = "com.meltavex.videoaudio.sdk.FFMpegInvoker")
public class NoNativeFFMpegInvoker {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
