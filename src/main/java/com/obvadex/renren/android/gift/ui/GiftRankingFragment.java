/*
 * Shows a paged, pull-to-refresh gift ranking list for one resource, fetched through
 * ServiceProvider.getGiftRanking. show stores the resource id and type in static fields and opens
 * the fragment inside TerminalIAcitvity. onViewCreated then wires the list, adapter and response
 * callback, and the first request goes out once the enter animation ends. The callback parses
 * recordList into rankingPersonInfoList on its own thread, then updates the footer, progress bar
 * and empty or error view on the UI thread. The pull listener and the callback share mCurPage,
 * hasmore and isRefresh to drive paging.
 */
package com.obvadex.renren.android.gift.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.gift.adapter.GiftRankingListAdapter;
import com.obvadex.renren.android.live.giftRanking.GiftRankingPersonInfo;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingAdapter;
import com.obvadex.renren.android.live.giftRanking.LiveRoomGiftRankingHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class GiftRankingFragment extends BaseFragment {
    private TextView mTitleView;
    /**
     * Static, so the values set by show are shared by every instance, and a later show call
     * replaces them for any fragment still open.
     */
    private static long resourceId;
    private static int resourceType;
    private FrameLayout contentView;
    private LiveRoomGiftRankingAdapter mAdapter;
    private List<GiftRankingPersonInfo> rankingPersonInfoList=new ArrayList<GiftRankingPersonInfo>();
    private ScrollOverListView mListView;
    private INetResponse rankingResponse;
    private EmptyErrorView mEmptyUtil;
    private int hasmore;
    /**
     * Page index sent with each request; it resets to 0 on refresh and moves forward after each
     * successful response.
     */
    private int mCurPage = 0;
    private int page_size = 15;
    private boolean isRefresh;

    /**
     * Sets the static ids before launching, since the new fragment reads them when it requests
     * data.
     */
    public static void show(Context context,long mResourceId,int mResourceType){
        GiftRankingFragment.resourceId=mResourceId;
        GiftRankingFragment.resourceType=mResourceType;
        TerminalIAcitvity.show(context, GiftRankingFragment.class, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView=(FrameLayout)inflater.inflate(R.layout.newsfeed_gift_ranking_layout, container,false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Bruce", "resource_id: " + resourceId + ", resource_type: " + resourceType);
        // initViews must run before initData, because initData uses the mListView that initViews
        // looks up. rankingResponse is built here, before onEnterAnimationEnd issues the first
        // request.
        initProgressBar(contentView);
        initViews();
        initData();
        initResponse();
    }

    private void initData() {
        mAdapter = new GiftRankingListAdapter(getActivity(),"key_gift_ranking_in_live_room");
        mListView.setAdapter(mAdapter);
        mListView.setOnPullDownListener(rankingPulldownListener);
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.enableAutoFetchMore(true, 1); // 启用自动加载更多
    }


    private ScrollOverListView.OnPullDownListener rankingPulldownListener = new ScrollOverListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts from page 0 and sets isRefresh so the callback ends the pull-down
            // state.
            isRefresh = true;
            mCurPage = 0;
            getRankingList();
        }
        @Override
        public void onMore() {
            // Unless the server sent has_more of 1, no request is made and the loading footer is
            // simply closed.
            if (hasmore != 1) {
                mListView.notifyLoadMoreComplete();
                return;
            }
            isRefresh = false;
            getRankingList();
        }
    };

    private void initResponse() {
        rankingResponse=new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                Log.d("Bruce", "rankingResponse: " + response.toJsonString());
                JsonObject object=(JsonObject) response;
                if (Methods.noError(req, object)) {
                    // hasmore and the parsed list are updated on the callback thread before the UI
                    // work is posted.
                    hasmore= (int) object.getNum("has_more");
                    LiveRoomGiftRankingHelper.parseGiftRankingData(object.getJsonArray("recordList"), rankingPersonInfoList, isRefresh);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page counter moves only on success, so a failed load asks for
                            // the same page next time.
                            mCurPage++;
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            mAdapter.setDataList(rankingPersonInfoList);
                            if (hasmore == 1) {
                                mListView.setShowFooter();
                            } else {
                                // When has_more is not 1, the no-more footer appears only if the
                                // list is taller than one screen of rows. Example: a screen height
                                // of 1920 minus a status bar of 72 gives 1848; if
                                // computePixelsWithDensity(60) returns 180, integer division gives
                                // 10, so an 11th entry brings the footer.
                                int numPerPage = (Variables.screenHeightForPortrait - Variables.statusBarHeight)
                                        / Methods.computePixelsWithDensity(60);
                                if (rankingPersonInfoList.size() > numPerPage) {
                                    mListView.setShowFooterNoMoreComments();
                                }
                            }
                            mListView.notifyLoadMoreComplete();
                            showErrorView(false, isRefresh);
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isInitProgressBar() && isProgressBarShow()) {
                                dismissProgressBar();
                            }
                            if (isRefresh) {
                                mListView.refreshComplete();
                            }
                            mListView.notifyLoadMoreComplete();
                            showErrorView(true, isRefresh);
                        }
                    });
                }
            }
        };
    }

    private void initViews() {
        mListView = (ScrollOverListView) contentView.findViewById(R.id.gift_ranking_lv);
        mEmptyUtil=new EmptyErrorView(getActivity(), contentView, mListView);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // First load; rankingResponse already exists because onViewCreated ran initResponse.
        showProgressBar();
        getRankingList();
    }


    @Override
    public View getMiddleView(Context context, ViewGroup viewGroup) {
        // Built once and reused on later calls.
        if(mTitleView==null){
            mTitleView = TitleBarUtils.getTitleView(context);
            mTitleView.setText("礼物排名");
            mTitleView.setTextSize(17.0f);
        }
        return mTitleView;
    }

    private void getRankingList() {
        ServiceProvider.getGiftRanking(rankingResponse, resourceId, resourceType,mCurPage, page_size, false, 1);
    }

    /**
     * Picks the empty state from the list size. An empty list shows the network-error view and
     * hides the footer on failure, or the no-data placeholder on success. A non-empty list hides
     * the empty view. On a refresh, the failure branch and the non-empty branch also show the
     * network-exception message on the list when Methods.checkNet reports no network.
     */
    private void showErrorView(boolean isError, boolean isRefresh) {
        if (rankingPersonInfoList.size() == 0) {
            if (isError) {
                mEmptyUtil.showNetError();
                mListView.setHideFooter();
                if(isRefresh){
                    if(!Methods.checkNet(getActivity(), false)){
                        mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                    }
                }
            } else {
                mEmptyUtil.show(R.drawable.common_ic_wuhaoyou_tuijian,"暂时没有排行数据哦");
            }
        } else {
            mEmptyUtil.hide();
            if(isRefresh){
                if(!Methods.checkNet(getActivity(), false)){
                    mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                }
            }
        }
    }
}
