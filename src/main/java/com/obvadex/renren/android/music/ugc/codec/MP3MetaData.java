/*
 * Holds the sample rate, frame size and channel count that the decoder reads from an MP3 header.
 * Of these, the decoder uses only the channel count, to choose between mono copying and stereo
 * interleaving. Every field can be changed through a setter.
 */
package com.obvadex.renren.android.music.ugc.codec;

public class MP3MetaData {
	private int mSamleRate = 0;
	private int mFrameSize = 0;
	private int mChannelCount = 0;

	public MP3MetaData(int samleRate, int frameSize, int channelCount) {
		this.mSamleRate = samleRate;
		this.mFrameSize = frameSize;
		this.mChannelCount = channelCount;
	}

	public int getSamleRate() {
		return mSamleRate;
	}

	public void setSamleRate(int samleRate) {
		this.mSamleRate = samleRate;
	}

	public int getFrameSize() {
		return mFrameSize;
	}

	public void setFrameSize(int frameSize) {
		this.mFrameSize = frameSize;
	}

	public int getChannelCount() {
		return mChannelCount;
	}

	public void setChannelCount(int channelCount) {
		this.mChannelCount = channelCount;
	}

	@Override
	public String toString() {
		return "MP3MetaData [mSamleRate=" + mSamleRate + ", mFrameSize="
				+ mFrameSize + ", mChannelCount=" + mChannelCount + "]";
	}
}
