/*
 * Confession wall screen. The activity finds its title bar and list, then hands the launch bundle
 * to the presenter, which sends back feed items and danmaku items through the view interface.
 * initRecycleView builds the list with the danmaku view as its header and a FeedAdapter over the
 * given items, and initDanmakuList styles and fills that header. Pull-to-refresh and load-more are
 * both disabled, and the loading callbacks only close their spinners after half a second.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.DanmakuBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.presenter.ConfessionWallPresenter;
import com.obvadex.renren.android.feed.presenter.iview.ConfessionWallView;
import com.obvadex.renren.android.feed.view.ConfessionWallDanmakuView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.List;

public class ConfessionWallActivity extends BaseActivity<ConfessionWallPresenter> implements ConfessionWallView, XRecyclerView.LoadingListener ,View.OnClickListener{

    private View viewBack;
    private TextView tvTitle;
    private CommonRecycleView rvContentList;
    private ConfessionWallDanmakuView danmakuView;
    private FeedAdapter feedAdapter;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity,ConfessionWallActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected ConfessionWallPresenter createPresenter() {
        return new ConfessionWallPresenter(this,this,initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_confession_wall_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        findViews();
        getPresenter().initBundle(bundle);
    }

    private void findViews() {
        viewBack = findViewById(R.id.iv_common_back);
        tvTitle = findViewById(R.id.tv_common_title);
        rvContentList = findViewById(R.id.rv_confession_wall);
        // The danmaku view is created in code rather than taken from the layout, and it later
        // becomes the list header.
        danmakuView = new ConfessionWallDanmakuView(this);
        // The back view is the only view given this listener, so onClick simply finishes.
        viewBack.setOnClickListener(this);
        tvTitle.setText("表白墙");
    }


    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initRecycleView(List<FeedItem> feedItems) {
        rvContentList.setLayoutManager(new LinearLayoutManager(this));
        // The danmaku view sits as a header above the feed items.
        rvContentList.addHeaderView(danmakuView);
        feedAdapter = new FeedAdapter(this,rvContentList,feedItems);
        rvContentList.setLoadingListener(this);
        rvContentList.setPullRefreshEnabled(false);
        rvContentList.setLoadingMoreEnabled(false);
        rvContentList.setAdapter(feedAdapter);
        // Starts an initial refresh, which reaches onRefresh through the loading listener set
        // above.
        rvContentList.refresh();
    }

    @Override
    public void initDanmakuList(List<DanmakuBean> danmakuBeans) {
        // The header is full width, and its height wraps its content.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        danmakuView.setLayoutParams(param);
        danmakuView.setBackgroundResource(R.drawable.image_confession_wall_danmaku_bg);
        danmakuView.bindDanmakus(danmakuBeans);
    }

    @Override
    public void notifyFeedList() {
        // This needs initRecycleView to have run first; before that, feedAdapter is null.
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Nothing is loaded here; the spinner is just closed after 500 ms.
        rvContentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvContentList.refreshComplete();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // As with refresh, this only ends the load-more state after a delay.
        rvContentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvContentList.loadMoreComplete();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
