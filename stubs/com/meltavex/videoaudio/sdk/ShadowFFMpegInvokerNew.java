// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native library
// "ffmpeg_jni" behind com.meltavex.videoaudio.sdk.FFMpegInvokerNew: no codec is here, so each native
// call the program makes answers the failure its callers check (-1, or a decoder info array whose
// status is -1) and does no work.
package com.meltavex.videoaudio.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.meltavex.videoaudio.sdk.FFMpegInvokerNew", isInAndroidSdk = false)
public class ShadowFFMpegInvokerNew {

    @Implementation
    protected int run(String cmd, String[] cpuSpec) {
        return ShadowFFMpegInvoker.FAILED;
    }

    @Implementation
    protected int[] startDecodeMp4(int mode, String mp4Path) {
        return ShadowFFMpegInvoker.noStream();
    }

    @Implementation
    protected int stopDecodeMp4(int mode) {
        return ShadowFFMpegInvoker.FAILED;
    }

    @Implementation
    protected int stopEncodeMp4() {
        return ShadowFFMpegInvoker.FAILED;
    }
}
