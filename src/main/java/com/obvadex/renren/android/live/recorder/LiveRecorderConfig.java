/*
 * Holds the push-stream options for one live broadcast: bitrate bounds, audio bitrate, frame rate,
 * keyframe interval, encode method, resolution, filter switch and front-camera mirroring. Each
 * field starts from the DEFAULT constants or software encoding at 360P, and the setters overwrite
 * them and return the same object so calls can be chained. The object travels between components
 * as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 * toString turns the current values into a readable multi-line summary.
 */
package com.obvadex.renren.android.live.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播 - 开播 - 推流选项配置
 */
public class LiveRecorderConfig implements Parcelable {

	private static final String TAG = "LiveRecorderConfig";

	// 硬编
	public static final int HARDWARE_ENCODE = 0;
	// 软编
	public static final int SOFTWARE_ENCODE = 1;

	// 视频分辨率
	public static final int VIDEO_RESOLUTION_360P = 0;
	/**
	 * Resolutions are plain int codes. setVideoResolution accepts any int, and toString only names
	 * these four.
	 */
	public static final int VIDEO_RESOLUTION_480P = 1;
	public static final int VIDEO_RESOLUTION_540P = 2;
	public static final int VIDEO_RESOLUTION_720P = 3;

	// 音频采样率
	public static final int SAMPLE_AUDIO_RATE_IN_HZ = 44100;

	// 常用配置
	public static final int MAX_VIDEO_BITRATE_DEFAULT = 800;   //kbps
	/**
	 * All bitrates are in kbps, and the defaults keep min <= init <= max (300 <= 500 <= 800).
	 */
	public static final int INIT_VIDEO_BITRATE_DEFAULT = 500;  //kbps
	public static final int MIN_VIDEO_BITRATE_DEFAULT = 300;   //kbps
	public static final int AUDIO_BITRATE_DEFAULT = 32;        //kbps
	public static final int FRAME_RATE_DEFAULT = 15;
	public static final float IFRAME_INTERVAL_DEFAULT = 2.0f;
	public static final boolean IS_FILTER_ENABLE_DEFAULT = true;
	public static final boolean IS_CAMERA_FRONT_DEFAULT = true;
	public static final boolean IS_FRONT_CAMERA_MIRROR_DEFAULT = true;

	// 低配置直播的最高和最低码率
	public static final int MAX_VIDEO_BITRATE_LOW = 500;     //kbps
	/**
	 * The low-spec set also keeps min <= init <= max (200 <= 350 <= 500). It only takes effect if
	 * a caller passes these values to the bitrate setters.
	 */
	public static final int INIT_VIDEO_BITRATE_LOW = 350;    //kbps
	public static final int MIN_VIDEO_BITRATE_LOW = 200;     //kbps


	// 起始配置码率
	private int mMaxVideoBitrate = MAX_VIDEO_BITRATE_DEFAULT;
	/**
	 * The setters do not check min <= init <= max, so keeping that order is up to the caller.
	 */
	private int mInitVideoBitrate = INIT_VIDEO_BITRATE_DEFAULT;
	private int mMinVideoBitrate = MIN_VIDEO_BITRATE_DEFAULT;

	// 音频码率
	private int mAudioBitrate = AUDIO_BITRATE_DEFAULT;

	// 帧率
	private int mFrameRate = FRAME_RATE_DEFAULT;

	// 视频关键帧间隔
	private float iFrameInterval = IFRAME_INTERVAL_DEFAULT;

	// 编码方式，软编或者硬编
	private int mEncodeMethod = SOFTWARE_ENCODE;

	// 视频分辨率
	private int mVideoResolution = VIDEO_RESOLUTION_360P;

	// 是否开启滤镜
	private boolean mIsFilterEnabled = IS_FILTER_ENABLE_DEFAULT;

	// 前置时是否镜像
	private boolean mIsFrontCameraMirror = IS_FRONT_CAMERA_MIRROR_DEFAULT;


	/**
	 * The no-argument constructor leaves every field at its initializer value.
	 */
	public LiveRecorderConfig() {
	}

	public LiveRecorderConfig setMaxVideoBitrate(int maxVideoBitrate) {
		this.mMaxVideoBitrate = maxVideoBitrate;
		return this;
	}

	public LiveRecorderConfig setInitVideoBitrate(int initVideoBitrate) {
		this.mInitVideoBitrate = initVideoBitrate;
		return this;
	}

	public LiveRecorderConfig setMinVideoBitrate(int minVideoBitrate) {
		this.mMinVideoBitrate = minVideoBitrate;
		return this;
	}

	public LiveRecorderConfig setAudioBitrate(int audioBitrate) {
		this.mAudioBitrate = audioBitrate;
		return this;
	}

