/*
 * Binds Java calls to a native media library that is loaded when the class is first used; almost
 * every member is a native declaration. The entry points cover video info, thumbnails, MP4
 * decoding and encoding, recording, WAV audio, FLV decoding along four save/play paths, and JPEG
 * output. Many come in start/init and stop/uninit pairs, and many return int arrays that, per
 * their comments, begin with a result code. The only Java logic is a lazily built library path and
 * a progress hook that logs.
 */
package com.meltavex.videoaudio.sdk;

import android.content.Context;
import android.util.Log;

public class FFMpegInvokerNew {

	/**
	 * Cached once per instance; stays null until getLibFFMepgUtils first runs.
	 */
	protected String ffmpegUtilsPath = null;
	/**
	 * Must be set through setContext before getLibFFMepgUtils is called, or the package lookup
	 * throws NullPointerException.
	 */
	Context mAppContext;

	static {
		// Runs at class initialization; if the library cannot be found, the class fails to load
		// with UnsatisfiedLinkError.
		System.loadLibrary("ffmpeg_jni");
	}

	public void setContext(Context cxt) {
		this.mAppContext = cxt;
	}

	public String getLibFFMepgUtils() {
		if (ffmpegUtilsPath == null) {
			// Builds the path from a fixed data-directory layout, for example package com.example
			// gives /data/data/com.example/lib/libffmpeg-utils_new.so; later setContext calls do
			// not change the cached value.
			ffmpegUtilsPath ="/data/data/"+mAppContext.getApplicationInfo().packageName+"/lib/libffmpeg-utils_new.so";
		}
		return ffmpegUtilsPath;
	}

	public native int run(String cmd, String[] cpuSpec);
	public native int stop(String cmd);
	
	/*
	 *功能====================视频信息获取
	 *结构====================result,r_frame_rate,avg_frame_rate,duration
	 *result===================0 成功 -1 失败
	 */
	public native int[] initVideoToGraph(String mp4Path);
	public native int uninitVideoToGraph();
	
	/*
	 *功能====================获取视频缩略图
	 *结构====================result,w,h,w*h*4(RGBA)
	 *result===================0 成功 -1 失败 -2 分配内存失败 -3 均为0
	 */
	public native int[] decodingThumbnail();
	public native int[] decodingMp4(int mode);
	public native int[] getFrame(int mode);//从org mode lock的帧数据为unlock，无需归还
	public native byte[] decodingFilterMp4TORGB8();
	public native int resetDecodeMp4(int mode);//seek到开头 
	public native int seek(int second,int mode);
	public native int[] startDecodeMp4(int mode,String mp4Path);
	public native int stopDecodeMp4(int mode);
	public native int[] startDecodeFilterMp4(String mp4Path,boolean isAV10);
	public native int[] decodingFilterMp4();
	public native int stopDecodeFilterMp4();
	/*
	 *功能======================已编码Mp4视频缩略图获取
	 *参数======================返回结构体项数：result,w,h，int[savePaths] 保存multiCount个视频 outputTag，需要自己生成
	 *===                               result,w,h
	 *===                               ret 0成功 -1 失败 -3 传入decodeType非法
	 */
	public native int [] splitMp4ToJpeg(String mp4Path,String outputTag,int width,int height,int multiCount,int decodeType);//分多张图
	
	public native int [] getFrameThumbnail2(int width,int height);//为了效率好 num 只有5个以上
	public native int [] getFrameThumbnail(int width,int height);//线程内调用的时必须sleep或者判断是否线程停止
	
	/*
	 *功能================视频编码
	 *参数================返回结构体项数：result,fSize
	 *===                               result,fWidth,fHeight
	 *===                               ret 0成功 -1 失败  
	 */
	public native int encodingMp4(int[] param);
	/*
	 *功能================视频缩放
	 *参数================width,height(源视频宽高)
	 *===					w,h（转换成视频宽高）  
	 */
	public native int initResizeYUV420SP(int width,int height,int w,int h);
	/**
	 * Part of the trio with initResizeYUV420SP, which takes the source and target sizes, and
	 * uninitResizeYUV420SP.
	 */
	public native byte[] resizeYUV420SP(byte[] rgba);
	public native int uninitResizeYUV420SP();
	
