/*
 * Wraps a native FFmpeg invoker behind one lazily created, process-wide instance and offers two
 * kinds of call. Command-style operations build an argument array with FFMpegStringUtils, keep it
 * in mFFMpegString and hand it to run(), which also passes the library path captured by
 * setContext. Streaming operations (WAV writing, MP4 recording, encoding and decoding, the FLV
 * decoders, YUV resizing) forward straight to the invoker. Command methods lock the instance and
 * share mFFMpegString and mResult. Each of the four FLV decoder groups locks its own object, so
 * calls within one group run one at a time but never wait on another group's lock or on the
 * instance lock. setContext should run before run, stop or rencodeFile, because mFFMpegSoPath
 * stays null until it does.
 */
package com.meltavex.videoaudio.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class FFMpegManagerNew {
    private static final String TAG = FFMpegManagerNew.class.getSimpleName();
    /**
     * Marked volatile so that, under double-checked locking, a thread reading a non-null reference
     * also sees a fully constructed instance.
     */
    private static volatile FFMpegManagerNew mpegManager = null;
    /**
     * Library path taken from the invoker in setContext; run, stop and rencodeFile all pass it
     * back to the invoker.
     */
    private String mFFMpegSoPath;

    /**
     * Holds the argument list of the most recent command; mResult holds its result, which
     * getMixWav also reads. The command methods are synchronized, so two never overlap.
     */
    private String[] mFFMpegString;
    private int mResult = 0;
    private boolean initSuccess = false;

    public static int DecodeMode = 0;
    public static int GetThumbnailMode = 1;
    public static int DecodeModeForMerge = 2;
    public static int DecodeModeForMergeProduct = 3;
    public static int DecodeModeForUploadInfo = 4;
    public static int DecodeModeForPreview = 5;
    public static int DecodeModeForGetCover = 6;
    public static int DecodeModeForUploadInfoFORSV = 7;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static FFMpegManagerNew getInstance() {
        if (mpegManager == null) {
            synchronized (FFMpegManagerNew.class) {
                if (mpegManager == null) {
                    mpegManager = new FFMpegManagerNew();
                }
            }
        }
        return mpegManager;
    }

    /**
     * Created once per manager, so with the singleton every streaming and command call in the
     * process goes through this one invoker.
     */
    private FFMpegInvokerNew mFFMpegInvoker = new FFMpegInvokerNew();
    private FFMpegStringUtils mFfMpegStringUtils = new FFMpegStringUtils();

    /**
     * Forwards the context first and only then asks the invoker for the library path, so the path
     * is read after the invoker has the context.
     */
    public void setContext(Context appContext) {
        if (mFFMpegInvoker != null) {
            mFFMpegInvoker.setContext(appContext);
            mFFMpegSoPath = mFFMpegInvoker.getLibFFMepgUtils();
        }
    }

    /**
     * The float arguments become strings by concatenation, e.g. start 1.5f gives "1.5" and length
     * 10f gives "10.0". The return value is run's result; any exception while building or running
     * the command becomes -1, the same pattern the other command methods follow.
     */
    public synchronized int splitAudioFromMp4(String inputMp4, String outputWav, float start, float length) {
        try {
            mFFMpegString = mFfMpegStringUtils.spliteAudioString(inputMp4, start + "", length + "", outputWav);
            mResult = run(mFFMpegString);

        } catch (Exception e) {
            mResult = -1;

        }
        return mResult;
    }

    public synchronized int mP4ToPcmWav(String inputAudioPath, String outputAudioPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.mp4ToPcm(inputAudioPath, outputAudioPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * rate is passed to the argument builder as the caller's string, unchanged and unchecked.
     */
    public synchronized int reverseAudio(String inputPath, String outputPath, String rate) {
        try {
            mFFMpegString = mFfMpegStringUtils.reverseAudio(inputPath, outputPath, rate);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int aac(String inputPath, String outputPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.aac(inputPath, outputPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }


    public byte[] rgbaToNV12(int[] pixels) {
        return mFFMpegInvoker.rgbaToNV12(pixels);
    }

    /**
     * The voice WAV methods (init, add, close) and the Music ones call separate invoker methods,
     * so the two writers are addressed independently; abandon is passed through as given.
     */
    public int initWavFile(String saveto, int sampleRate, int channels) {
        return mFFMpegInvoker.initWavFile(saveto, sampleRate, channels);
    }

    public int addPCMData(byte[] bytes, int size) {
        return mFFMpegInvoker.addPCMData(bytes, size);
    }

    public int closeWavFile(boolean abandon) {
        return mFFMpegInvoker.closeWavFile(abandon);
    }

    public int initWavFileMusic(String saveto, int sampleRate, int channels) {
        return mFFMpegInvoker.initWavFileMusic(saveto, sampleRate, channels);
    }

    /**
     * Unlike addPCMData, this variant takes an offset into the byte array as well as a size.
     */
    public int addPCMDataMusic(byte[] bytes, int offset, int size) {
        return mFFMpegInvoker.addPCMDataMusic(bytes, offset, size);
    }

    public int closeWavFileMusic(boolean abandon) {
        return mFFMpegInvoker.closeWavFileMusic(abandon);
    }

    /**
     * Not synchronized, unlike the command methods; it logs at verbose level and forwards all nine
     * arguments in order.
     */
    public int startRecordMp4(String saveto, int width, int height, int num, int den, int rate, int rotate,
                              int isMirror, boolean isYUV) {
        Log.v(TAG, "startRecordMp4");
        return mFFMpegInvoker.startRecordMp4(saveto, width, height, num, den, rate, rotate, isMirror, isYUV);
    }

    public int stopRecordMp4() {
        Log.v(TAG, "stopRecordMp4");
        return mFFMpegInvoker.stopRecordMp4();
    }

    public int recordingMp4(byte[] bytes) {
        return mFFMpegInvoker.recordingMp4(bytes);
    }

    public int concatMp4(String[] fragFiles, String output, int size, int num, int den) {
        return mFFMpegInvoker.concatMp4(fragFiles, output, size, num, den);
    }

    /**
     * Mirrors startRecordMp4, but frames for this path go through encodingMp4 as an int array,
     * whereas recordingMp4 takes bytes.
     */
    public int startEncodeMp4(String saveto, int width, int height, int num, int den, int rate, int rotate,
                              int isMirror, boolean isYUV) {
        Log.v(TAG, "startEncodeMp4");
        return mFFMpegInvoker.startEncodeMp4(saveto, width, height, num, den, rate, rotate, isMirror, isYUV);
    }

    public int stopEncodeMp4() {
        Log.v(TAG, "stopEncodeMp4");
        return mFFMpegInvoker.stopEncodeMp4();
    }

    public int encodingMp4(int[] data) {
        return mFFMpegInvoker.encodingMp4(data);
    }

    /**
     * The MP4 decode calls take an index, so several decoders can be addressed at once; the same
     * index is passed to decodingMp4, resetDecodeMp4 and stopDecodeMp4.
     */
    public int[] startDecodeMp4(int index, String readfrom) {
        return mFFMpegInvoker.startDecodeMp4(index, readfrom);
    }

    public int[] getFrameThumbnail(int index, int pos) {
        return mFFMpegInvoker.getFrameThumbnail(index, pos);
    }

    public int[] getFrameThumbnail2(int index, int pos) {
        return mFFMpegInvoker.getFrameThumbnail2(index, pos);
    }

    public int stopDecodeMp4(int index) {
        return mFFMpegInvoker.stopDecodeMp4(index);
    }

    public int[] decodingMp4(int index) {
        return mFFMpegInvoker.decodingMp4(index);
    }

    public int resetDecodeMp4(int index) {
        return mFFMpegInvoker.resetDecodeMp4(index);
    }

    /**
     * This decoder takes no index, so start, decode and stop here address a single filter decoder.
     */
    public int[] startDecodeFilterMp4(String readfrom, boolean isRGB8) {
        return mFFMpegInvoker.startDecodeFilterMp4(readfrom, isRGB8);
    }

    public int stopDecodeFilterMp4() {
        return mFFMpegInvoker.stopDecodeFilterMp4();
    }

    public int[] decodingFilterMp4() {
        return mFFMpegInvoker.decodingFilterMp4();
    }

    public byte[] decodingFilterMp4TORGB8() {
        return mFFMpegInvoker.decodingFilterMp4TORGB8();
    }

    public int[] decodingThumbnail() {
        return mFFMpegInvoker.decodingThumbnail();
    }

    /**
     * Guards start, decode, reset and stop for this group, so a stop issued on one thread can't
     * interleave with a decoding call on another.
     */
    private Object flvPlayRes_locker = new Object();

    public int[] startDecodeFlvPlayRes(String readfrom, int width, int height) {
        synchronized (flvPlayRes_locker) {
            return mFFMpegInvoker.startDecodeFlvPlayRes(readfrom, width, height);
        }
    }

    public int stopDecodeFlvPlayRes() {
        synchronized (flvPlayRes_locker) {
            return mFFMpegInvoker.stopDecodeFlvPlayRes();
        }
    }

    /**
     * The caller supplies the array, which is handed to the invoker as is; the int result comes
     * from the invoker.
     */
    public int decodingFlvPlayRes(int[] res) {
        synchronized (flvPlayRes_locker) {
            return mFFMpegInvoker.decodingFlvPlayRes(res);
        }
    }

    public int resetDecodeFlvPlayRes(int offset) {
        synchronized (flvPlayRes_locker) {
            return mFFMpegInvoker.resetDecodeFlvPlayRes(offset);
        }
    }

    /**
     * Separate lock for the second group; calls here never wait on the other FLV groups' locks.
     */
    private Object flvPlayBk_locker = new Object();

    public int[] startDecodeFlvPlayBk(String readfrom, int width, int height) {
        synchronized (flvPlayBk_locker) {
            return mFFMpegInvoker.startDecodeFlvPlayBk(readfrom, width, height);
        }
    }

    public int stopDecodeFlvPlayBk() {
        synchronized (flvPlayBk_locker) {
            return mFFMpegInvoker.stopDecodeFlvPlayBk();
        }
    }

    public int decodingFlvPlayBk(int[] bk) {
        synchronized (flvPlayBk_locker) {
            return mFFMpegInvoker.decodingFlvPlayBk(bk);
        }
    }

    public int resetDecodeFlvPlayBk(int offset) {
        synchronized (flvPlayBk_locker) {
            return mFFMpegInvoker.resetDecodeFlvPlayBk(offset);
        }
    }

    /**
     * Lock for the third group, used the same way as the two above.
     */
    private Object flvSaveRes_locker = new Object();

    public int[] startDecodeFlvSaveRes(String readfrom, int width, int height) {
        synchronized (flvSaveRes_locker) {
            return mFFMpegInvoker.startDecodeFlvSaveRes(readfrom, width, height);
        }
    }

    public int stopDecodeFlvSaveRes() {
        synchronized (flvSaveRes_locker) {
            return mFFMpegInvoker.stopDecodeFlvSaveRes();
        }
    }

    public int decodingFlvSaveRes(int[] res) {
        synchronized (flvSaveRes_locker) {
            return mFFMpegInvoker.decodingFlvSaveRes(res);
        }
    }

    public int resetDecodeFlvSaveRes(int offset) {
        synchronized (flvSaveRes_locker) {
            return mFFMpegInvoker.resetDecodeFlvSaveRes(offset);
        }
    }

    /**
     * Lock for the fourth group; it is declared final, unlike the other three.
     */
    private final Object flvSaveBk_locker = new Object();

    public int[] startDecodeFlvSaveBk(String readfrom, int width, int height) {
        synchronized (flvSaveBk_locker) {
            return mFFMpegInvoker.startDecodeFlvSaveBk(readfrom, width, height);
        }
    }

    public int stopDecodeFlvSaveBk() {
        synchronized (flvSaveBk_locker) {
            return mFFMpegInvoker.stopDecodeFlvSaveBk();
        }
    }

    public int decodingFlvSaveBk(int[] bk) {
        synchronized (flvSaveBk_locker) {
            return mFFMpegInvoker.decodingFlvSaveBk(bk);
        }
    }

    public int resetDecodeFlvSaveBk(int offset) {
        synchronized (flvSaveBk_locker) {
            return mFFMpegInvoker.resetDecodeFlvSaveBk(offset);
        }
    }

    /**
     * The init, resize and uninit methods here all call the invoker's YUV420SP methods.
     */
    public int initResizeYUV420P(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        return mFFMpegInvoker.initResizeYUV420SP(srcWidth, srcHeight, dstWidth, dstHeight);
    }

    public byte[] resizeYUV420P(byte[] yuv) {
        return mFFMpegInvoker.resizeYUV420SP(yuv);
    }

    public int uninitResizeYUV420P() {
        return mFFMpegInvoker.uninitResizeYUV420SP();
    }

    /**
     * Also reached from getMixWav; the instance lock is reentrant, so a thread already holding it
     * can still enter.
     */
    public synchronized int doAudioMixGenerate(String inputAudio, String backgroundMusic, String outputAudio) {
        try {
            mFFMpegString = mFfMpegStringUtils.mixAudio(inputAudio, backgroundMusic, outputAudio);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;

        }
        return mResult;
    }

    /**
     * The whole list goes to the argument builder; file order there follows the list's order.
     */
    public synchronized int concatVideo(ArrayList<String> tmpVideoFiles, String saveVideoPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.concatVideo(tmpVideoFiles, saveVideoPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * duration is a string; getMixWav builds it from milliseconds, e.g. 15000 gives "15.0".
     */
    public synchronized int cropAudio(String audioCropInputPath, String duration, String audioCropOutputPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.cropAudio(audioCropInputPath, duration, audioCropOutputPath);
            mResult = run(mFFMpegString);

        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int mergeAudio(String audioInputPath1, String audioInputPath2, String mergeAudioOutputPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.mergeAudio(audioInputPath1, audioInputPath2, mergeAudioOutputPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int cropSectionAudio(String audioCropInputPath, String timeFrom, String timeTo, String audioCropOutputPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.cropSectionAudio(audioCropInputPath, timeFrom, timeTo, audioCropOutputPath);
            mResult = run(mFFMpegString);

        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * samplerate is passed to the builder as an int, with no range check here.
     */
    public synchronized int doGenerateMp3toWav(String inputMp3, String outputWav, int samplerate) {
        try {
            mFFMpegString = mFfMpegStringUtils.mp3ToWav(inputMp3, outputWav, samplerate);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int h264Mp4(String fps, String inputH264, String outputH264Mp4) {
        try {
            mFFMpegString = mFfMpegStringUtils.h264Mp4(fps, inputH264, outputH264Mp4);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * 音视频合成
     */
    public synchronized int videoAudioToMP4(String h264Mp4, String outputAACMp4, String outputMp4) {
        try {
            mFFMpegString = mFfMpegStringUtils.audioVideoMp4(h264Mp4, outputAACMp4, outputMp4);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    public synchronized int copy(String fromPath, String toPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.copy(fromPath, toPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * Before running, each argument is logged at error level under the tag "ZSM", one line per
     * entry.
     */
    public synchronized int h264Mp4Cpu(String fps, int fidPosition, String concatVideo, String outH264Mp4) {
        Log.e("ZSM", "h264Mp4Cpu CPU start");
        try {
            mFFMpegString = mFfMpegStringUtils.h264Mp4Cpu(fps, fidPosition, concatVideo, outH264Mp4);

            for (String str : mFFMpegString) {
                Log.e("ZSM", "str == " + str);
            }
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * Four cases. With background music and sound on, inputWav is mixed with it into mixWavPath.
     * With music and mute, the music is cropped to totalDuration / 1000 seconds. With no music and
     * sound on, inputWav is returned and no command runs. With no music and mute, the result is
     * null.
     */
    private String getMixWav(String backgroundMusic, String inputWav, boolean ismute, String mixWavPath, long totalDuration) {
        String  mixWav = null;
                if (backgroundMusic != null && !backgroundMusic.isEmpty()) {
                    mixWav = mixWavPath;
                    if (!ismute) {
                        mResult = doAudioMixGenerate(inputWav, backgroundMusic, mixWav);
                    } else {
                        mResult = cropAudio(backgroundMusic, (totalDuration / 1000.0f) + "", mixWav);
                    }
                } else {
                    if (!ismute) {
                        mixWav = inputWav;
                    }
                }
                // When no command ran, this check reads the mResult left by the previous command,
                // so a nonzero value there also gives null.
                if (mResult != 0) {
                    return null;
                }
        return mixWav;
    }

    /**
     * Not synchronized itself; the command methods call it while holding the instance lock, but a
     * direct caller does not.
     */
    public int run(String[] args) {
        return mFFMpegInvoker.run(mFFMpegSoPath, args);
    }

    /**
     * Passes the same cached library path as run.
     */
    public int stop() {
        return mFFMpegInvoker.stop(mFFMpegSoPath);
    }

    /**
     * Forwards directly with the cached library path; unlike the command methods it neither builds
     * arguments nor sets mResult.
     */
    public int rencodeFile(String readfrom, String saveto, int offset, int inpoint, int outpoint,
                           boolean ismute) {
        return mFFMpegInvoker.rencodeFile(
                mFFMpegSoPath, readfrom, saveto, offset, inpoint, outpoint, ismute);

    }

    public int seek(int id, int pos) {
        return mFFMpegInvoker.seek(id, pos);
    }


    /**
     * flip is forwarded to the argument builder; the result follows the usual 0, run result or -1
     * pattern.
     */
    public synchronized int mP42Ts(String videoUrl, String outPath, boolean flip) {
        try {
            mFFMpegString = mFfMpegStringUtils.mp4ToTs(videoUrl, outPath, flip);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * Milliseconds become whole seconds by integer division, and the end point becomes a length.
     * For example, from 65500 to 130000 gives 65 s, shown as "00:01:05", and a length of 64500 /
     * 1000 = 64 s, shown as "00:01:04"; fractions of a second are dropped.
     */
    public synchronized int splitVideo(String sourVideoUrl, String outVideoUrl, long durationFrom, long durationTo) {

        String durationFrom1 = convertSecondsToTime(durationFrom / 1000);
        String durationTo1 = convertSecondsToTime((durationTo - durationFrom) / 1000);

        try {
            mFFMpegString = mFfMpegStringUtils.splitVideo(sourVideoUrl, outVideoUrl, durationFrom1, durationTo1);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * 传入时间秒转换成00:00:00形式
     */
    private static String convertSecondsToTime(long ss) {
        String retStr;
        int second;
        // Zero or negative input gives "00:00", which has two fields where the other results have
        // three.
        if (ss <= 0) return "00:00";
        else {
            int min = (int) ss / 60;
            // Under an hour the result is "00:MM:SS", e.g. 125 gives 2 minutes and 5 seconds, so
            // "00:02:05".
            if (min < 60) {
                second = (int) ss % 60;
                retStr = "00:" + unitFormat(min) + ":" + unitFormat(second);
            } else {
                int hour = min / 60;
                // Above 99 hours the result is clamped to "99:59:59". Otherwise, for 3725, min is
                // 62, hour becomes 1, min 2 and second 3725 - 3600 - 120 = 5, giving "01:02:05".
                if (hour > 99) return "99:59:59";
                min = min % 60;
                second = (int) (ss - hour * 3600 - min * 60);
                retStr = unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(second);
            }
        }
        return retStr;
    }

    /**
     * Adds a leading zero only for 0 through 9, e.g. 7 gives "07"; 42 stays "42", and negatives
     * are printed unchanged.
     */
    private static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    public synchronized int concatTsVideo(String _filePath, String _outPath) {
        try {
            mFFMpegString = mFfMpegStringUtils.concatTsVideo(_filePath, _outPath);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }

    /**
     * Uses its own codes and never sets mResult. A null argument array gives -1, and an empty one
     * gives 0 without running. A run returning 0 gives 1, any other run result gives 2, and an
     * exception also gives 2.
     */
    public synchronized int comprossVideo(String sourVideoUrl, String outVideoUrl) {
        try {
            String[] ffmpegParms = mFfMpegStringUtils.compressVideo(sourVideoUrl, outVideoUrl);
            if (ffmpegParms == null) {
                return -1;
            } else if (ffmpegParms.length == 0) {
                return 0;
            }
            // mFFMpegString is updated only when a command will actually run, so the two early
            // returns leave the previous arguments in place.
            mFFMpegString = ffmpegParms;
            int result = run(ffmpegParms);
            if (result == 0) return 1;
            else return 2;
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * The watermark width and height go to the argument builder as ints; the result follows the 0,
     * run result or -1 pattern.
     */
    public synchronized int addWaterMark(String sourVideoUrl, String imageUrl,int waterMarkWidth ,int waterMarkHeight,String outVideoUrl){
        try {
            mFFMpegString = mFfMpegStringUtils.addWaterMark(sourVideoUrl,imageUrl,waterMarkWidth,waterMarkHeight,outVideoUrl);
            mResult = run(mFFMpegString);
        } catch (Exception e) {
            mResult = -1;
        }
        return mResult;
    }
}
