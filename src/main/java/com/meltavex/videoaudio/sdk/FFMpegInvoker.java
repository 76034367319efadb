/*
 * Declares the Java side of a JNI bridge to native media code. The static initializer loads two
 * native libraries, and the native methods cover several jobs: running argument-array jobs,
 * writing WAV files from PCM buffers, recording, encoding and decoding MP4 and FLV streams, and
 * resizing or converting frames. setContext must be called before getLibFFMepgUtils, because that
 * method builds a library path from the app's package name and caches it. Native code reports
 * progress back through onNativeCallback_progress.
 */
package com.meltavex.videoaudio.sdk;

import android.content.Context;
import android.util.Log;

public class FFMpegInvoker {

	/**
	 * Null until the first getLibFFMepgUtils call, then kept for the life of the object, so
	 * calling setContext again later does not change it.
	 */
	protected String ffmpegUtilsPath = null;
	/**
	 * Set only by setContext; getLibFFMepgUtils reads the package name from it and throws
	 * NullPointerException if it is still null.
	 */
	Context mAppContext;

	static {
		// Runs once when the class is initialized, before any native method here can be called;
		// System.loadLibrary maps each name to lib<name>.so, and a missing library makes class
		// initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ffmpeg-invoker");
	}
	
	public void setContext(Context cxt) {
		mAppContext = cxt;
	}
	
	public String getLibFFMepgUtils() {
		// Builds the path from the package name, so a package a.b gives
		// /data/data/a.b/lib/libffmpeg-utils.so.
		if (ffmpegUtilsPath == null)
			ffmpegUtilsPath = "/data/data/" + mAppContext.getApplicationInfo().packageName + "/lib/libffmpeg-utils.so"; 
		return ffmpegUtilsPath;
	}
	
    /**
     * The library path argument is the string that getLibFFMepgUtils returns when this is called
     * through FFMpegManager.
     */
    public native int run(String libffmpegPath,String[] args);

    public native int stop(String libffmpegPath);
    
    public native int seek(int millis, int backward);
    
    public native int initWavFile(String rawPath, int sampleRate, int bitRate);
    
    public native int addPCMData(byte[] pcmBuffer, int size);
    
    public native int closeWavFile(boolean saveFile);
    
    public native int initWavFileMusic(String rawPath, int sampleRate, int bitRate);
    
    public native int addPCMDataMusic(byte[] pcmBuffer, int offset, int size);
    
    public native int closeWavFileMusic(boolean saveFile);
    
    public native int startRecordMp4(String szPathName,int nVideoWidth, int nVideoRate,  int bitRate,
			int frameRate,int nVoiceRate,int channel, int bitVoice,boolean isFlv);

	public native int recordingMp4(byte[] y);
	
	public native int stopRecordMp4();
	
	public native int rencodeFile(String libffmpegPath,String srcFileName,String file,int videoWidth, int videoHeight,int bitRate,boolean isGPU);
	
	public native int concatMp4(String[] inputFileNames, String outputFileName, int videoWidth, int videoHeight);
    
    public native int[] startDecodeMp4(int decodeThreadId, String inputFileName);

    public native int[] decodingMp4(int decodeThreadId);
    
    public native int[] getFrame(int frame);
    
    public native int[] getFrameThumbnail(int frame,int height);
	
	public native int resetDecodeMp4(int frame);
	
	public native int stopDecodeMp4(int decodeThreadId);
	
	public native int startEncodeMp4(String szPathName, int nVideoHeight, int nVideoRate,  int bitRate,
			int frameRate, int nVoiceRate, int channel,int bitVoice, boolean isFlv);

	public native int encodingMp4(int[] y);

	public native int stopEncodeMp4();
	
	public native int[] startDecodeFilterMp4( String inputFileName, boolean captureFrame);
	
	
	public native int stopDecodeFilterMp4();
	
	public native int[] decodingFilterMp4();
	
	public native byte[] decodingFilterMp4TORGB8();
	
	public native int[] decodingThumbnail();
	
	public native int[] startDecodeFlvPlayRes(String playUrl,int videoWidth, int videoHeight);
	public native int[] startDecodeFlvPlayBk(String playUrl,int videoWidth, int videoHeight);
	public native int[] startDecodeFlvSaveRes(String playUrl,int videoWidth, int videoHeight);
	public native int[] startDecodeFlvSaveBk(String playUrl,int videoWidth, int videoHeight);
	public native int    decodingFlvPlayRes(int[] y);
	public native int    decodingFlvPlayBk(int[] y);
	public native int    decodingFlvSaveRes(int[] y);
	public native int    decodingFlvSaveBk(int[] y);
	
	public native int     stopDecodeFlvPlayRes();
	public native int     stopDecodeFlvPlayBk();
	public native int     stopDecodeFlvSaveRes();
	public native int     stopDecodeFlvSaveBk();
	
	public native int     resetDecodeFlvPlayRes(int threadId);
	public native int      resetDecodeFlvPlayBk(int threadId);
	public native int      resetDecodeFlvSaveRes(int threadId);
	public native int      resetDecodeFlvSaveBk(int threadId);
	
    public native int         initResizeYUV420SP(int srcWidth,int srcHeight,int destWidth,int destHeight);
    public native byte[]        resizeYUV420SP(byte[] src);
    public native int       uninitResizeYUV420SP();
    public native byte[]       rgbaToNV12(int[] rgba);
    
    public native int audioVanish(String inputPath, String outputPath, int start);
    
    /**
     * Overload of rencodeFile without the isGPU flag; the other overload takes that flag as its
     * last argument.
     */
    public native int  rencodeFile(String libffmpegPath,String srcFileName,String file,int videoWidth, int videoHeight,int bitRate);
    
	// Progress notification, called by JNI
	public void onNativeCallback_progress(int msg) {
		// Only logs the value at error level; nothing else receives it.
		Log.e("ZSM", "progress=="+msg);
	}
}
