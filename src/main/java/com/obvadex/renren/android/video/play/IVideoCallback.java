/*
 * Receives a player's info, error and event notifications, one no-argument method per kind apart
 * from the buffer update, and inherits sendErrorLog from LiveErrorLogger. The ksMediaInfo methods
 * report rendering, buffering and stream conditions, the ksMediaError methods report failures, and
 * the ksMediaEvent methods report playback state changes.
 */
package com.obvadex.renren.android.video.play;

import com.obvadex.renren.android.live.LiveErrorLogger;

public interface IVideoCallback extends LiveErrorLogger {


    /**
     * 1.音视频同步事件(KS_MEDIA_INFO_XXXX)
     * 拖动进度条后为了实现音视频同步,引入了AUDIO_DECODED_START(音频解码开始),VIDEO_DECODED_START(视频解码开始),VIDEO_RENDERING_START(视频渲染开始),AUDIO_RENDERING_START(音频渲染开始).
     * 2.播放卡顿事件(KS_MEDIA_INFO_XXXX)
     * 在直播过程中,中途多观察到VIDEO_TRACK_LAGGING 和 BUFFERING_START需要引起注意.
     * 3.未知事件(KS_MEDIA_INFO_XXXX)
     * 如果观察到UNKNOWN的也需要引起注意
     */

    public void ksMediaInfoUnknown();

    public void ksMediaInfoVideoRenderingStart();

    public void ksMediaInfoAudioRenderingStart();

    public void ksMediaInfoVideoTrackLagging();

    public void ksMediaInfoBufferingStart();

    public void ksMediaInfoBufferingEnd();

    public void ksMediaInfoBadInterleaving();

    public void ksMediaInfoNotSeekable();

    public void ksMediaInfoMetadataUpdate();

    public void ksMediaInfoUnsupportedSubtitle();

    public void ksMediaInfoSubtitleTimedOut();

    public void ksMediaInfoVideoRotationChanged();

    /**
     * Error callbacks carry no code or message, so an implementation can tell failures apart only
     * by which method was called.
     */
    public void ksMediaErrorUnknown();

    public void ksMediaErrorServerDied();

    public void ksMediaErrorNotValidForProgressivePlayback();

    public void ksMediaErrorIo();

    public void ksMediaErrorMalformed();

    public void ksMediaErrorUnsupported();

    public void ksMediaErrorTimedOut();

    public void ksMediaErrorReadThreadQuit();

    /**
     * Playback state events: stop, resume, completion, seek completion, buffering progress and
     * finished preparation.
     */
    public void ksMediaEventPlayStop();

    public void ksMediaEventPlayResume();

    public void ksMediaEventPlayComplete();

    public void ksMediaEventSeekComplete();

    /**
     * The only callback with a value; buffer is handed over as an int with no unit defined here.
     */
    public void ksMediaEventBufferUpdate(int buffer);

    public void ksMediaEventPrepareComplete();
}
