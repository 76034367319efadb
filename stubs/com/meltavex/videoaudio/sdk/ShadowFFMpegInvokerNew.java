// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native library
// "ffmpeg_jni" behind com.meltavex.videoaudio.sdk.FFMpegInvokerNew. The served ffmpeg program
// (FFmpegProgram) runs its command lines (run: trim, join, watermark, compress …) and reads a
// video's size, frames, length and rotation (startDecodeMp4); encoding frames from the camera or
// the GPU answers the failure its callers check (-1) and does no work.
package com.meltavex.videoaudio.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.meltavex.videoaudio.sdk.FFMpegInvokerNew", isInAndroidSdk = false)
public class ShadowFFMpegInvokerNew {

    @Implementation
    protected int run(String cmd, String[] args) {
        return FFmpegProgram.runCommandLine(args);
    }

    /** Only the video's info is read here (no caller decodes frames through this library). */
    @Implementation
    protected int[] startDecodeMp4(int mode, String mp4Path) {
        return ShadowFFMpegInvoker.info(FFmpegProgram.Frames.open(mp4Path));
    }

    @Implementation
    protected int stopDecodeMp4(int mode) {
        return 0;
    }

    @Implementation
    protected int stopEncodeMp4() {
        return ShadowFFMpegInvoker.FAILED;
    }
}
