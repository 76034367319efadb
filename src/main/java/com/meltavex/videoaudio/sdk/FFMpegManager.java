/*
 * Wraps one FFMpegInvoker behind a shared instance and exposes its native calls in three styles.
 * Synchronized command methods such as splitAudioFromMp4 or mergeAudio ask FFMpegStringUtils for
 * an argument array, pass it to run along with the library path captured by setContext, and turn
 * any Java exception into -1. Most other methods forward straight to the invoker with no locking
 * of their own. The four FLV decoder families each take a separate lock, so calls within one
 * family are serialized while different families can run at the same time. setContext must come
 * before run, stop or rencodeFile; until then mFFMpegSoPath is null.
 */
package com.meltavex.videoaudio.sdk;

import android.content.Context;
import android.util.Log;

public class FFMpegManager {

	private static final String TAG = "FFMpegManager";
	/**
	 * These constants are not final, so any caller can reassign them; DecodeMode has no
	 * initializer and is 0 until it is assigned.
	 */
	public static int GetThumbnailMode = 1 ;
	public static int DecodeMode;
	public static int DecodeModeForMerge = 2 ;
	public static int DecodeModeForMergeProduct = 3 ;
	public static int DecodeModeForUploadInfo = 4 ;
	public static int DecodeModeForPreview = 5 ;
	public static int DecodeModeForGetCover = 6 ;
	public static int DecodeModeForUploadInfoFORSV = 7;
	
	
	/**
	 * Every command method writes these two fields. The value returned is read back from mResult,
	 * so the command methods are synchronized and two commands on the shared instance never overlap.
	 */
	private String[] mFFMpegString;
	/**
	 * Also written by getMixWav through the command methods it calls, and then read back there to
	 * decide whether to return null.
	 */
	private int mResult = 0;
	private boolean initSuccess = false;

	/**
	 * Null until setContext runs, and passed as the first argument of run, stop and rencodeFile.
	 */
	private String mFFMpegSoPath;

	/**
	 * Each of these four locks guards one FLV decoder family (PlayRes, PlayBk, SaveRes, SaveBk),
	 * so for example a decodingFlvPlayRes call waits for a running stopDecodeFlvPlayRes but not
	 * for any PlayBk call.
	 */
	private Object flvPlayRes_locker = new Object();
	private Object flvPlayBk_locker = new Object();
	private Object flvSaveRes_locker = new Object();
	private final Object flvSaveBk_locker = new Object();
	
	// mFFmpegUtilsInvoker: call ffmpeg with string;
	private FFMpegInvoker mFFMpegInvoker;

	// it divides the string to fit ffmpeg.
	private FFMpegStringUtils mFfMpegStringUtils;

	/**
	 * Holds the instance that getInstance creates; volatile so a thread that reads it sees a fully
	 * constructed object.
	 */
	private static volatile FFMpegManager mpegManager = null;

	public static FFMpegManager getInstance() {
		// The whole null check runs while holding the class monitor, and the inner block takes the
		// same monitor again reentrantly, so getInstance creates at most one instance. The
		// constructor is public, though, so instances created directly have their own fields and
		// locks.
		synchronized (FFMpegManager.class) {
			if (mpegManager == null) {
				synchronized (FFMpegManager.class) {
					if (mpegManager == null) {
						mpegManager = new FFMpegManager();
					}
				}
			}
		}
		return mpegManager;
	}

	public FFMpegManager() {
		// init ffmpeg
		mFFMpegInvoker = new FFMpegInvoker();
		mFfMpegStringUtils = new FFMpegStringUtils();
	}

	// ==============================================================================================================
	// ==============================================================================================================
	// public interface
	// ==============================================================================================================
	// ==============================================================================================================

	public void setContext(Context context) {
		// mFFMpegInvoker is assigned in the constructor, so this check passes on any instance
		// built normally.
		if (mFFMpegInvoker != null) {
			mFFMpegInvoker.setContext(context);
			// The path is fetched once here; because the invoker caches it, a second setContext
			// call with another context returns the same path.
			mFFMpegSoPath = mFFMpegInvoker.getLibFFMepgUtils();
		}
	}

