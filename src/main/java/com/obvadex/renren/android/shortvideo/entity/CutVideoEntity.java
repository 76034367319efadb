/*
 * Keeps one process-wide set of cut-video values, reached through a lazily created singleton, and
 * logs each value as it is set. setCutTime derives the other timing fields from the kept time and
 * the total frame count. It reads cutVideoFpsAll, so setCutVideoFpsAll must be called first or the
 * derived values come out as 0 or infinite.
 */
package com.obvadex.renren.android.shortvideo.entity;

import android.util.Log;

public class CutVideoEntity {

	private int cutVideoTime; //需要减视频保留的时长

	private int cutVideoFpsAll;//多少帧

	private int cutVideoFps;//减时长后保留的帧数

	private String cutVideoPicPath;//保留帧的重组图片

	private String cutVideoAudioPath;//全部时长的音频地址

	private double timeOneFps; // 一帧的时长 = cutVideoTime/cutVideoFpsAll

	private double cutTime;// 使用时长

	private static CutVideoEntity mCutVideoEntity;

    public int getCutVideoTime() {
        return cutVideoTime;
    }

    public void setCutVideoTime(int cutVideoTime) {
		Log.d("CutVideoEntity", "CutVideoEntity cutVideoTime==" + cutVideoTime);
        this.cutVideoTime = cutVideoTime;
    }

    public int getCutVideoFpsAll() {
        return cutVideoFpsAll;
    }

    public void setCutVideoFpsAll(int cutVideoFpsAll) {
		Log.d("CutVideoEntity", "CutVideoEntity cutVideoFpsAll==" + cutVideoFpsAll);
		this.cutVideoFpsAll = cutVideoFpsAll;
    }

    public int getCutVideoFps() {
        return cutVideoFps;
    }

    public void setCutVideoFps(int cutVideoFps) {
		Log.d("CutVideoEntity", "CutVideoEntity cutVideoFps==" + cutVideoFps);
		this.cutVideoFps = cutVideoFps;
    }

    public String getCutVideoPicPath() {
        return cutVideoPicPath;
    }

    public void setCutVideoPicPath(String cutVideoPicPath) {
		Log.d("CutVideoEntity", "CutVideoEntity cutVideoPicPath==" + cutVideoPicPath);
        this.cutVideoPicPath = cutVideoPicPath;
    }

    public String getCutVideoAudioPath() {
        return cutVideoAudioPath;
    }

    public void setCutVideoAudioPath(String cutVideoAudioPath) {
		Log.d("CutVideoEntity", "CutVideoEntity cutVideoAudioPath==" + cutVideoAudioPath);
        this.cutVideoAudioPath = cutVideoAudioPath;
	}

	public double getCutTime() {
		return cutTime;
	}

	public void setCutTime(double cutTime) {
		Log.d("CutVideoEntity", "CutVideoEntity cutTime==" + cutTime);
		this.cutTime = cutTime;
		// Converts seconds to milliseconds with truncation: 2.5 gives 2500, and 2.0004 gives 2000.
		setCutVideoTime((int) (cutTime * 1000));
		// The int is divided by a double, then the result is truncated. 75 frames over 2.5 s
		// stores 30. A cutTime of 0 gives infinity, which casts to Integer.MAX_VALUE. If the frame
		// count is also 0 the result is NaN, which casts to 0.
		setCutVideoFps((int) (getCutVideoFpsAll() / cutTime));
		// Double division keeps the fraction: 2500 / 75 stores 33.33. A cutVideoFpsAll of 0
		// gives infinity (or NaN when cutVideoTime is also 0).
		setTimeOneFps((double) cutVideoTime / getCutVideoFpsAll());
	}

    /**
     * The first call creates the instance and later calls return the same object, so values set by
     * one caller are seen by every other caller.
     */
    public static CutVideoEntity getInstance() {
        if (mCutVideoEntity == null) {
            synchronized (CutVideoEntity.class) {
                if (mCutVideoEntity == null) {
                    mCutVideoEntity = new CutVideoEntity();
                }
            }
        }
        return mCutVideoEntity;
    }

	public double getTimeOneFps() {
		return timeOneFps;
	}

	public void setTimeOneFps(double timeOneFps) {
		Log.d("CutVideoEntity", "CutVideoEntity timeOneFps==" + timeOneFps);
		this.timeOneFps = timeOneFps;
	}

}
