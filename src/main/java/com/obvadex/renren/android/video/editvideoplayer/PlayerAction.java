/*
 * Lists the playback controls a player offers, split into parallel video and audio sets of play,
 * start, resume, pause, stop and release calls.
 */
package com.obvadex.renren.android.video.editvideoplayer;

public interface PlayerAction {
    
    public void playVideo();
    
    public void startVideo();
    
    public void resumeVideo();
    
    public void pauseVideo();
    
    public void stopVideo();
    
    public void releaseVideo();
    
    public void playAudio();
    
    public void startAudio();
    
    public void resumeAudio();
    
    public void pauseAudio();
    
    public void stopAudio();
    
    public void releaseAudio();
    
}
