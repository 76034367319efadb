/*
 * Drives a full-screen video screen: initData either takes a feed passed in the Bundle or fetches
 * one by user and source id, then has the view show the video info and start playback, with an
 * enter animation when a source rectangle is supplied. The feed bean is shared state: getFeedItem
 * wraps it lazily and caches the wrapper, and uploadStatistics reads the same bean together with
 * the timer task to report watch progress.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.managers.StatisticsManager;
import com.obvadex.renren.android.common.task.StatisticsTimerTask;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.ViewParamBean;
import com.obvadex.renren.android.feed.presenter.iview.FullScreenVideoView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.net.FeedApiManager;

public class FullScreenVideoPresenter extends BasePresenter<FullScreenVideoView> {
    private FeedBean feedBean;
    private FeedItem feedItem;
    /**
     * Created with the presenter and handed to the view through getTimerTask; uploadStatistics
     * compares its visible timer with the video duration.
     */
    private StatisticsTimerTask timerTask = new StatisticsTimerTask();


    public FullScreenVideoPresenter(Context context, FullScreenVideoView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void initData(Bundle extra) {
        feedBean = extra.getParcelable("feed_bean");
        if (feedBean != null) {
            //已传入动态数据，可能还带有小图中视频的位置信息
            ViewParamBean location = extra.getParcelable("video_location");
            getBaseView().initVideoInfo(getFeedItem());
            if (location != null) {
                if (location.viewRect != null) {
                    //有值，则播放进入动画
                    getBaseView().startVideoEnterAnim(location);
                } else {
                    // 无值，立即播放
                    getBaseView().playVideo();
                }
            } else {
                //没有小图，则无视位置，立即直接播放
                getBaseView().playVideo();
            }
        } else {
            // Bundle.getLong yields 0 when a key is absent, so a missing id is sent to the request
            // as 0.
            long userId = extra.getLong("user_id");
            long feedId = extra.getLong("source_id");
            // This path calls initVideoInfo and starts playback once loaded, without the enter animation.
            loadVideoInfo(feedId, userId);
        }
    }

    private void loadVideoInfo(long sourceId, long userId) {
        HttpResultListener<FeedBean> httpResultListener = new HttpResultListener<FeedBean>() {
            @Override
            public void onComplete(String url, CommonHttpResult<FeedBean> entry) {
                // The response can arrive after the view is gone, so nothing is touched once
                // getBaseView returns null.
                if (getBaseView() == null) {
                    return;
                }
                if (entry.resultIsOk() && entry.data != null) {
                    feedBean = entry.data;
                    getBaseView().initVideoInfo(getFeedItem());
                    getBaseView().playVideo();
                } else {
                    getBaseView().showFinishHintDialog("内容不存在或已删除");
                }
            }
        };
        FeedApiManager.getFeedInfo(userId, sourceId, httpResultListener);
    }

    /**
     * Returns null until a feed bean exists; once built, the wrapper is kept even if feedBean is
     * later replaced.
     */
    public FeedItem getFeedItem() {
        if (feedItem == null) {
            if (feedBean != null) {
                feedItem = new FeedItem(feedBean);
            }
        }
        return feedItem;
    }

    public StatisticsTimerTask getTimerTask() {
        return timerTask;
    }

    /**
     * Only reports when a bean with a non-empty pack is present; for example, a duration of 30 and
     * a visible timer of 30 turn a passed progress of 60 into 100.
     */
    public void uploadStatistics(int progress) {
        if (feedBean != null &&
                !TextUtils.isEmpty(feedBean.pack)) {

            if (feedBean.getBody().getVideo().duration > 0 &&
                    timerTask.getVisibleTimer() >= feedBean.getBody().getVideo().duration) {
                //如果没有看完进度<100, 但是计时器大于视频时长， 则进度设置为100
                progress = 100;
            }

            timerTask.keepTimeComplete(feedBean);
            StatisticsManager.instance().addStatisticsEvent(feedBean, 5, progress);
        }
    }
}
