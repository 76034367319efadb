/*
 * Shows a like ranking in three tabs, each a ViewPager page with its own pull-to-refresh list, and
 * keeps a horizontal tab strip in step with the pager. tabAdapter.mCurPosition is the one record
 * of the selected tab, and most methods act on the holder at that index. Each load goes through
 * getLikeRankingList, which sends the scope, the tab and the page to
 * ServiceProvider.getLikeRanking. A reply for the still-selected tab is passed to
 * personRankingResponse, which parses the rows into that tab's holder and then updates the footer,
 * progress bar and empty view on the UI thread. initPagerView must run before initTabView, and the
 * first load waits for the enter animation to end.
 */
package com.obvadex.renren.android.like.likeRanking;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.LikePkgListFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeRankingFragment extends BaseFragment {

    private BaseActivity mActivity;
    private FrameLayout contentView;
    private ViewPager mViewPager;
    private HListView tabListView;

    private TextView mTitleView;
    private ImageView mRightView;
    private PopupWindow mTitlePopUpWindow;

    private LikeRankingPageAdapter mPagerAdapter;
    private LikeRankingTopTabAdapter tabAdapter;

    private List<String> tabItems = new ArrayList<String>();
    /**
     * One holder per tab, keyed by tab index 0, 1 and 2; it is built in initTabView and the pager
     * adapter reads the same map.
     */
    private Map<Integer, LikeRankingPagerHolder> holders;

    /**
     * Ranking scope sent with every request; the title popup switches it between 1 and 2 and
     * reloads the selected tab.
     */
    private int scope = 1; //默认全网排行

    /**
     * Rows asked for per request.
     */
    public final static int page_size = 10;
    /**
     * Set by the pull-down listener before each request: true asks for page 0 and replaces the
     * tab's rows, false appends the next page. personRankingResponse reads this field when the
     * reply arrives, not when the request was made.
     */
    private boolean isRefresh = false; //是否刷新

    /**
     * Built once in initResponse and reused for every reply that still matches the selected tab.
     */
    private INetResponse personRankingResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (FrameLayout) inflater.inflate(R.layout.like_ranking_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgressBar(contentView);

        // initPagerView must come first: initTabView gives its holders to mPagerAdapter and sets
        // the adapter on mViewPager, and both are created there.
        initPagerView();
        initTabView();
        initResponse();
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // With mCurPosition at 0 and isRefresh false, this first load asks for page 0 of the first
        // tab.
        showProgressBar();
        getLikeRankingList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the relation-sync listeners kept under the per-tab keys, one for each of the
        // three tabs.
        RelationSynchManager.getInstance().removeListener("key_like_ranking_tab_0");
        RelationSynchManager.getInstance().removeListener("key_like_ranking_tab_1");
        RelationSynchManager.getInstance().removeListener("key_like_ranking_tab_2");
    }

    private void initPagerView() {
        mPagerAdapter = new LikeRankingPageAdapter();
        mViewPager = (ViewPager) view.findViewById(R.id.like_ranking_view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tab click sets mCurPosition before it calls setCurrentItem, so this early
                // return keeps one tap from being logged and loaded twice.
                if(position == tabAdapter.mCurPosition){
                    return;
                }
                tabAdapter.mCurPosition = position;
                performPagerSelectedOrItemClicked();
                // Left offset for the selected tab in the strip is half the screen minus
                // minTabWidth; with a 1080-pixel screen and a 360-pixel minTabWidth, the tab lands
                // 180 pixels from the left over 300 ms.
                int current = (Variables.screenWidthForPortrait / 2 - tabAdapter.minTabWidth);
                tabListView.smoothScrollToPositionFromLeft(position, current, 300);
                tabAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTitlePopUpWindow(){
        // The empty ColorDrawable background, together with outside-touchable, lets a tap outside
        // the popup dismiss it, and touches that reach the root layout dismiss it too.
        final LinearLayout mTitlePopUpView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.like_ranking_title_pop_window_layout, null);
        mTitlePopUpWindow = new PopupWindow(mTitlePopUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitlePopUpWindow.setFocusable(true);
        mTitlePopUpWindow.setOutsideTouchable(true);
        mTitlePopUpWindow.setBackgroundDrawable(new ColorDrawable());

        mTitlePopUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mTitlePopUpWindow.dismiss();
                return true;
            }
        });

        mTitlePopUpView.findViewById(R.id.network_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to scope 1, resets the title and its arrow, and reloads the selected
                // tab behind the progress bar.
                scope = 1;
                if (mTitleView != null){
                    mTitleView.setText("全网排行");
                    mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arrow), null);
                }
                mTitlePopUpWindow.dismiss();
                showProgressBar();
                getLikeRankingList();
            }
        });

        mTitlePopUpView.findViewById(R.id.anchor_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the other item, but with scope 2.
                scope = 2;
                if (mTitleView != null){
                    mTitleView.setText("主播排行");
                    mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arrow), null);
                }
                mTitlePopUpWindow.dismiss();
                showProgressBar();
                getLikeRankingList();
            }
        });

    }

    private void initTabView() {
        tabItems.add("日排名");
        tabItems.add("周排名");
        tabItems.add("总排名");

        tabListView = (HListView) view.findViewById(R.id.like_ranking_tab_list_view);
        // Each tab gets an equal share of the portrait screen width, e.g. 1080 / 3 = 360 pixels.
        tabAdapter = new LikeRankingTopTabAdapter(mActivity, Variables.screenWidthForPortrait / tabItems.size());
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a change of tab logs, loads if needed, redraws the strip and moves the
                // pager. The scroll distance puts the centre of the tapped tab at the screen
                // centre: a left edge of 720 with a 360-pixel tab on a 1080 screen gives 720 - 540
                // + 180 = 360 pixels.
                if (tabAdapter.mCurPosition != position) {
                    tabAdapter.mCurPosition = position;
                    performPagerSelectedOrItemClicked();
                    tabAdapter.notifyDataSetChanged();
                    tabListView.smoothScrollBy(view.getLeft()- Variables.screenWidthForPortrait / 2 + tabAdapter.minTabWidth / 2, 300, true);
                    mViewPager.setCurrentItem(position,true);
                }
                // Runs on every tap, even on the tab already selected, and jumps that tab's list
                // back to its first row.
                holders.get(tabAdapter.mCurPosition).listView.setSelection(0);
            }
        });


        contentView.findViewById(R.id.like_ranking_tab_below_divider).setVisibility(View.VISIBLE);

        tabAdapter.setDataList(tabItems);
        tabListView.setAdapter(tabAdapter);

        holders = new HashMap<>();
        LikeRankingPagerHolder holder;
        ScrollOverListView view = null;
        ListViewScrollListener listener = null;
        EmptyErrorView emptyErrorView;
        // Builds one page per tab label; every list shares likeRankingPulldownListener, and each
        // list adapter is given its tab index.
        for (int i = 0; i < tabItems.size(); i++) {
            holder = new LikeRankingPagerHolder();
            holder.layout = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.like_ranking_each_pager_layout, null);
            holder.rankingPersonListAdapter = new LikeRankingPersonListAdapter(mActivity, i);

            view = (ScrollOverListView) holder.layout.findViewById(R.id.person_ranking_list_view);
            view.setAdapter(holder.rankingPersonListAdapter);
            view.setOnPullDownListener(likeRankingPulldownListener);
            view.setOnScrollListener(listener = new ListViewScrollListener(holder.rankingPersonListAdapter));
            view.enableAutoFetchMore(true, 1);

            // Empty and error states for this page are shown inside its own layout, over its list.
            emptyErrorView = new EmptyErrorView(mActivity, holder.layout, view);

            holder.listView = view;
            holder.mEmptyUtil = emptyErrorView;
            holders.put(i, holder);
        }

        view.setOnScrollListener(listener);

        // The holders map must be set before setAdapter, because the pager adapter takes its count
        // and its views from it.
        mPagerAdapter.holders = holders;
        mViewPager.setAdapter(mPagerAdapter);
        // The pager starts on page 0 without an onPageSelected call, so the selection is set here.
        tabAdapter.mCurPosition = 0;

    }

    private void initResponse() {
        personRankingResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    final JsonObject jsonObject = (JsonObject) jsonValue;
                    // The tab is marked loaded on any object reply, failed or not, so selecting it
                    // again does not start another automatic first load.
                    holders.get(tabAdapter.mCurPosition).isLoaded = true; //当前tab已加载
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        final boolean hasmore = jsonObject.getBool("hasMore");
                        JsonArray list = jsonObject.getJsonArray("list");
                        // Rows are parsed on the callback's thread; only the view updates below
                        // are posted to the UI thread.
                        parseLikeRankingData(list, isRefresh);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mCurPage holds the next page to ask for: a refresh of page 0
                                // leaves it at 1, and loading page 2 moves it to 3.
                                int mCurPage = isRefresh ? 0 : holders.get(tabAdapter.mCurPosition).mCurPage;
                                holders.get(tabAdapter.mCurPosition).mCurPage = ++ mCurPage;
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh)
                                    holders.get(tabAdapter.mCurPosition).listView.refreshComplete();
                                holders.get(tabAdapter.mCurPosition).rankingPersonListAdapter.setDataList(holders.get(tabAdapter.mCurPosition).rankingPersonInfoList, tabAdapter.mCurPosition);
                                // hasMore picks the footer: one that can fetch more, or one that
                                // says there is nothing more.
                                if (hasmore) {
                                    holders.get(tabAdapter.mCurPosition).listView.setShowFooter();
                                } else {
                                    holders.get(tabAdapter.mCurPosition).listView.setShowFooterNoMoreComments();
                                }
                                holders.get(tabAdapter.mCurPosition).listView.notifyLoadMoreComplete();
                                showErrorView(false, isRefresh);// 显示正常排行
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a failed reply the page count stays unchanged, so the next
                                // load asks for the same page again.
                                if (isInitProgressBar() && isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                                if (isRefresh)
                                    holders.get(tabAdapter.mCurPosition).listView.refreshComplete();
                                holders.get(tabAdapter.mCurPosition).listView.notifyLoadMoreComplete();
                                showErrorView(true, isRefresh);//请求出错时显示
                            }
                        });
                    }
                }

            }
        };
    }

    /**
     * Decides what the current tab shows after a reply. With no rows, an error shows the network
     * error view and hides the footer, while a success shows the empty-ranking placeholder. With
     * rows, the empty view is hidden and the rows stay visible even after an error. In either
     * case, a refresh made with no network connection also passes the network error text to
     * refreshError.
     */
    private void showErrorView(boolean isError, boolean isReferesh) {

        if (holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.size() == 0) {
            if (isError) {
                holders.get(tabAdapter.mCurPosition).mEmptyUtil.showNetError();
                holders.get(tabAdapter.mCurPosition).listView.setHideFooter();
                if (isReferesh) {
                    if (!Methods.checkNet(this.getActivity(), false)) {
                        holders.get(tabAdapter.mCurPosition).listView.refreshError(this.getActivity().getResources().getString(R.string.network_exception));
                    }
                }
            } else {
                holders.get(tabAdapter.mCurPosition).mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, "\u6682\u65F6\u6CA1\u6709\u6392\u884C\u6570\u636E\u54E6");
            }
        } else {
            holders.get(tabAdapter.mCurPosition).mEmptyUtil.hide();
            if (isReferesh) {
                if (!Methods.checkNet(this.getActivity(), false)) {
                    holders.get(tabAdapter.mCurPosition).listView.refreshError(this.getActivity().getResources().getString(R.string.network_exception));
                }
            }
        }
    }

    /**
     * The tab index is sent plus one, so tab 0, 1 and 2 request ranking types 1, 2 and 3. Each
     * request asks for page_size rows from the tab's current page, or from page 0 on a refresh.
     */
    private void getLikeRankingList() {
        // The tab and the refresh flag are captured now so that a late reply can be matched to the
        // tab that asked for it.
        final int position = tabAdapter.mCurPosition;
        final boolean refresh = isRefresh;
        int page = refresh ? 0 : holders.get(position).mCurPage;
        ServiceProvider.getLikeRanking(new INetResponse() {
                    @Override
                    public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                        // Only a reply for the tab still selected is parsed. A reply for a tab the
                        // user has left is dropped, and only that tab's refresh and load-more
                        // indicators are stopped.
                        if (position == tabAdapter.mCurPosition) {
                            personRankingResponse.response(iNetRequest, jsonValue);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress bar is dismissed only if the now-selected tab
                                // already has a reply; otherwise it is left for that tab's own
                                // reply.
                                if (isInitProgressBar() && isProgressBarShow() && holders.get(tabAdapter.mCurPosition).isLoaded) {
                                    dismissProgressBar();
                                }
                                if (refresh)
                                    holders.get(position).listView.refreshComplete();
                                holders.get(position).listView.notifyLoadMoreComplete();
                            }
                        });
                    }
                },
                this.scope,
                position + 1,
                page,
                page_size,
                false);
    }

    /**
     * Appends one LikeRankingPersonInfo per array element to the current tab's list, clearing it
     * first on a refresh. A null or empty array adds nothing, so a refresh with no rows leaves the
     * list empty.
     */
    private void parseLikeRankingData(JsonArray jsonArray, boolean isReferesh) {
        if (isReferesh) {
            holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.clear();
        }
        if (jsonArray != null && jsonArray.size() > 0) {
            int length = jsonArray.size();
            JsonObject jsonObject;
            for (int i = 0; i < length; i++) {
                LikeRankingPersonInfo info = new LikeRankingPersonInfo();
                jsonObject = (JsonObject) jsonArray.get(i);
                info.id = jsonObject.getNum("uid");
                info.name = jsonObject.getString("name");
                info.headUrl = jsonObject.getString("headUrl");
                info.rank = (int) jsonObject.getNum("rank");
                info.likeCount = jsonObject.getNum("count");
                info.schoolName = jsonObject.getString("univName");
                // The star and anchor flags are read only when the nested info object is present;
                // otherwise both stay false.
                if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
                    info.isStar = (jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") == 1);
                    info.isAnchor = (jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6);
                }
                info.authDescription = jsonObject.getString("authDescription");
                info.relationship = (int) jsonObject.getNum("relationship");
                info.isFriendRequestAlready = jsonObject.getBool("ahasRequestB");

                // relationship 1 gives APPLY_WATCH if a request was already sent and NO_WATCH if
                // not; 2 gives SINGLE_WATCH, 3 gives DOUBLE_WATCH, and any other value gives
                // NO_WATCH.
                if (info.relationship == 1) {
                    if (info.isFriendRequestAlready) {
                        info.relationStatus = RelationStatus.APPLY_WATCH;
                    } else {
                        info.relationStatus = RelationStatus.NO_WATCH;
                    }
                } else if (info.relationship == 2) {
                    info.relationStatus = RelationStatus.SINGLE_WATCH;
                } else if(info.relationship == 3){
                    info.relationStatus = RelationStatus.DOUBLE_WATCH;
                }else {
                    info.relationStatus = RelationStatus.NO_WATCH;
                }

                holders.get(tabAdapter.mCurPosition).rankingPersonInfoList.add(info);
            }

        }

    }

    /**
     * Called after mCurPosition changes. It logs which of the three tabs was chosen, and only for
     * a tab not yet loaded does it reset the page to 0 and start a load with the progress bar.
     */
    private void performPagerSelectedOrItemClicked() {
        if (tabAdapter.mCurPosition == 0) {
            OpLog.For("Al").lp("Ba").rp("Aa").submit();
        } else if (tabAdapter.mCurPosition == 1) {
            OpLog.For("Al").lp("Ba").rp("Ab").submit();
        } else {
            OpLog.For("Al").lp("Ba").rp("Ac").submit();
        }
        if (!holders.get(tabAdapter.mCurPosition).isLoaded) {
            //第一次加载页面，不需要下拉刷新
            holders.get(tabAdapter.mCurPosition).mCurPage = 0;
            showProgressBar();
            getLikeRankingList();
        }
    }

    /**
     * Shared by all three lists; both callbacks load for the selected tab, because
     * getLikeRankingList reads mCurPosition rather than the list that fired.
     */
    private ScrollOverListView.OnPullDownListener likeRankingPulldownListener =
            new ScrollOverListView.OnPullDownListener() {
                @Override
                public void onRefresh() {
                    isRefresh = true;
                    getLikeRankingList();
                }

                @Override
                public void onMore() {
                    isRefresh = false;
                    getLikeRankingList();
                }
            };

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        // The title view is created once and reused, and it starts on the scope 1 title to match
        // the default scope.
        if (mTitleView == null) {
            mTitleView = TitleBarUtils.getTitleView(context);
            mTitleView.setText("全网排行");
            mTitleView.setTextSize(17);
        }
        return mTitleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        ImageView mRightIv = TitleBarUtils.getRightImageView(context);
        registerTitleBarView(mRightIv, R.drawable.like_pkg_store_selector, R.drawable.like_pkg_store_selector_white);
        // The right title button opens the like package list.
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LikePkgListFragment.show(mActivity);
            }
        });
        return mRightIv;
    }
}
