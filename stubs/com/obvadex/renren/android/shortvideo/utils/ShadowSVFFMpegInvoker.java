// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the short-video
// module's native ffmpeg libraries "ffmpeg" and "sv-ffmpeg-invoker" behind
// com.obvadex.renren.android.shortvideo.utils.FFMpegInvoker: its command lines (run) and the video
// graph that an imported video is read through (initVideoToGraph: the video's length and its three
// picture sizes; getFrameThumbnail: a frame at one of those sizes; uninitVideoToGraph) go to the
// served ffmpeg program (com.meltavex.videoaudio.sdk.FFmpegProgram); the other frame calls, which feed
// the recorder's camera frames and the GPU preview, answer the failure their callers check (-1, or a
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

    /** The video of the graph (initVideoToGraph), its info and its sizes: big, middle, small. */
    private String graphPath;
    private FFmpegProgram.Info graphInfo;
    private int[] graphSizes;

    /**
     * [0] status, [1] length (ms), [2..3] big size (the picture as shown, turned upright), [4..5] small
     * size (long side at most 160), [6..7] middle size (long side at most 640); the sizes follow only on
     * success (GetPicFromFFmpegUtils reads this layout).
     */
    @Implementation
    protected synchronized int[] initVideoToGraph(String inPath) {
        FFmpegProgram.Info info = FFmpegProgram.probe(inPath);
        if (info == null) {
            return new int[]{FAILED};
        }
        boolean turned = info.rotation == 90 || info.rotation == 270;
        int width = turned ? info.height : info.width;
        int height = turned ? info.width : info.height;
        int[] small = fit(width, height, 160);
        int[] middle = fit(width, height, 640);
        graphPath = inPath;
        graphInfo = info;
        graphSizes = new int[]{width, height, small[0], small[1], middle[0], middle[1]};
        return new int[]{0, info.durationMs, width, height, small[0], small[1], middle[0], middle[1]};
    }

    /** The size scaled down (never up) so that its long side is at most max, in even pixels. */
    private static int[] fit(int width, int height, int max) {
        double scale = Math.min(1.0, (double) max / Math.max(width, height));
        return new int[]{Math.max(2, (int) (width * scale) / 2 * 2), Math.max(2, (int) (height * scale) / 2 * 2)};
    }

    /**
     * The frame at the index as ARGB pixels: flags 0 at the middle size (the first picture the cut
     * screen shows), else at the small size (GetPicFromFFmpegUtils builds the bitmaps at those sizes);
     * null with no graph.
     */
    @Implementation
    protected synchronized int[] getFrameThumbnail(int frameIdx, int flags) {
        if (graphInfo == null) {
            return null;
        }
        int w = flags == 0 ? graphSizes[4] : graphSizes[2];
        int h = flags == 0 ? graphSizes[5] : graphSizes[3];
        return FFmpegProgram.frame(graphPath, graphInfo.fps > 0 ? frameIdx / graphInfo.fps : 0, w, h);
    }

    @Implementation
    protected synchronized int uninitVideoToGraph() {
        if (graphInfo == null) {
            return FAILED;
        }
        graphPath = null;
        graphInfo = null;
        graphSizes = null;
        return 0;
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
