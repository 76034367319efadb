/*
 * Mutable settings for one encode: mute, background music, reverse order, filter, source type and
 * the recorded pieces. The music setters keep isBackgroundMusic consistent with the name and path.
 * Naming a track turns the flag on and resolves its WAV path through ShortVideoMediaManager. A
 * null resolved path then turns the flag back off.
 */
package com.obvadex.renren.android.shortvideo.entity;

import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.utils.VideoEncodeFromType;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.List;

public class VideoEncodeEntity {

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	public boolean isBackgroundMusic() {
		return isBackgroundMusic;
	}

	public void setBackgroundMusic(boolean isBackgroundMusic) {
		this.isBackgroundMusic = isBackgroundMusic;
	}

	public boolean isBackward() {
		return isBackward;
	}

	public void setBackward(boolean isBackward) {
		this.isBackward = isBackward;
	}

	public FilterType getmFilterType() {
		return mFilterType;
	}

	public void setmFilterType(FilterType mFilterType) {
		this.mFilterType = mFilterType;
	}

	public VideoEncodeFromType getmFromType() {
		return mFromType;
	}

	public void setmFromType(VideoEncodeFromType mFromType) {
		this.mFromType = mFromType;
	}

	public String getBackgroundMusicName() {
		return backgroundMusicName;
	}

	public void setBackgroundMusicName(String backgroundMusicName) {
		this.backgroundMusicName = backgroundMusicName;
		// Both null and empty clear the flag, but backgroundMusicPath keeps whatever value it had
		// before.
		if ("".equals(backgroundMusicName) || backgroundMusicName == null) {
			setBackgroundMusic(false);
		} else {
			setBackgroundMusic(true);
			// Resolution can copy and convert audio synchronously on the caller's thread. If it
			// returns null, setBackgroundMusicPath turns the flag back off.
			setBackgroundMusicPath(ShortVideoMediaManager.getNewVideoPath(backgroundMusicName));
		}
	}

	public String getBackgroundMusicPath() {
		return backgroundMusicPath;
	}

	public void setBackgroundMusicPath(String backgroundMusicPath) {
		this.backgroundMusicPath = backgroundMusicPath;
		// A non-null path does not turn the flag on; only setBackgroundMusicName does that.
		if (backgroundMusicPath == null) {
			setBackgroundMusic(false);
		}
	}

	public List<RecordPiece> getRecordData() {
		return recordData;
	}

	public void setRecordData(List<RecordPiece> recordData) {
		this.recordData = recordData;
	}

	/**
	 * 视频与原音是否静音
	 */
	private boolean isMute;
	/**
	 * 是否选用背景
	 */
	private boolean isBackgroundMusic;
	/**
	 * 背景音乐名字
	 */
	private String backgroundMusicName;
	/**
	 * 背景音乐path
	 */
	private String backgroundMusicPath;
	
	/**
	 * 是否倒序
	 */
	private boolean isBackward;
	/**
	 * 录制数据
	 */
	private List<RecordPiece> recordData;
	/**
	 * 使用的滤镜
	 */
	private FilterType mFilterType;
	
	private VideoEncodeFromType mFromType;
	
	

}
