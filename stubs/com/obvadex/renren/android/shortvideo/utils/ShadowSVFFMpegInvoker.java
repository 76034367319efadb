// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the short-video
// module's native ffmpeg libraries "ffmpeg" and "sv-ffmpeg-invoker" behind
// com.obvadex.renren.android.shortvideo.utils.FFMpegInvoker: its command lines (run) go to the served
// ffmpeg program (com.meltavex.videoaudio.sdk.FFmpegProgram); the frame calls, which feed the
// recorder's camera frames and the GPU preview, answer the failure their callers check (-1, or a
// result array whose status is -1) and do no work.
package com.obvadex.renren.android.shortvideo.utils;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.obvadex.renren.android.shortvideo.utils.FFMpegInvoker", isInAndroidSdk = false)
public class ShadowSVFFMpegInvoker {

    /** The status SVFFMpegManager and its callers read as failure (0 is success). */
    private static final int FAILED = -1;

    @Implementation
    protected int run(String so, String[] str) {
        return FFmpegProgram.runCommandLine(str);
    }

    /** [0] status, [1] frames written. */
    @Implementation
    protected int[] splitMp4ToJpeg(String inPath, String outDir, int width, int height, int jpgWidth, int jpgHeight) {
        return new int[]{FAILED, 0};
    }

    /** [0] status; the sizes follow only on success. */
    @Implementation
    protected int[] initVideoToGraph(String inPath) {
        return new int[]{FAILED};
    }

    /** No frame. */
    @Implementation
    protected int[] getFrameThumbnail(int frameIdx, int flags) {
        return null;
    }

    @Implementation
    protected int uninitVideoToGraph() {
        return FAILED;
    }

    @Implementation
    protected int initJpegEncoder() {
        return FAILED;
    }

    @Implementation
    protected int concatWavFile(String pres, String currentPath, int type) {
        return FAILED;
    }

    @Implementation
    protected int startRecordMp4(String outPath, int videoWidth, int videoHeight, int framerate, int videoBitrate, int audioBitrate) {
        return FAILED;
    }

    @Implementation
    protected int recordingMp4(int[] rgba) {
        return FAILED;
    }

    @Implementation
    protected int stopRecordMp4() {
        return FAILED;
    }
}
