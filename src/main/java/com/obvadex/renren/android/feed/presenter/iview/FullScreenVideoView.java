/*
 * Callbacks for a full-screen video screen: bind the item's video info, run the entry animation
 * from a view-parameter bean, start playback, or show a closing hint dialog.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.ViewParamBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

public interface FullScreenVideoView extends IBaseView {

    /**
     * 开始播放视频
     */
    void playVideo();

    /**
     * 初始化视频基本信息
     * @param feedItem 视频基本信息的实体
     */
    void initVideoInfo(FeedItem feedItem);

    /**
     * 显示提示弹窗
     * @param message 提示的信息
     */
    void showFinishHintDialog(String message);

    /**
     * 设置开始动画
     */
    void startVideoEnterAnim(ViewParamBean viewParamBean);
}