	public synchronized int splitAudioFromMp4(String outPath, String videPath, float startTime, float durationTime) {
		
		try {
			// The floats are turned into text by string concatenation, so for example 1.5f becomes
			// "1.5" and 3f becomes "3.0".
			mFFMpegString = mFfMpegStringUtils.spliteAudioString(outPath, startTime + "", durationTime+ "", videPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			// Any exception, whether from building the arguments or from run, becomes -1; native
			// return codes are passed through unchanged.
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int mP4ToPcmWav(String savePath, String videoPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.mp4ToPcm(savePath, videoPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public synchronized int reverseAudio(String audioPathOutput, String wavPath1, String wavPath2) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.reverseAudio(audioPathOutput, wavPath1, wavPath2);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public synchronized int aac(String audioPathOutput, String desPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.aac(audioPathOutput, desPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public byte[]              rgbaToNV12(int[] rgba)
	{
		return mFFMpegInvoker.rgbaToNV12(rgba);
	}
    
    public int         initWavFile(String rawPath, int sampleRate, int bitRate)
    {
    	return mFFMpegInvoker.initWavFile(rawPath, sampleRate, bitRate);
    }
    
    public int    addPCMData(byte[] pcmBuffer, int samples)
    {
    	// The samples value here is passed to the native method as its size argument.
    	return mFFMpegInvoker.addPCMData(pcmBuffer, samples);
    }
    
    public int    closeWavFile(boolean saveFile)
    {
    	return mFFMpegInvoker.closeWavFile(saveFile);
    }
    
    public int    initWavFileMusic(String rawPath, int sampleRate, int bitRate)
    {
    	return mFFMpegInvoker.initWavFileMusic(rawPath, sampleRate, bitRate);
    }
    
    public int    addPCMDataMusic(byte[] pcmBuffer, int offset, int samples)
    {
    	return mFFMpegInvoker.addPCMDataMusic(pcmBuffer, offset, samples);
    }
    
    public int    closeWavFileMusic(boolean saveFile)
    {
    	return mFFMpegInvoker.closeWavFileMusic(saveFile);
    }
	
    public int startRecordMp4(String szPathName, int nVideoHeight, int nVideoRate,  int bitRate, int frameRate, 
			int nVoiceRate, int channel, int bitVoice, boolean isFlv)
    {
    	Log.v(TAG,"startRecordMp4");
    	return mFFMpegInvoker.startRecordMp4(szPathName, nVideoHeight, nVideoRate, bitRate, frameRate,
    			nVoiceRate, channel, bitVoice,isFlv);
    }

	public int stopRecordMp4()
	{
    	Log.v(TAG,"stopRecordMp4");
		return mFFMpegInvoker.stopRecordMp4();		
	}
	
	public int recordingMp4(byte[] y)
	{
		return mFFMpegInvoker.recordingMp4(y);
	}
	
	public int concatMp4(String[] inputFileNames, String outputFileName, int videoWidth, int videoHeight)
	{
		return mFFMpegInvoker.concatMp4(inputFileNames, outputFileName, videoWidth, videoHeight);
	}
    
    public int   startEncodeMp4(String szPathName, int nVideoHeight, int nVideoRate,  int bitRate, int frameRate, 
			int nVoiceRate, int channel, int bitVoice, boolean isFlv)
    {
    	Log.v(TAG,"startEncodeMp4");
    	return mFFMpegInvoker.startEncodeMp4(szPathName, nVideoHeight, nVideoRate, bitRate, frameRate,
    			nVoiceRate, channel, bitVoice,isFlv);
    }
    
    public int   stopEncodeMp4()
    {
    	Log.v(TAG,"stopEncodeMp4");
    	return mFFMpegInvoker.stopEncodeMp4();
    }
    
    public int encodingMp4(int[] y)
	{
    	return mFFMpegInvoker.encodingMp4(y);
	}
    
    /**
     * The FLV wrappers lock, but these MP4 decode wrappers do not, so callers on different threads
     * must order start, decoding, reset and stop themselves.
     */
    public int[] startDecodeMp4(int decodeThreadId, String inputFileName)
    {
    	return mFFMpegInvoker.startDecodeMp4(decodeThreadId, inputFileName);
    }
    
    public int[] getFrameThumbnail (int frame , int height)
    {
    	return mFFMpegInvoker.getFrameThumbnail(frame, height);
    }
    
    public int stopDecodeMp4(int decodeThreadId)
	{
    	return mFFMpegInvoker.stopDecodeMp4(decodeThreadId);
	}
    
    /**
     * The int passed in here is handed to the native method as its decodeThreadId.
     */
    public int[] decodingMp4(int yuv)
	{
    	return mFFMpegInvoker.decodingMp4(yuv);
	}
    
    public int   resetDecodeMp4(int playTime)
    {
    	// playTime is passed to the native method as its frame argument.
    	return mFFMpegInvoker.resetDecodeMp4(playTime);
    }
    
    public int[] startDecodeFilterMp4( String inputFileName, boolean captureFrame)
    {
    	return mFFMpegInvoker.startDecodeFilterMp4( inputFileName, captureFrame);
    }
    
    public int stopDecodeFilterMp4()
    {
    	return mFFMpegInvoker.stopDecodeFilterMp4();
    }
    
    public int[] decodingFilterMp4()
    {
    	return mFFMpegInvoker.decodingFilterMp4();
    }
    
    public byte[] decodingFilterMp4TORGB8()
    {
    	return mFFMpegInvoker.decodingFilterMp4TORGB8();
    }
    
    public int[] decodingThumbnail()
    {
    	return mFFMpegInvoker.decodingThumbnail();
    }
    
	public int[] startDecodeFlvPlayRes(String playUrl,int videoWidth, int videoHeight)
	{
		synchronized(flvPlayRes_locker)
		{
			return mFFMpegInvoker.startDecodeFlvPlayRes(playUrl, videoWidth, videoHeight);
		}
	}
	
	public int    stopDecodeFlvPlayRes()
	{
		synchronized(flvPlayRes_locker)
		{
			return mFFMpegInvoker.stopDecodeFlvPlayRes();
		}
	}
	
	public int    decodingFlvPlayRes(int[] y)
	{
		synchronized(flvPlayRes_locker)
		{
			return mFFMpegInvoker.decodingFlvPlayRes(y);
		}
	}
	
	public int     resetDecodeFlvPlayRes(int threadId)
	{
		synchronized(flvPlayRes_locker)
		{
			return mFFMpegInvoker.resetDecodeFlvPlayRes(threadId);
		}
	}

	
	public int[] startDecodeFlvPlayBk(String playUrl,int videoWidth, int videoHeight)
	{
		synchronized(flvPlayBk_locker)
		{
			return mFFMpegInvoker.startDecodeFlvPlayBk(playUrl, videoWidth, videoHeight);
		}
	}
	
	public int   stopDecodeFlvPlayBk()
	{
		synchronized(flvPlayBk_locker)
		{
			return mFFMpegInvoker.stopDecodeFlvPlayBk();
		}
	}
	
	public int    decodingFlvPlayBk(int[] y)
	{
		synchronized(flvPlayBk_locker)
		{
			return mFFMpegInvoker.decodingFlvPlayBk(y);
		}
	}
	
	public int     resetDecodeFlvPlayBk(int threadId)
	{
		synchronized(flvPlayBk_locker)
		{
			return mFFMpegInvoker.resetDecodeFlvPlayBk(threadId);
		}
	}

	public int[] startDecodeFlvSaveRes(String playUrl,int videoWidth, int videoHeight)
	{
		synchronized(flvSaveRes_locker)
		{
			return mFFMpegInvoker.startDecodeFlvSaveRes(playUrl, videoWidth, videoHeight);
		}
	}
	
	public int   stopDecodeFlvSaveRes()
	{
		synchronized(flvSaveRes_locker)
		{
			return mFFMpegInvoker.stopDecodeFlvSaveRes();
		}
	}
	
	public int    decodingFlvSaveRes(int[] y)
	{
		synchronized(flvSaveRes_locker)
		{
			return mFFMpegInvoker.decodingFlvSaveRes(y);
		}
	}
	
	public int     resetDecodeFlvSaveRes(int threadId)
	{
		synchronized(flvSaveRes_locker)
		{
			return mFFMpegInvoker.resetDecodeFlvSaveRes(threadId);
		}
	}

	
	public int[] startDecodeFlvSaveBk(String playUrl,int videoWidth, int videoHeight)
	{
		synchronized(flvSaveBk_locker)
		{
			return mFFMpegInvoker.startDecodeFlvSaveBk(playUrl, videoWidth, videoHeight);
		}
	}
	
	public int   stopDecodeFlvSaveBk()
	{
		synchronized(flvSaveBk_locker)
		{
			return mFFMpegInvoker.stopDecodeFlvSaveBk();
		}
	}
	
	public int    decodingFlvSaveBk(int[] y)
	{
		synchronized(flvSaveBk_locker)
		{
			return mFFMpegInvoker.decodingFlvSaveBk(y);
		}
	}
	
	public int     resetDecodeFlvSaveBk(int threadId)
	{
		synchronized(flvSaveBk_locker)
		{
			return mFFMpegInvoker.resetDecodeFlvSaveBk(threadId);
		}
	}

	
    /**
     * These three wrappers call the invoker's YUV420SP natives: initResizeYUV420SP, resizeYUV420SP
     * and uninitResizeYUV420SP.
     */
    public int         initResizeYUV420P(int srcWidth,int srcHeight,int destWidth,int destHeight)
    {
    	return mFFMpegInvoker.initResizeYUV420SP(srcWidth, srcHeight, destWidth, destHeight);
    }
    
    public byte[]        resizeYUV420P(byte[] src)
    {
    	return mFFMpegInvoker.resizeYUV420SP(src);
    }
    
    public int       uninitResizeYUV420P()
    {
    	return mFFMpegInvoker.uninitResizeYUV420SP();
    }
    
	public synchronized int doAudioMixGenerate(String audioPathOutput, String wavPath1, String wavPath2) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.mixAudio(audioPathOutput, wavPath1, wavPath2);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int cropAudio(String srcPath, String startTime, String cropPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.cropAudio(srcPath, startTime, cropPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int mergeAudio(String videoWavSrc, String voiceWav, String tmpPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.mergeAudio(videoWavSrc, voiceWav, tmpPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int cropSectionAudio(String videoWavSrc, String startTime, String endTime, String tmpPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.cropSectionAudio(videoWavSrc, startTime, endTime, tmpPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int doGenerateMp3toWav(String videoOrgiPath, String mixPath, int seconds) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.mp3ToWav(videoOrgiPath, mixPath, seconds);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public synchronized int h264Mp4(String output, String input, String fsh) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.h264Mp4(output, input, fsh);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public synchronized int videoAudioToMP4(String videoPath, String audioPath, String mp4Path) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.audioVideoMp4(videoPath, audioPath, mp4Path);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}

	public synchronized int copy(String outputPath, String videoPath) {
		
		try {
			mFFMpegString = mFfMpegStringUtils.copy(outputPath, videoPath);
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	public synchronized int h264Mp4Cpu(String output,int cpunum,String input, String fsh) {
		Log.e("ZSM", "h264Mp4Cpu CPU start");
		try {
			mFFMpegString = mFfMpegStringUtils.h264Mp4Cpu(output,cpunum, input, fsh);
			// Logs each argument at error level before running, so the full command line shows up
			// in the log.
			for (String string : mFFMpegString) {
				Log.e("ZSM", "str == " + string);
			}
			mResult = run(mFFMpegString);
		} catch (Exception e) {
			mResult = -1;
		}
		return mResult;
	}
	
	
	/**
	 * Chooses the audio track for mixing. With an empty or null mixAudioPath it returns null when
	 * cutting and videoWav otherwise. With a path it either mixes or crops into outPutWav and
	 * returns outPutWav. For example, isCutMix true with maxDurationMsec 15000 crops with start
	 * text "15.0". In the empty-path branch mResult is not written, so the check below sees
	 * whatever value the previous command left there.
	 */
	private String getMixWav(String mixAudioPath, String videoWav, boolean isCutMix, String outPutWav, long maxDurationMsec) {
		if (mixAudioPath == null || mixAudioPath.isEmpty()) {
			if (isCutMix) {
				mixAudioPath = null;
			} else {
				mixAudioPath = videoWav;
			}
		} else {
			if (!isCutMix) {
				mResult = doAudioMixGenerate(videoWav, mixAudioPath, outPutWav);
			} else {
				float duration = maxDurationMsec / 1000.0f;
				mResult = cropAudio(mixAudioPath, "" + duration, outPutWav);
			}
			mixAudioPath = outPutWav;
		}
		if (mResult != 0) {
			return null;
		}
		return mixAudioPath;
	}
	
	/**
	 * Not synchronized: the command methods call it while holding the instance lock, but a direct
	 * caller does not take that lock.
	 */
	public int run(String[] args) {
		return mFFMpegInvoker.run(mFFMpegSoPath, args);
	}

	public int stop()
	{
		// Also not synchronized, so another thread can call it while a command method holds the
		// instance lock inside run.
		return mFFMpegInvoker.stop(mFFMpegSoPath);
	}

	public int rencodeFile(String srcFileName, String file, int videoWidth, int videoHeight, int bitRate, boolean isGPU)
	{
		// Uses the overload with the isGPU flag and adds the cached library path as the first
		// argument.
		return mFFMpegInvoker.rencodeFile(mFFMpegSoPath, srcFileName, file, videoWidth, videoHeight, bitRate, isGPU);
	}
	
	public int seek(int millis, int backward)
	{
		return mFFMpegInvoker.seek(millis, backward);
	}

}
