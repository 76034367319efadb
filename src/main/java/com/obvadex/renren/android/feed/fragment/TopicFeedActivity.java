/*
 * Shows the feed list of one topic with its name and post count. It offers back, share and publish
 * actions, plus a rank-list entry for one fixed topic name. A TopicFeedPresenter loads and holds
 * the topic and its feed items and calls back through the TopicFeedView methods here, several of
 * which post their UI work with runOnUiThread so they can be called off the main thread. Feed
 * items removed from the list are recorded in the presenter's FeedSyncParams, and finish() puts
 * those params into a RESULT_OK intent so the starting activity can update its own list.
 */
package com.obvadex.renren.android.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedAdapter;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.presenter.TopicFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.TopicFeedView;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.img.recycling.RecyclingLoadImageEngine;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.android.wxapi.ThirdConstant;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.List;

public class TopicFeedActivity extends BaseActivity<TopicFeedPresenter> implements TopicFeedView {
    /**
     * Used when show() is called from an Activity, so that Activity receives the result set in
     * finish().
     */
    public static final int REQUEST_CODE = 0x2101;
    @BindView(R.id.iv_topic_back)
    ImageView ivTopicBack;
    @BindView(R.id.tv_topic_share)
    TextView tvTopicShare;
    @BindView(R.id.tv_topic_name)
    TextView tvTopicName;
    @BindView(R.id.tv_topic_count)
    TextView tvTopicCount;
    @BindView(R.id.rv_topic_list)
    CommonRecycleView rvTopicList;
    @BindView(R.id.iv_topic_publish)
    ImageView ivPublish;
    @BindView(R.id.iv_topic_ranklist)
    ImageView iv_topic_ranklist;

    private FeedAdapter mAdapter;

