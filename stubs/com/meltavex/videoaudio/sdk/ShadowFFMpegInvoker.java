// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native ffmpeg
// libraries "ffmpeg" and "ffmpeg-invoker" behind com.meltavex.videoaudio.sdk.FFMpegInvoker. The work
// is done by the served ffmpeg program (FFmpegProgram): its command lines (run), and reading a video's
// size, frames, length and rotation and its frames, in order, after a seek or by index (the decoder
// of each mode: startDecodeMp4, seek, decodingMp4, getFrameThumbnail, stopDecodeMp4), and the MP4 that
// the video product encodes from the frames it decodes from files (startEncodeMp4, encodingMp4,
// stopEncodeMp4). What needs the camera's output (recording its frames, the WAV writer fed from the
// recorder) and the live FLV streams answer the failure their callers check (-1 for a status, a decoder info
// array whose status is -1 and whose sizes are 0) and do no work.
package com.meltavex.videoaudio.sdk;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.meltavex.videoaudio.sdk.FFMpegInvoker", isInAndroidSdk = false)
public class ShadowFFMpegInvoker {

    /** The status the managers read as failure (0 is success). */
    static final int FAILED = FFmpegProgram.FAILED;

    /** The open decoder of each mode (the managers' DecodeMode… numbers). */
    private final Map<Integer, FFmpegProgram.Frames> decoders = new HashMap<>();

    /** Decoder info: [0] status, [1] width, [2] height, [3] frames, [4] duration ms, [5] rotation. */
    static int[] noStream() {
        return new int[]{FAILED, 0, 0, 0, 0, 0};
    }

    static int[] info(FFmpegProgram.Frames frames) {
        if (frames == null) {
            return noStream();
        }
        FFmpegProgram.Info info = frames.info;
        return new int[]{0, info.width, info.height, info.frames, info.durationMs, info.rotation};
    }

    @Implementation
    protected int run(String libffmpegPath, String[] args) {
        return FFmpegProgram.runCommandLine(args);
    }

    /** The managers pass the decoder's mode and the frame to go to. */
    @Implementation
    protected int seek(int mode, int frame) {
        FFmpegProgram.Frames frames = decoders(mode);
        if (frames == null) {
            return FAILED;
        }
        frames.seek(frame);
        return 0;
    }

    private synchronized FFmpegProgram.Frames decoders(int mode) {
        return decoders.get(mode);
    }

    @Implementation
    protected int initWavFile(String rawPath, int sampleRate, int bitRate) {
        return FAILED;
    }

    @Implementation
    protected int addPCMData(byte[] pcmBuffer, int size) {
        return FAILED;
    }

    @Implementation
    protected int closeWavFile(boolean saveFile) {
        return FAILED;
    }

    @Implementation
    protected int startRecordMp4(String szPathName, int nVideoWidth, int nVideoRate, int bitRate,
                                 int frameRate, int nVoiceRate, int channel, int bitVoice, boolean isFlv) {
        return FAILED;
    }

    @Implementation
    protected int recordingMp4(byte[] y) {
        return FAILED;
    }

    @Implementation
    protected int stopRecordMp4() {
        return FAILED;
    }

    @Implementation
    protected int[] startDecodeMp4(int mode, String inputFileName) {
        FFmpegProgram.Frames frames = FFmpegProgram.Frames.open(inputFileName);
        FFmpegProgram.Frames old;
        synchronized (this) {
            old = frames == null ? decoders.remove(mode) : decoders.put(mode, frames);
        }
        if (old != null) {
            old.close();
        }
        return info(frames);
    }

    /** The mode's next frame (ARGB pixels, width x height), or null at the end or with no decoder. */
    @Implementation
    protected int[] decodingMp4(int mode) {
        FFmpegProgram.Frames frames = decoders(mode);
        return frames == null ? null : frames.next();
    }

    /** The managers pass the decoder's mode and the frame's index. */
    @Implementation
    protected int[] getFrameThumbnail(int mode, int frame) {
        FFmpegProgram.Frames frames = decoders(mode);
        return frames == null ? null : frames.frameAt(frame);
    }

    @Implementation
    protected int resetDecodeMp4(int frame) {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeMp4(int mode) {
        FFmpegProgram.Frames frames;
        synchronized (this) {
            frames = decoders.remove(mode);
        }
        if (frames == null) {
            return FAILED;
        }
        frames.close();
        return 0;
    }

    /** The MP4 being encoded (startEncodeMp4). */
    private FFmpegProgram.Encoder encoder;

    /**
     * Starts an MP4 at path (H.264; the callers give no sound, channel and bitVoice 0, and add it afterwards) of
     * width x height frames, each lasting num / den of a second (the video product: its length in ms over its frames
     * times 1000), at bitRate.
     */
    @Implementation
    protected synchronized int startEncodeMp4(String path, int width, int height, int num,
                                              int den, int bitRate, int channel, int bitVoice, boolean isFlv) {
        if (encoder != null) {
            return FAILED;
        }
        encoder = FFmpegProgram.Encoder.start(path, width, height, num, den, bitRate);
        return encoder == null ? FAILED : 0;
    }

    /** The next frame: the ARGB pixels of Bitmap.getPixels, one row after another, at the MP4's size. */
    @Implementation
    protected synchronized int encodingMp4(int[] y) {
        return encoder == null ? FAILED : encoder.write(y);
    }

    /** Ends the MP4: 0 once ffmpeg has written it. */
    @Implementation
    protected synchronized int stopEncodeMp4() {
        FFmpegProgram.Encoder ended = encoder;
        encoder = null;
        return ended == null ? FAILED : ended.finish();
    }

    @Implementation
    protected int[] startDecodeFlvPlayRes(String playUrl, int videoWidth, int videoHeight) {
        return noStream();
    }

    @Implementation
    protected int[] startDecodeFlvPlayBk(String playUrl, int videoWidth, int videoHeight) {
        return noStream();
    }

    @Implementation
    protected int[] startDecodeFlvSaveRes(String playUrl, int videoWidth, int videoHeight) {
        return noStream();
    }

    @Implementation
    protected int[] startDecodeFlvSaveBk(String playUrl, int videoWidth, int videoHeight) {
        return noStream();
    }

    @Implementation
    protected int decodingFlvPlayRes(int[] y) {
        return FAILED;
    }

    @Implementation
    protected int decodingFlvPlayBk(int[] y) {
        return FAILED;
    }

    @Implementation
    protected int decodingFlvSaveRes(int[] y) {
        return FAILED;
    }

    @Implementation
    protected int decodingFlvSaveBk(int[] y) {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeFlvPlayRes() {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeFlvPlayBk() {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeFlvSaveRes() {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeFlvSaveBk() {
        return FAILED;
    }

    @Implementation
    protected int resetDecodeFlvPlayRes(int threadId) {
        return FAILED;
    }

    @Implementation
    protected int resetDecodeFlvPlayBk(int threadId) {
        return FAILED;
    }

    @Implementation
    protected int resetDecodeFlvSaveRes(int threadId) {
        return FAILED;
    }

    @Implementation
    protected int resetDecodeFlvSaveBk(int threadId) {
        return FAILED;
    }
}
