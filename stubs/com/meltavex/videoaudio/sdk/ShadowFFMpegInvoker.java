// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native ffmpeg
// libraries "ffmpeg" and "ffmpeg-invoker" behind com.meltavex.videoaudio.sdk.FFMpegInvoker: no codec
// is here, so each native call the program makes answers the failure its callers check (-1 for a
// status, a decoder info array whose status is -1 and whose sizes are 0) and does no work.
package com.meltavex.videoaudio.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.meltavex.videoaudio.sdk.FFMpegInvoker", isInAndroidSdk = false)
public class ShadowFFMpegInvoker {

    /** The status the managers read as failure (0 is success). */
    static final int FAILED = -1;

    /** Decoder info: [0] status, [1] width, [2] height, [3] frames, [4] duration ms, [5] rotation. */
    static int[] noStream() {
        return new int[]{FAILED, 0, 0, 0, 0, 0};
    }

    @Implementation
    protected int run(String libffmpegPath, String[] args) {
        return FAILED;
    }

    @Implementation
    protected int seek(int millis, int backward) {
        return FAILED;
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
    protected int[] startDecodeMp4(int decodeThreadId, String inputFileName) {
        return noStream();
    }

    /** No frame: null, as the callers check before reading pixels. */
    @Implementation
    protected int[] decodingMp4(int decodeThreadId) {
        return null;
    }

    @Implementation
    protected int[] getFrameThumbnail(int frame, int height) {
        return null;
    }

    @Implementation
    protected int resetDecodeMp4(int frame) {
        return FAILED;
    }

    @Implementation
    protected int stopDecodeMp4(int decodeThreadId) {
        return FAILED;
    }

    @Implementation
    protected int startEncodeMp4(String szPathName, int nVideoHeight, int nVideoRate, int bitRate,
                                 int frameRate, int nVoiceRate, int channel, int bitVoice, boolean isFlv) {
        return FAILED;
    }

    @Implementation
    protected int encodingMp4(int[] y) {
        return FAILED;
    }

    @Implementation
    protected int stopEncodeMp4() {
        return FAILED;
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