    /**
     * Passes the topic as a serializable extra under the key topic_info. From an Activity it
     * starts for a result; any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity; a
     * null context starts nothing.
     */
    public static void show(Context context, TopicInfo topicInfo){
        Bundle args = new Bundle();
        args.putSerializable("topic_info",topicInfo);
        Intent intent = new Intent(context, TopicFeedActivity.class);
        intent.putExtras(args);
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent,TopicFeedActivity.REQUEST_CODE);
        } else if (context != null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_feed_topic_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter must set up its state from the saved bundle before the header is filled;
        // without a topic, the name and count views keep their layout text.
        getPresenter().initData(savedInstanceState);
        if (getPresenter().getTopicInfo() != null) {
            initTopicName(getPresenter().getTopicInfo().mName);
            initTopicCount(getPresenter().getTopicCount());
        }
    }

    @OnClick({R.id.iv_topic_back, R.id.iv_topic_ranklist, R.id.tv_topic_share, R.id.iv_topic_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topic_back:
                finish();
                break;
            case R.id.tv_topic_share:
                share();
                break;
            case R.id.iv_topic_ranklist:
                getPresenter().startWebView(this);
                break;
            case R.id.iv_topic_publish:
                getPresenter().publishTopic(TopicFeedActivity.this);
                break;
        }
    }

    public void initTopicName(String topicName) {
        if (tvTopicName != null && !TextUtils.isEmpty(topicName)) {
            // Drops the name's last character before display, so a name written as #topic# shows
            // as #topic and a one-character name shows as empty text. The rank-list check compares
            // the full, untrimmed name.
            tvTopicName.setText(topicName.substring(0, topicName.length() - 1));
            // 仅盛典话题显示榜单入口
            if(TextUtils.equals("#牛耳人人盛典#",topicName)){
                iv_topic_ranklist.setVisibility(View.VISIBLE);
            }else{
                iv_topic_ranklist.setVisibility(View.GONE);
            }
        }
    }

    public void initTopicCount(int feedCount) {
        if (tvTopicCount != null) {
            // Posted to the UI thread so the count can be reported from any thread; feedCount is
            // captured by the Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTopicCount.setText(feedCount + "个状态");
                }
            });
        }
    }

    @Override
    public void initFeedList(List<FeedItem> feedItems) {
        // Overriding removeItem records each removed feed's id in the sync params, which finish()
        // hands back to the caller.
        mAdapter = new FeedAdapter(this, rvTopicList, feedItems) {
            @Override
            public void removeItem(FeedItem feedItem) {
                super.removeItem(feedItem);
                getPresenter().getFeedSyncParams().addDeleteSourceId(feedItem.getItem().id);
            }
        };
        rvTopicList.setLayoutManager(new LinearLayoutManager(this));
        rvTopicList.setAdapter(mAdapter);
        //recyclerView 滚动监听，
        rvTopicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list is dragged or settling and resumed once
                // it is idle, keeping loads off the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderManager.setPauseState(false);
                    RecyclingLoadImageEngine.resume();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoaderManager.setPauseState(true);
                    RecyclingLoadImageEngine.pause();
                }
            }
        });
        // Threshold handed to the list for triggering onLoadMore near the end of the items.
        rvTopicList.setLimitNumberToCallLoadMore(3);
        rvTopicList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The null check drops the request when no presenter exists, instead of failing.
                if (getPresenter() != null) {
                    getPresenter().refreshFeed();
                }
            }

            @Override
            public void onLoadMore() {
                if (getPresenter() != null) {
                    getPresenter().loadMoreFeed();
                }
            }
        });
    }

    @Override
    protected TopicFeedPresenter createPresenter() {
        return new TopicFeedPresenter(this, this, this.initTag());
    }

    @Override
    public void showNoMoreView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvTopicList.setNoMore(true);
            }
        });
    }

    @Override
    public void notifyList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped until initFeedList has created the adapter. Both refresh and load-more
                // states are ended, since either may have started the fetch. The empty view then
                // follows the presenter's current item count.
                if (mAdapter != null && rvTopicList != null) {
                    mAdapter.notifyDataSetChanged();
                    rvTopicList.refreshComplete();
                    rvTopicList.loadMoreComplete();

                    if (getPresenter().getFeedItems().size() == 0) {
                        rvTopicList.showEmpty();
                    } else {
                        rvTopicList.hideEmpty();
                    }
                }
            }
        });

    }

    @Override
    public void showRootLayoutStatus(int fetchDataFail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rvTopicList != null) {
                    // Only status 3 shows the empty view; any other value leaves the list
                    // unchanged.
                    if (fetchDataFail == 3) {
                        rvTopicList.showEmpty();
                    }
                }
            }
        });
    }

    @Override
    public void pullToRefresh() {
        if (rvTopicList != null) {
            // Jumps to the first item before starting a refresh, so the refresh begins from the
            // top of the list.
            rvTopicList.scrollToPosition(0);
            rvTopicList.refresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (rvTopicList != null) {
            rvTopicList.scrollToPosition(0);
        }
    }

    @Override
    public void syncFeedList(FeedSyncParams feedSyncParams) {
        if (getPresenter() != null) {
            getPresenter().syncFeedList(feedSyncParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getPresenter() != null) {
            // Forwards every request code unfiltered, handing this activity to the presenter to
            // act on.
            getPresenter().onActivityResult(this,requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Because finish() is overridden, every close path, including the back icon, returns the
        // sync params in a RESULT_OK intent; getPresenter() must be non-null here.
        Intent intent = new Intent();
        getPresenter().getFeedSyncParams().setResultIntent(intent);
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    public void share(){
        ActionsPopup actionsPopup = new ActionsPopup(this);
        // That one topic lists its share targets in a different order; the click handler matches
        // by label text, so the order changes only the display.
        if (TextUtils.equals("#牛耳人人盛典#",getPresenter().getTopicInfo().mName)) {
            actionsPopup.setShares("朋友圈","微博","微信","QQ","QQ空间");
        } else {
            actionsPopup.setShares("朋友圈","微信","QQ","QQ空间","微博");
        }
        actionsPopup.setOnItemClickListener( new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String item) {
                //0：未知、1：微信、2：朋友圈、3：QQ、4：QQ空间、5:微博
                int type = 0;
                // Maps the clicked label to a share type code; a label not listed keeps 0.
                switch (item) {
                    case "微信":
                        type = 1;
                        break;
                    case "朋友圈":
                        type = 2;
                        break;
                    case "QQ":
                        type = 3;
                        break;
                    case "QQ空间":
                        type = 4;
                        break;
                    case "微博":
                        type = 5;
                        break;
                }
                // An empty topic name falls back to a fixed default title. The description is
                // empty, the image is the topic head URL and the link is the fixed outside share
                // URL.
                ShareModel model = ShareModel.buildShareModel(type
                        , TextUtils.isEmpty(getPresenter().getTopicInfo().mName) ? "人人app，等你来!" : getPresenter().getTopicInfo().mName
                        , ""
                        ,getPresenter().getTopicInfo().mHeadUrl
                        , ThirdConstant.OUT_SHARE_URL);
                WXEntryActivity.show(TopicFeedActivity.this,model);
            }
        });
        actionsPopup.show();
    }
}
