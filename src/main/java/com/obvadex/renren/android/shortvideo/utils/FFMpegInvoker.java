/*
 * Java entry point to the native FFmpeg code: the static block loads both shared libraries when
 * the class is first used, before any native method can run. Most methods are native calls grouped
 * by task: running a command-line style argument array, thumbnails from a video, JPEG and NV12
 * conversion, WAV writing, MP4 recording and re-encoding. SVFFMpegManager owns one instance and is
 * the caller of run.
 */
package com.obvadex.renren.android.shortvideo.utils;

import android.util.Log;

public class FFMpegInvoker {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("sv-ffmpeg-invoker");
    }

    protected String ffmpegUtilsPath = null;

    public FFMpegInvoker() {
    }

    /**
     * Lazily fills in the default library file name; a value already placed in the protected field
     * by a subclass is kept. SVFFMpegManager reads it once and passes it to every run call.
     */
    public String getLibFFMepgUtils() {
        if(ffmpegUtilsPath == null) {
            ffmpegUtilsPath = "libsv-ffmpeg-utils.so";
        }

        return ffmpegUtilsPath;
    }

    /**
     * Receives the library name from getLibFFMepgUtils and an argument array built by
     * SVFFMpegStringUtils; the manager treats a return of 0 as success.
     */
    public native int run(String so, String[] str);

    public native int stop(String cmd);

    public native int[] splitMp4ToJpeg(String inPath, String outDir, int width, int height,
                                       int jpgWidth, int jpgHeight);

    /**
     * GetPicFromFFmpegUtils reads the result as status, duration, then big, small and middle width
     * and height pairs, and accepts it only when the status is 0 and there are eight elements.
     */
    public native int[] initVideoToGraph(String inPath);

    public native int[] getFrameThumbnail(int frameIdx, int flags);

    public native int[] getFrame(int msec);

    public native int uninitVideoToGraph();

    public native int initJpegEncoder();

    public native void uninitJpegEncoder();

    public native byte[] encodeYuvToJpeg(byte[] yuv, int width, int height);

    public native byte[] rgbaToNV12(int[] rgba);

    /**
     * Only logs the progress value it receives.
     */
    public void onNativeCallback_progress(int progress) {
        Log.d("ZSM","progress=="+progress);
    }

    public native int audioVanish(String srcPath,String metaPath,int vanishTime);
    public native int isCanImport(String srcPath);
    public native int initWavFile(String wavPath,int sampleRate,int channels);
    public native int addPCMData(byte[] pcmData,int len);
    public native int closeWavFile(boolean isClose);
    public native int concatWavFile(String pres,String currentPath,int type);

    public native int startRecordMp4(String outPath,int videoWidth,int videoHeight,int framerate,int videoBitrate,int audioBitrate);
    public native int stopRecordMp4();
    public native int recordingMp4(int[] rgba);

    public native int addMuteData(String oriPath,String outPath,int muteSeconds);
    public native int isJPEGFormat(String srcPath);
    public native int startRecording(String outPath,int videoWidth,int videoHeight,int framerate);
    public native int stopRecording();

    public native int recordingAddFrame(int[] rgba);
    public native int initSwsScale(int srcWidth,int srcHeight,int dstWidth);
    public native int uninitSwsScale();
    public native int rencodeFile(String videoPath, String audioPath, String outputPath, int bitrate, int channelCount, int sampleRate);
    public native int rencodeFile(String videoPath, String audioPath, String outputPath, int bitrate, int channelCount, int sampleRate, boolean option);

}
