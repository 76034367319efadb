/*
 * Sets up a confession wall view. initBundle binds the still-empty feedItems list to the view,
 * then builds 100 local danmaku entries and passes them on. No request is made and the bundle is
 * not read.
 */
package com.obvadex.renren.android.feed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.feed.bean.DanmakuBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.presenter.iview.ConfessionWallView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfessionWallPresenter extends BasePresenter<ConfessionWallView> {

    private List<FeedItem> feedItems = new ArrayList<>();
    private List<DanmakuBean> danmakuBeans = new ArrayList<>();

    public ConfessionWallPresenter(Context context, ConfessionWallView baseView, String tag) {
        super(context, baseView, tag);
    }

    public void initBundle(Bundle bundle){
        getBaseView().initRecycleView(feedItems);
        requestDanmakuList();
    }

    private void requestDanmakuList() {
        String message = "来自人人网的弹幕呀！";
        Random ra = new Random();
        for (int i = 0; i < 100; i++) {
            // j ranges from 1 to 9, so each message is a 1 to 9 character prefix of the fixed
            // text. Every fourth entry (i = 0, 4, 8, …) is marked liked, 25 in all.
            int j = ra.nextInt(9)+1;
            DanmakuBean danmakuBean = new DanmakuBean();
            danmakuBean.isLike = (i % 4 == 0);
            danmakuBean.message = message.substring(0,j);
            danmakuBeans.add(danmakuBean);
        }
        getBaseView().initDanmakuList(danmakuBeans);
    }
}
