/*
 * Playback progress and remaining time for one voice message, keyed by msgId.
 */
package com.obvadex.renren.android.lib.audio.beans;

public class ChatVoiceLengthBean {
    public long msgId;
    /**
     * 语音播放的进度
     */
    public int voiceProgress;

    /**
     * 剩余时间
     */
    public int reamTime;
}
