/*
 * Callbacks a video layout uses for player position, seek-bar progress and network-lock events.
 */
package com.obvadex.renren.android.newsfeed.video;

public interface VideoLayoutListener {
    int getMediaPlayerPosition();

    void handleSeekBarProgress(int progress);

    void onSeekBarStopTrackingTouch(int progress);

    void handleNetworkLocked(boolean montage);
}