	/**
	 * The two recording variants differ only in frame type: bytes here, ints in recordingMp4Int.
	 */
	public native int recordingMp4(byte[] rgba);//录像调用
	public native int recordingMp4Int(int []rgba);//录像调用
	/**
	 * Each WAV writer has a Music twin; addPCMData and closeWavFile go with initWavFile, and the
	 * Music methods go with initWavFileMusic.
	 */
	public native int initWavFile(String name,int sampleRate,int channelNum);
	public native int initWavFileMusic(String name,int sampleRate,int channelNum);//Music
	public native int addPCMData(byte []pcmData,int size);//录像调用
	public native int addPCMDataMusic(byte []pcmData,int size,int samplerate);
	public native int closeWavFile(boolean b);
	public native int closeWavFileMusic(boolean b);
	public native int concatWavFile(String fileListTxt,String res,int sampleRate);
	
	/**
	 * These overloads are told apart by their parameters: this one takes crop text, quality levels
	 * and rotation, and the next takes a music track and audio settings.
	 */
	public native int rencodeFile(String srcPath,String resPath,String cropTxt,int level,int aLevel,int rotate);
	public native int rencodeFile(String srcPath,String resPath,String music,int aSampleRate,int channelNum,int mode,boolean needAdjustVolume);
	public native int concatMp4(String [] fileListTxt,String res,int w,int h,int rotate);
	
	
	public native int startRecordMp4(String srcPath,int width,int height,int fps,int bitRate,
			int aSampleRate,int aChannel,int aBitRate,boolean isFront);
	public native int stopRecordMp4();
	public native int startEncodeMp4(String res,int width,int height,int inputFPS,int bitRate,//video
			int aSampleRate,int aChannel,int aBitRate,boolean isHighQ);//audio
	public native int stopEncodeMp4();

	/**
	 * The four FLV paths each have matching decoding, reset and stop methods with the same suffix,
	 * and these should be used together.
	 */
	public native int[] startDecodeFlvSaveRes(String flvpath,int sampleRate,int channelNum);
	public native int[] startDecodeFlvSaveBk(String flvpath,int sampleRate,int channelNum);
	public native int[] startDecodeFlvPlayRes(String flvpath,int sampleRate,int channelNum);
	public native int[] startDecodeFlvPlayBk(String flvpath,int sampleRate,int channelNum);
	
	/**
	 * Each decoding call fills or reads the int array passed in by the caller and returns a status
	 * int.
	 */
	public native int    decodingFlvSaveRes(int[] data);
	public native int    decodingFlvSaveBk(int[] data);
	public native int    decodingFlvPlayRes(int[] data);
	public native int    decodingFlvPlayBk(int[] data);
	public native int    resetDecodeFlvSaveRes(int toRewindOrBegin);
	public native int    resetDecodeFlvSaveBk(int toRewindOrBegin);
	public native int    resetDecodeFlvPlayRes(int toRewindOrBegin);
	public native int    resetDecodeFlvPlayBk(int toRewindOrBegin);
	
	public native int stopDecodeFlvSaveRes();
	public native int stopDecodeFlvSaveBk();
	public native int stopDecodeFlvPlayRes();
	public native int stopDecodeFlvPlayBk();

	public native byte[] rgbaToNV12(int[] rgbaData);//rgba 转nv12
	/**
	 * initJpegEncoder and uninitJpegEncoder bracket the calls to encodeYuvToJpeg.
	 */
	public native int initJpegEncoder();//初始化编码器
	public native void uninitJpegEncoder();//去初始化编码器
	public native byte[] encodeYuvToJpeg(byte[] yuvData,int width,int height);//转Jpeg图片格式
	/**
	 * 音频消失
	 * @param outputTrackPath
	 * @param vanishTrackPath
	 * @param mode
	 * @return
	 */
	public native int audioVanish(String outputTrackPath,String vanishTrackPath,int mode);
	
	/**
	 * 添加静音数据 设计背景：视频合成可能时间戳会丢失，程序加一段时间到视频结尾方法：将 audioTracker设为0合成视频，再合成时不合audio，同时将辅助静音添加到视频上，没有辅助静音视频则用空本地的，设计缺陷：可能视频会变慢
	 * @param outputFile  合成视频
	 * @param inputFile	视频路径
	 * @param time		静音时间
	 * @return
	 */
	public native int addMuteData(String outputFile,String inputFile,int time);
	
	/**
	 * Only logs each progress value at error level under the tag ZSM and does nothing else.
	 */
	public void onNativeCallback_progress(int progress) {
        Log.e("ZSM","progress=="+progress);
    }
	
}
