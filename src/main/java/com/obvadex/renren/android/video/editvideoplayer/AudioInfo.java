/*
 * Holds an audio clip's trim window and a clock-based play position: setAudioBeginAndEnd sets
 * both, reset restarts the clock at the begin point, and getDifference and isEnd read the shared
 * offset.
 */
package com.obvadex.renren.android.video.editvideoplayer;

import com.obvadex.renren.android.base.Log;

import java.math.BigDecimal;

public class AudioInfo {
    public long audioOffset = 0;
    public long startAt = 0;
    public int mMinBufSize;
    public boolean isTail = true;
    public long audioBegin = 0;// 音频起始帧位置
    public long audioEnd = 0;// 音频结束帧位置
    public long audioBeginSeconds = 0;
    public long audioEndSeconds = 0;

    /**
     * Positive when audioOffset has run further past audioBeginSeconds than the time elapsed since
     * startAt.
     */
    public long getDifference() {
        return audioOffset - audioBeginSeconds - (System.currentTimeMillis() - startAt);
    }

    public void setAudioBeginAndEnd(double startTime, double endTime) {
        // Only the start is snapped to a multiple of 100, e.g. 1234.5 becomes 1200; the end is
        // kept as given.
        startTime = voiceProcess(startTime);
        audioBegin = bigDecimalCaculate(startTime);
        audioEnd = bigDecimalCaculate(endTime);
        Log.v("seekTest", "mMinBufSize : " + mMinBufSize + "audioBegin : " + audioBegin + " audioEnd : "
                + audioEnd);
        audioBeginSeconds = (long) startTime;
        audioEndSeconds = (long) endTime;
        audioOffset = audioBeginSeconds;
    }

    private long bigDecimalCaculate(double x) {
        BigDecimal s, s1, s2, s3, end;
        s = new BigDecimal(x);
        s1 = new BigDecimal(1000);
        s2 = new BigDecimal(44100);
        s3 = new BigDecimal(4);
        // Scales by 44100 * 4 / 1000 then truncates, e.g. 1000 gives 176400; dividing by 1000
        // always terminates.
        end = s.multiply(s2).multiply(s3).divide(s1);
        return end.longValue();
    }

    public void reset() {
        audioOffset = audioBeginSeconds;
        startAt = System.currentTimeMillis();
    }

    public boolean isEnd() {
        return audioOffset > audioEndSeconds;
    }

    // 向下取整到100的倍数
    public double voiceProcess(double x) {
        return x - x % 100;
    }
}
