/*
 * Shows a topic's feed on top of BaseFeedFragment. The base class drives the presenter and the
 * list, while this class supplies the bound list view, its layout and a TopicFeedPresenter. It
 * also turns off pull refresh and sets its own empty view. createInstance packs the topic, and
 * optionally a starting sort, into the arguments; changeSort forwards a new sort to the presenter.
 * notifyList also tells a hosting TopicActivityView that its refresh is complete.
 */
package com.obvadex.renren.android.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.feed.presenter.TopicFeedPresenter;
import com.obvadex.renren.android.feed.presenter.iview.TopicActivityView;
import com.obvadex.renren.android.feed.presenter.iview.TopicFeedView;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

/**
 * 话题Feed流
 */
public class TopicFeedFragment extends BaseFeedFragment<TopicFeedPresenter> implements TopicFeedView {

    @BindView(R.id.rv_topic_feed)
    CommonRecycleView rvTopicFeed;

    @Override
    public CommonRecycleView initRecycleView() {
        return rvTopicFeed;
    }

    @Override
    public void initFeedList(List<FeedItem> list) {
        super.initFeedList(list);
        // These run after the base setup, so they are applied last.
        rvTopicFeed.setPullRefreshEnabled(false);
        rvTopicFeed.setCustomEmptyView(getCustomEmptyView());
    }

    private View getCustomEmptyView() {
        // Inflated with a null parent, so layout params from the XML root are not applied. The
        // view gets 50 density-independent pixels of padding above and below, and its send button
        // is hidden.
        View customEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_home_feed_layout, null);
        TextView tvHintFeed = customEmptyView.findViewById(R.id.tv_hint_send_feed);
        tvHintFeed.setText("发表第一个话题讨论吧");
        customEmptyView.findViewById(R.id.tv_home_feed_empty_send).setVisibility(View.GONE);
        customEmptyView.setPadding(0,Methods.computePixelsWithDensity(50),0,Methods.computePixelsWithDensity(50));
        return customEmptyView;
    }

    @Override
    public void showNoMoreView() {
        if (rvNewsFeed != null) {
            // An empty feed shows the custom empty view instead of the no-more footer. With one or
            // more items, only the footer is set.
            if (getPresenter().getFeedItems().size() == 0) {
                rvNewsFeed.showEmpty();
            } else {
                rvNewsFeed.setNoMore(true);
            }
        }
    }

    public void changeSort(int sort) {
        // Sort changes made before the presenter exists are ignored.
        if (getPresenter() != null) {
            getPresenter().changeSort(sort);
        }
    }

    @Override
    protected TopicFeedPresenter createPresenter() {
        return new TopicFeedPresenter(getActivity(), this, initTag());
    }

    @Override
    public void notifyList() {
        super.notifyList();
        // Hosts that do not implement TopicActivityView get only the base update.
        if (getActivity() instanceof TopicActivityView) {
            TopicActivityView view = (TopicActivityView) getActivity();
            view.refreshComplete();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_topic_feed_layout;
    }

    public static TopicFeedFragment createInstance(TopicInfo topicInfo) {
        TopicFeedFragment fragment = new TopicFeedFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic_info", topicInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same, with the sort the list starts with.
     */
    public static TopicFeedFragment createInstance(TopicInfo topicInfo, int sort) {
        TopicFeedFragment fragment = createInstance(topicInfo);
        // getArguments() is never null here, because the one-argument overload always sets a
        // Bundle. The sort is added to that Bundle under "sort".
        fragment.getArguments().putInt("sort", sort);
        return fragment;
    }
}
