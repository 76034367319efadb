/*
 * Declares the callbacks a presenter uses to update the short-video info screen: follow icon,
 * comment count, gift success, replay, play-mode switches and play/pause events.
 */
package com.obvadex.renren.android.video.play.mvp;

import com.obvadex.renren.android.video.play.entity.PlayShortVideoItem;

public interface IShortVideoInfoView {
    void updateFollowIconUI(int relationship);
    void updateCommentCount(long commentNum);
    void onSendGiftSuccess(PlayShortVideoItem item);
    void autoReplay();
    void switchToNormalPlay();
    void switchToSimplePlay();
    void onVideoPlay();
    void onVideoPause();
}
