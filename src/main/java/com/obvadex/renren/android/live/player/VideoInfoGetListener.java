/*
 * Callbacks for when a KSYMediaPlayer is created and when its bitrate and width are known.
 */
package com.obvadex.renren.android.live.player;

import com.ksyun.media.player.KSYMediaPlayer;

public interface VideoInfoGetListener {
    void onPlayerCreated(KSYMediaPlayer ksyMediaPlayer);
    void onVideoInfoGet(int bitrate, int width);
}
