/*
 * Declares the callbacks a presenter uses to update the short-video player screen. It covers
 * follow and like icon state, comment count, gift success, a mobile-network hint, replay, two play
 * modes and play/pause events.
 */
package com.obvadex.renren.android.video.play.mvp;

import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;

public interface IShortVideoView {
    void updateFollowIconUI(int relationship);
    void updateLikeIconUI(LikeData likeData,int isLiked);
    void updateCommentCount(long commentNum);
    void onSendGiftSuccess(PlayShortVideoItem item);
    void showMobileNetHint();
    void autoReplay();
    void switchToPlayMode1();
    void switchToPlayMode2();
    void onVideoPlay();
    void onVideoPause();
}
