/*
 * Callbacks for a screen with a feed list plus a danmaku overlay; the presenter hands over both
 * lists, then asks for list refreshes.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.DanmakuBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface ConfessionWallView extends IBaseView {

    /**
     * 初始化列表
     */
    void initRecycleView(List<FeedItem> feedItems);

    /**
     * 初始化弹幕布局
     */
    void initDanmakuList(List<DanmakuBean> danmakuBeans);

    /**
     * 刷新List列表
     */
    void notifyFeedList();
}
