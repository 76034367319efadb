/*
 * Declares the notifications a video player reports to its owner: errors, playback events and
 * player info, one no-argument method each, on top of the error logging contract inherited from
 * LiveErrorLogger.
 */
package com.obvadex.renren.android.live;

public interface VideoCallback extends LiveErrorLogger {

    /**
     * callback method if it meet error
     **/
    public void ksMediaErrorIo();

    public void ksMediaErrorMalformed();

    public void ksMediaErrorNotValidForProgressivePlayback();

    public void ksMediaErrorReadThreadQuit();

    public void ksMediaErrorServerDied();

    public void ksMediaErrorTimedOut();

    public void ksMediaErrorUnknown();

    public void ksMediaErrorUnsupported();

    /**
     * Event and info methods carry no data, so values such as buffer progress or seek position are
     * not passed through them.
     */
    public void ksMediaEventBufferUpdate();

    public void ksMediaEventPlayComplete();

    public void ksMediaEventPlayResume();

    public void ksMediaEventPlayStop();

    public void ksMediaEventPrepareComplete();

    public void ksMediaEventSeekComplete();

    public void ksMediaInfoAudioRenderingStart();

    public void ksMediaInfoBadInterleaving();

    public void ksMediaInfoBufferingEnd();
    public void ksMediaInfoBufferingStart();
    public void ksMediaInfoMetadataUpdate();
    public void ksMediaInfoNotSeekable();
    public void ksMediaInfoSubtitleTimedOut();
    public void ksMediaInfoUnknown();
    public void ksMediaInfoUnsupportedSubtitle();
    public void ksMediaInfoVideoRenderingStart();
    public void ksMediaInfoVideoRotationChanged();
    public void ksMediaInfoVideoTrackLagging();
}
