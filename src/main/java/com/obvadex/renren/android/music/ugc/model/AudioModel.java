/*
 * Describes one playable voice clip attached to a feed or a comment, with its URL, duration, size,
 * rate and play count, and wraps it in a Sound_Pic_Data. Each instance gets a string id built from
 * its owner id and URL. The static helpers report the state and playing id of the shared
 * SoundPlayer.
 */
package com.obvadex.renren.android.music.ugc.model;

import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;

import java.io.Serializable;

public class AudioModel implements Serializable{
	public final String TAG = "AudioModel";
	
	private long mCommentId;
	private String mVoiceUrl;
	private long mVoiceId;
	private int mVoiceTime;
	private volatile boolean mIsPlaying;

	private boolean mIsAudioComment;
	private long mFeedId;

	private String mId;
	private int mVoiceSize;
	private int mVoiceRate;
	private int mVoicePlayCount;
	
	private Sound_Pic_Data mSoundData;
	
	public AudioModel(long feedId,String voiceUrl,long voiceId,int voiceTime,long commentId,boolean isAudioComment){
		mVoiceUrl = voiceUrl;
		mVoiceId = voiceId;
		mVoiceTime = voiceTime;
		mFeedId = feedId;
		mCommentId = commentId;
		mIsAudioComment = isAudioComment;
		mIsPlaying = false;
		// setId reads the comment flag, both ids and the URL, so it must run after they are
		// assigned.
		setId();
		
		mSoundData = new Sound_Pic_Data();
		mSoundData.setUserChoosenSound(mId, mVoiceUrl, mVoiceTime, mVoiceSize);
	}
	
	public AudioModel(long feedId,String voiceUrl,long voiceId,int voiceTime,int voiceSize,int voiceRate, int voicesPlayCount,long commentId,boolean isAudioComment){
		// The shorter constructor builds the id and the sound data first; size, rate and play
		// count are assigned afterwards.
		this(feedId,voiceUrl,voiceId,voiceTime,commentId,isAudioComment);
		mVoiceSize = voiceSize;
		mVoiceRate = voiceRate;
		mVoicePlayCount = voicesPlayCount;
	}	
	
	/**
	 * A comment clip uses the comment id and any other clip uses the feed id, so comment 42 with
	 * URL u gives "42,u". The id is not rebuilt when setVoiceUrl changes the URL.
	 */
	private void setId(){
		StringBuilder id = new StringBuilder();
		if(mIsAudioComment){
			id.append(mCommentId);
		}else{
			id.append(mFeedId);
		}
		mId = id.append(",").append(mVoiceUrl).toString();
	}
	
	public int getVoiceSize(){
		return mVoiceSize;
	}
	
	public int getVoiceRate(){
		return mVoiceRate;
	}
	

	public int getVoicePlayCount() {
		return mVoicePlayCount;
	}

	public void setVoicePlayCount(int voicePlayCount) {
		mVoicePlayCount = voicePlayCount;
	}

	public String getVoiceUrl() {
		return mVoiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		mVoiceUrl = voiceUrl;
	}

	public String getId(){
		return mId;
	}

	public int getVoiceTime() {
		return mVoiceTime;
	}

	public long getVoiceId() {
		return mVoiceId;
	}

	public boolean isAudioComment() {
		return mIsAudioComment;
	}

	
	public Sound_Pic_Data getSoundData() {
		return mSoundData;
	}

	/**
	 * Static, so it reflects the single shared player and not this clip.
	 */
	public static synchronized SoundPlayer.State getState(){
		return SoundPlayer.getInstance().getState();
	}
	
	public static String getPlayingId(){
		return SoundPlayer.getInstance().getPlayId();
	}
	
	/**
	 * Adds the amount to the local count only.
	 */
	public void incPlayCount(int increaseAmount){
		mVoicePlayCount += increaseAmount;
	}
	
}
