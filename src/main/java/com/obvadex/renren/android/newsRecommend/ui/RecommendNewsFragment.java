/*
 * Shows a pull-to-refresh list of recommended news and keeps it in step with the news detail
 * screen. Pull-down asks NewsListModel for page 1, and load-more asks for the next page. The model
 * answers through the listener callbacks. The success path runs on the UI thread, gives each batch
 * made-up descending publish times, then either prepends refreshed items or appends more. When
 * scrolling stops, a video item near the vertical middle of the screen is told to play. Like,
 * collect and comment changes come back as EventBus events or activity results and patch the datas
 * list by position before the adapter is notified.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.NewsListModel;
import com.obvadex.renren.android.newsRecommend.adapter.RecommendNewsAdapter;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.newsRecommend.bean.NewsListResultEventBean;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.view.ScrollOverListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 推荐tab
 */

public class RecommendNewsFragment extends BaseFragment implements NewsListModel.NewsListResultListener {

    private ScrollOverListView mListView;
    private RecommendNewsAdapter mAdapter;
    private List<NewsBean> datas;
    private BaseActivity mActivity;
    private View mRootView;
    /**
     * Visible row count from the last onScroll call; measurePlayItem checks no more children than
     * this.
     */
    private int mVisibleItemCount;
    /**
     * Refresh always asks for page 1 and never resets this counter, so load-more keeps counting up
     * from the last page it loaded.
     */
    private int page = 1;
    //加载更多在进行请求时不可再次加载更多
    private boolean isLoadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Registered here so onEventMainThread receives changes made on the detail page;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recommend_news, null);
        initView();
        initListView();
        return mRootView;
    }

    private void initView() {
        mListView = mRootView.findViewById(R.id.recommend_news);
    }

    private void initListView() {
        // datas starts empty, and requestNewsListCompleted treats an empty list as a first load
        // whatever the request type.
        datas = new ArrayList<>();
        mListView.setDivider(null);
        mAdapter = new RecommendNewsAdapter(mActivity, datas);
        mAdapter.setNewsListStyle(1);
        mListView.setAdapter(mAdapter);
        mListView.enableAutoFetchMore(true, 1);
        mAdapter.setOnItemClicklistener(new RecommendNewsAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(View view, int position, NewsBean newsBean) {
                //新闻详情
                if (newsBean != null) {
                    //新闻id 来源列表 新闻样式
                    //dms1=newsid dms2=recommendlist  dms3=6
                    Map<String, String> px = new HashMap<String, String>();
                    px.put("dms1", newsBean.newsid);
                    px.put("dms2", "recommendlist");
                    px.put("dms3", String.valueOf(newsBean.displaymode));
                    // The event is sent before the detail screen is started, and the click
                    // position is passed to that screen.
                    ObvadexAgent.onEvent(getActivity(), "click_news_detail", px);
                    //跳转新闻详情页面
                    NewsDetailActivity.startNewsDetailActivity(getActivity(), newsBean, position);
                }
            }
        });
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // 0 is SCROLL_STATE_IDLE, so autoplay is chosen only once the list comes to rest,
                // not on every scroll frame.
                if (scrollState == 0) {
                    measurePlayItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                mVisibleItemCount = visibleItemCount;
            }
        });
        mListView.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Always page 1. Success prepends to datas, and failure only calls
                // refreshComplete.
                NewsListModel.getInstance().requestRecommendNewsList(1, RecommendNewsFragment.this);
            }

            @Override
            public void onMore() {
                // A second onMore while a request is pending is ignored. Both callbacks clear the
                // flag; page moves on when the request is sent and moves back if it fails.
                if (!isLoadMore) {
                    // The pre-increment sends the next page number: page is 1 at start, so the
                    // first load-more asks for 2, and a failure decrements it back to 1.
                    NewsListModel.getInstance().requestRecommendNewsList(++page, RecommendNewsFragment.this);
                    isLoadMore = true;
                }
            }
        });
        mListView.update2RefreshStatus();
    }

    /**
     * 负责测试自动播放内容
     */
    private void measurePlayItem() {
        //被选中的位置
        int selIndex = -1;
        // Children are checked in on-screen order up to the visible count, and the child count
        // check keeps getChildAt within the attached views.
        for (int i = 0; i < mVisibleItemCount; i++) {
            if (mListView.getChildCount() > i) {
                View view = mListView.getChildAt(i);
                // Rows without the video container are skipped.
                View targetView = view.findViewById(R.id.video_news_list);
                if (targetView == null) {
                    continue;
                }
                if (view.getTag() != null && view.getTag() instanceof RecommendNewsAdapter.VideoViewHolder) {
                    int[] location = new int[2];
                    targetView.getLocationOnScreen(location);
                    int height = targetView.getMeasuredHeight();
                    //基于屏幕顶部左上角的Y
                    int y_top = location[1];
                    //基于屏幕顶部左上角的Y
                    int y_bottom = location[1] + height;
                    //屏幕中点位置
                    int screenHeight = DisplayUtil.getSreenSize(mActivity, false) / 2;
                    // Signed distances of the container's top and bottom edges from mid-screen.
                    int dis_top = y_top - screenHeight;
                    int dis_bottom = y_bottom - screenHeight;
                    //计算每个item和屏幕中点的偏差
                    if (Math.abs(dis_top) < height || Math.abs(dis_bottom) < height) {
                        int lu = Math.abs(dis_top) < Math.abs(dis_bottom) ? Math.abs(dis_top) : Math.abs(dis_bottom);
                        // The first qualifying child in top-to-bottom order sets selIndex.
                        if (selIndex == -1 && lu < height) {
                            selIndex = i;
                        } else if (lu < 0 && lu < height) {
                            selIndex = i;
                        }
                    }
                }
            }


        }
        if (selIndex > -1 && selIndex < mListView.getChildCount()) {
            View view = mListView.getChildAt(selIndex);
            RecommendNewsAdapter.BaseViewHolder holder = (RecommendNewsAdapter.BaseViewHolder) view.getTag();
            // Only holders reporting display model 106 or 108 are cast to VideoViewHolder and
            // played; other holders are left alone.
            if (holder.getDisplayModel() == 106 || holder.getDisplayModel() == 108) {
                ((RecommendNewsAdapter.VideoViewHolder) holder).playThisItemVideo();
            }

        }
    }

    @Override
    public void requestNewsListCompleted(int register, final List<NewsBean> datas, final boolean isRefresh) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameter datas shadows the field, so the field is reached through
                // RecommendNewsFragment.this.
                if (RecommendNewsFragment.this.datas.size() > 0) {
                    if (datas != null && datas.size() > 0) {
                        if (isRefresh) {
                            // Refresh results go in front of the existing items, with times
                            // counting down from now.
                            RecommendNewsFragment.this.datas.addAll(0, setRefreshNewsTime(datas));
                        } else {
                            // More results go at the end, with times continuing down from the
                            // current last item.
                            RecommendNewsFragment.this.datas.addAll(setLoadMoreNewsTime(datas));
                        }
                    } else {
                        if (!isRefresh) {
                            // An empty load-more result marks the end of the list, and an empty
                            // refresh changes nothing.
                            mListView.setShowFooterNoMoreComments();
                        }
                    }
                } else {
                    if (datas != null && datas.size() > 0) {
                        // On an empty list, any non-empty result is added as a refresh batch, even
                        // for a load-more request.
                        RecommendNewsFragment.this.datas.addAll(setRefreshNewsTime(datas));
                    }
                }

                mAdapter.notifyDataSetChanged();
                if (isRefresh) {
                    mListView.refreshComplete();
                } else {
                    // The load-more flag is cleared only here and in requestNewsListDefeated,
                    // which lets onMore send again.
                    isLoadMore = false;
                    mListView.notifyLoadMoreComplete();
                }
            }
        });

    }


    /**
     * Gives the first item the current time in seconds and each later item the previous time minus
     * 0, 60 or 120 seconds, so times never increase down the batch. Example: now 1000 could yield
     * 1000, 940, 940, 820. It changes and returns the same list.
     */
    private List<NewsBean> setRefreshNewsTime(List<NewsBean> newsBeans) {
        if (newsBeans != null && newsBeans.size() > 0) {
            newsBeans.get(0).publishtime = System.currentTimeMillis() / 1000;
        }
        Random random = new Random();
        for (int i = 1; newsBeans != null && i < newsBeans.size(); i++) {
            int random_time = random.nextInt(3) * 60;
            newsBeans.get(i).publishtime = newsBeans.get(i - 1).publishtime - random_time;
        }
        return newsBeans;
    }

    /**
     * Uses the same stepping as setRefreshNewsTime but starts from the last existing item's time.
     * It is only called when datas is non-empty, so datas.get(size - 1) exists.
     */
    private List<NewsBean> setLoadMoreNewsTime(List<NewsBean> newsBeans) {
        if (newsBeans != null && newsBeans.size() > 0) {
            newsBeans.get(0).publishtime = datas.get(datas.size() - 1).publishtime;
        }
        Random random = new Random();
        for (int i = 1; newsBeans != null && i < newsBeans.size(); i++) {
            int random_time = random.nextInt(3) * 60;
            newsBeans.get(i).publishtime = newsBeans.get(i - 1).publishtime - random_time;
        }
        return newsBeans;
    }

    @Override
    public void requestNewsListDefeated(int register, String errorMsg, boolean isRefresh) {
        if (isRefresh) {
            mListView.refreshComplete();
        } else {
            // Undoes the increment from onMore so the same page is asked for next time.
            page--;
            isLoadMore = false;
            mListView.notifyLoadMoreComplete();
        }
    }

    /**
     * 新闻详情页返回结果后设置更新信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 needs result 1000 and request 1001 needs result 2001; any other pair is
        // ignored.
        switch (requestCode) {
            case 1000:
                if (resultCode == 1000) {
                    setNewsDetailResultData(data);
                }
                break;
            case 1001:
                if (resultCode == 2001) {
                    setNewsDetailResultData(data);
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Code 100 sets
     * like state and count, 101 sets collection state and 102 sets comment count, each on the row
     * at the event's position. Any other code only notifies the adapter again.
     */
    public void onEventMainThread(NewsListResultEventBean newsListResultEventBean) {
        if (newsListResultEventBean != null && newsListResultEventBean.position >= 0) {
            switch (newsListResultEventBean.code) {
                case 100:
                    datas.get(newsListResultEventBean.position).iflike = newsListResultEventBean.state ? 1 : 0;
                    datas.get(newsListResultEventBean.position).likecount = newsListResultEventBean.likeCount;
                    break;
                case 101:
                    datas.get(newsListResultEventBean.position).ifcollection = newsListResultEventBean.state ? 1 : 0;
                    break;
                case 102:
                    datas.get(newsListResultEventBean.position).commentcount = newsListResultEventBean.commentCount;
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setNewsDetailResultData(Intent data) {
        if (data != null) {
            // A missing index comes back as -1 and is ignored, as is an index past the end or a
            // missing bean.
            int index = data.getIntExtra("newsListIndex", -1);
            NewsBean bean = data.getParcelableExtra("newsStateBean");
            if (index >= 0 && bean != null && datas.size() > index) {
                // The returned bean replaces the row object outright rather than having its fields
                // copied.
                datas.set(index, bean);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
