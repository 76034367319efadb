// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the short-video
// module's native ffmpeg libraries "ffmpeg" and "sv-ffmpeg-invoker" behind
// com.obvadex.renren.android.shortvideo.utils.FFMpegInvoker: its command lines (run), the cut of an
// imported video into its frames (splitMp4ToJpeg), the video graph that an imported video is read
// through (initVideoToGraph: the video's length and its three picture sizes; getFrameThumbnail: a frame
// at one of those sizes; uninitVideoToGraph), the MP4 that the preview and the video product encode from
// frames decoded from files (startRecordMp4, recordingMp4, stopRecordMp4) and the silence added to its
// sound (addMuteData) go to the served ffmpeg program (com.meltavex.videoaudio.sdk.FFmpegProgram); the
// other calls (initJpegEncoder, concatWavFile) answer the failure their callers check (-1) and do no work.
package com.obvadex.renren.android.shortvideo.utils;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import java.io.File;
import java.util.Arrays;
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

    /**
     * The cut of an imported video (CutVideoView's 下一步): its frames from startMs for lengthMs, at the video's
     * own rate and turned upright, as the 480x480 JPEGs "0.jps", "1.jps", ... in outDir that the preview reads;
     * mode 0 takes the square of the short side at offset (video pixels) along the long side, mode 1 fits the
     * whole picture into the square on white (the cut screen's inside mode). [0] status, [1] frames written.
     */
    @Implementation
    protected int[] splitMp4ToJpeg(String inPath, String outDir, int startMs, int lengthMs, int offset, int mode) {
        FFmpegProgram.Info info = FFmpegProgram.probe(inPath);
        if (info == null || outDir == null) {
            return new int[]{FAILED, 0};
        }
        boolean turned = info.rotation == 90 || info.rotation == 270;
        int width = turned ? info.height : info.width;
        int height = turned ? info.width : info.height;
        int side = Math.min(width, height);
        int shift = Math.max(0, Math.min(offset, Math.max(width, height) - side));
        String picture = mode == 1
                ? "scale=480:480:force_original_aspect_ratio=decrease,pad=480:480:(ow-iw)/2:(oh-ih)/2:white"
                : "crop=" + side + ":" + side + ":" + (width > height ? shift : 0) + ":" + (width > height ? 0 : shift)
                + ",scale=480:480";
        int status = FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y",
                "-ss", String.valueOf(startMs / 1000.0), "-t", String.valueOf(lengthMs / 1000.0), "-i", inPath,
                "-an", "-vf", picture, "-f", "image2", "-c:v", "mjpeg", "-q:v", "3", "-start_number", "0",
                new File(outDir, "%d.jps").getPath()));
        int frames = 0;
        while (new File(outDir, frames + ".jps").isFile()) {
            frames++;
        }
        return new int[]{status == 0 && frames > 0 ? 0 : FAILED, frames};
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

    /**
     * The sound at oriPath with muteSeconds ms of silence added at its end (for the blurred frames the video
     * ends with), written to outPath.
     */
    @Implementation
    protected int addMuteData(String oriPath, String outPath, int muteSeconds) {
        return FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-i", oriPath,
                "-af", "apad=pad_dur=" + muteSeconds / 1000.0, outPath));
    }

    @Implementation
    protected int initJpegEncoder() {
        return FAILED;
    }

    @Implementation
    protected int concatWavFile(String pres, String currentPath, int type) {
        return FAILED;
    }

    /** The MP4 being recorded (startRecordMp4). */
    private FFmpegProgram.Encoder recorder;

    /**
     * Starts an MP4 at outPath (H.264 without sound; the callers add the sound afterwards) of videoWidth x
     * videoHeight frames. The callers hand the frame's time as the fraction framerate / videoBitrate of a
     * second (the length in ms over the frames times 1000) and the bitrate last.
     */
    @Implementation
    protected synchronized int startRecordMp4(String outPath, int videoWidth, int videoHeight, int framerate, int videoBitrate, int audioBitrate) {
        if (recorder != null) {
            return FAILED;
        }
        recorder = FFmpegProgram.Encoder.start(outPath, videoWidth, videoHeight, framerate, videoBitrate, audioBitrate);
        return recorder == null ? FAILED : 0;
    }

    /** The next frame: the ARGB pixels of Bitmap.getPixels, one row after another, at the recording's size. */
    @Implementation
    protected synchronized int recordingMp4(int[] rgba) {
        return recorder == null ? FAILED : recorder.write(rgba);
    }

    /** Ends the recording: 0 once ffmpeg has written the MP4. */
    @Implementation
    protected synchronized int stopRecordMp4() {
        FFmpegProgram.Encoder encoder = recorder;
        recorder = null;
        return encoder == null ? FAILED : encoder.finish();
    }
}