	public LiveRecorderConfig setFrameRate(int frameRate) {
		this.mFrameRate = frameRate;
		return this;
	}

	public LiveRecorderConfig setEncodeMethod(int encodeMethod) {
		this.mEncodeMethod = encodeMethod;
		return this;
	}

	public LiveRecorderConfig setVideoResolution(int videoResolution) {
		this.mVideoResolution = videoResolution;
		return this;
	}

	public LiveRecorderConfig setFilterEnabled(boolean isFilterEnabled) {
		this.mIsFilterEnabled = isFilterEnabled;
		return this;
	}

	public LiveRecorderConfig setFrontCameraMirror(boolean isFrontCameraMirror) {
		this.mIsFrontCameraMirror = isFrontCameraMirror;
		return this;
	}

	public int getMaxVideoBitrate() {
		return mMaxVideoBitrate;
	}

	public int getMinVideoBitrate() {
		return mMinVideoBitrate;
	}

	public int getInitVideoBitrate() {
		return mInitVideoBitrate;
	}

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

	public int getFrameRate() {
		return mFrameRate;
	}

	public int getEncodeMethod() {
		return mEncodeMethod;
	}

	public int getVideoResolution() {
		return mVideoResolution;
	}

    public boolean isFilterEnabled() {
        return mIsFilterEnabled;
    }

    public float getIFrameInterval() {
        return iFrameInterval;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot sit inside a setter chain.
     */
    public void setIFrameInterval(float iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public boolean isFrontCameraMirror() {
		return mIsFrontCameraMirror;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("最大码率: ").append(mMaxVideoBitrate).append(" Kb").append("\n");
		sb.append("最小码率: ").append(getMinVideoBitrate()).append(" Kb").append("\n");
		sb.append("初始码率: ").append(getInitVideoBitrate()).append(" Kb").append("\n");
		sb.append("音频码率: ").append(mAudioBitrate).append(" Kb").append("\n");
		sb.append("视频帧率: ").append(mFrameRate).append("\n");
		sb.append("分辨率: ");
		// A resolution code outside the four known values appends nothing, leaving "分辨率: "
		// followed only by the newline.
		switch (mVideoResolution) {
			case VIDEO_RESOLUTION_360P:
				sb.append("360P");
				break;
			case VIDEO_RESOLUTION_480P:
				sb.append("480P");
				break;
			case VIDEO_RESOLUTION_540P:
				sb.append("540P");
				break;
			case VIDEO_RESOLUTION_720P:
				sb.append("720P");
				break;
		}
		sb.append("\n");
		sb.append("是否使用滤镜：").append(mIsFilterEnabled).append("\n");
		sb.append("前置是否镜像：").append(mIsFrontCameraMirror).append("\n");
		sb.append("编码方式: ");
		// An unknown encode code leaves the label empty. This last line has no trailing newline.
		switch (mEncodeMethod) {
			case HARDWARE_ENCODE:
				sb.append("硬解");
				break;
			case SOFTWARE_ENCODE:
				sb.append("软解");
				break;
		}
		return new String(sb);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format. The Parcel constructor reads the same ten values
		// back in this order, so adding or reordering a field must change both places.
		dest.writeInt(mMaxVideoBitrate);
		dest.writeInt(mInitVideoBitrate);
		dest.writeInt(mMinVideoBitrate);
		dest.writeInt(mAudioBitrate);
		dest.writeInt(mFrameRate);
		dest.writeFloat(iFrameInterval);
		dest.writeInt(mEncodeMethod);
		dest.writeInt(mVideoResolution);
		// Booleans are stored as 1 or 0 ints.
		dest.writeInt(mIsFilterEnabled ? 1 : 0);
		dest.writeInt(mIsFrontCameraMirror ? 1 : 0);
	}

	protected LiveRecorderConfig(Parcel in) {
		mMaxVideoBitrate = in.readInt();
		mInitVideoBitrate = in.readInt();
		mMinVideoBitrate = in.readInt();
		mAudioBitrate = in.readInt();
		mFrameRate = in.readInt();
		iFrameInterval = in.readFloat();
		mEncodeMethod = in.readInt();
		mVideoResolution = in.readInt();
		// Any value other than 1 reads back as false.
		mIsFilterEnabled = in.readInt() == 1;
		mIsFrontCameraMirror = in.readInt() == 1;
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel, so it must stay public static and
	 * named exactly CREATOR.
	 */
	public static final Parcelable.Creator<LiveRecorderConfig> CREATOR = new Parcelable.Creator<LiveRecorderConfig>() {
		@Override
		public LiveRecorderConfig createFromParcel(Parcel source) {
			return new LiveRecorderConfig(source);
		}

		@Override
		public LiveRecorderConfig[] newArray(int size) {
			return new LiveRecorderConfig[size];
		}
	};
}
